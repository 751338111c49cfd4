/*
 * Binds the alert reminder layout under a LinearLayout root: a RecyclerView, a FrameLayout and two
 * text views. inflate creates the tree and passes it to bind. bind looks up the four children in a
 * fixed order and builds the object only when all are found; otherwise it throws, naming the first
 * missing id. The object holds only these view references.
 */
package com.zenvolix.shenai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvolix.shenai.R;

public final class FragmentAlertReminderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView alertRecyclerView;

  @NonNull
  public final FrameLayout fallSensitiveLayout;

  @NonNull
  public final TextView iw36FallAlertLevelTip;

  @NonNull
  public final TextView level;

  private FragmentAlertReminderBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView alertRecyclerView, @NonNull FrameLayout fallSensitiveLayout,
      @NonNull TextView iw36FallAlertLevelTip, @NonNull TextView level) {
    this.rootView = rootView;
    this.alertRecyclerView = alertRecyclerView;
    this.fallSensitiveLayout = fallSensitiveLayout;
    this.iw36FallAlertLevelTip = iw36FallAlertLevelTip;
    this.level = level;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAlertReminderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAlertReminderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; a true attachToParent with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.fragment_alert_reminder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAlertReminderBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id.
    int id;
    // The lookup order is alertRecyclerView, fallSensitiveLayout, iw36FallAlertLevelTip, level. If
    // only fallSensitiveLayout is missing, id still holds its value at the break, and the two text
    // views are never searched.
    missingId: {
      id = R.id.alertRecyclerView;
      RecyclerView alertRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (alertRecyclerView == null) {
        break missingId;
      }

      id = R.id.fallSensitiveLayout;
      // The view under each id must match its declared type. A mismatch throws ClassCastException
      // at the assignment, not the missing-view message.
      FrameLayout fallSensitiveLayout = ViewBindings.findChildViewById(rootView, id);
      if (fallSensitiveLayout == null) {
        break missingId;
      }

      id = R.id.iw36FallAlertLevelTip;
      TextView iw36FallAlertLevelTip = ViewBindings.findChildViewById(rootView, id);
      if (iw36FallAlertLevelTip == null) {
        break missingId;
      }

      id = R.id.level;
      TextView level = ViewBindings.findChildViewById(rootView, id);
      if (level == null) {
        break missingId;
      }

      return new FragmentAlertReminderBinding((LinearLayout) rootView, alertRecyclerView,
          fallSensitiveLayout, iw36FallAlertLevelTip, level);
    }
    // getResourceName gives the package:type/entry form, so the message shows exactly which id was
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
