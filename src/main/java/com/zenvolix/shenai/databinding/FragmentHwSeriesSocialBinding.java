/*
 * Holds typed references to four child views of the fragment_hw_series_social layout under a
 * LinearLayout root: fmSwitch, openNotificationListener, openSystemSettingLayout and switchToggle.
 * Either inflate overload inflates the layout and forwards the root to bind, and bind can also be
 * called on an existing root. bind constructs the object only when every lookup succeeds;
 * otherwise it throws NullPointerException naming the first id it could not find.
 */
package com.zenvolix.shenai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvolix.shenai.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.materialswitch.MaterialSwitch;

public final class FragmentHwSeriesSocialBinding implements ViewBinding {
  /**
   * Set from the view given to bind, cast to LinearLayout, so the layout root must have that type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout fmSwitch;

  @NonNull
  public final MaterialButton openNotificationListener;

  @NonNull
  public final LinearLayout openSystemSettingLayout;

  @NonNull
  public final MaterialSwitch switchToggle;

  /**
   * Private, so instances come only from bind, which passes all four views after checking each for
   * null.
   */
  private FragmentHwSeriesSocialBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout fmSwitch, @NonNull MaterialButton openNotificationListener,
      @NonNull LinearLayout openSystemSettingLayout, @NonNull MaterialSwitch switchToggle) {
    this.rootView = rootView;
    this.fmSwitch = fmSwitch;
    this.openNotificationListener = openNotificationListener;
    this.openSystemSettingLayout = openSystemSettingLayout;
    this.switchToggle = switchToggle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHwSeriesSocialBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating without a parent means no layout params are built for the root until it is added
    // to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHwSeriesSocialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false regardless of the caller's flag, so inflate returns the layout root
    // rather than the parent that bind would otherwise search and cast.
    View root = inflater.inflate(R.layout.fragment_hw_series_social, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so when a view is missing the root has already been attached before
    // the exception.
    return bind(root);
  }

  @NonNull
  public static FragmentHwSeriesSocialBinding bind(@NonNull View rootView) {
    // Looks up each required view in order; the first missing one breaks out with its id.
    int id;
    // Order: fmSwitch, openNotificationListener, openSystemSettingLayout, switchToggle. A break
    // stops further lookups, so later ids are not checked.
    missingId: {
      id = R.id.fmSwitch;
      FrameLayout fmSwitch = ViewBindings.findChildViewById(rootView, id);
      if (fmSwitch == null) {
        break missingId;
      }

      id = R.id.openNotificationListener;
      MaterialButton openNotificationListener = ViewBindings.findChildViewById(rootView, id);
      if (openNotificationListener == null) {
        break missingId;
      }

      id = R.id.openSystemSettingLayout;
      LinearLayout openSystemSettingLayout = ViewBindings.findChildViewById(rootView, id);
      if (openSystemSettingLayout == null) {
        break missingId;
      }

      id = R.id.switchToggle;
      MaterialSwitch switchToggle = ViewBindings.findChildViewById(rootView, id);
      if (switchToggle == null) {
        break missingId;
      }

      return new FragmentHwSeriesSocialBinding((LinearLayout) rootView, fmSwitch,
          openNotificationListener, openSystemSettingLayout, switchToggle);
    }
    // Example: if openSystemSettingLayout and switchToggle are both absent, the break happens at
    // openSystemSettingLayout, so the message ends in id/openSystemSettingLayout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
