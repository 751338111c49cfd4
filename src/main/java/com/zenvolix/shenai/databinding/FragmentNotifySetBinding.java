/*
 * Binds the fragment_notify_set layout, a LinearLayout root holding two MaterialSwitch views, to
 * typed fields. The inflate overloads build the tree and pass it to bind. bind checks both
 * switches in order and throws, naming the first one it cannot find.
 */
package com.zenvolix.shenai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvolix.shenai.R;
import com.google.android.material.materialswitch.MaterialSwitch;

public final class FragmentNotifySetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialSwitch notifySwitch;

  @NonNull
  public final MaterialSwitch sportNotifySwitch;

  /**
   * Private, so instances come only through bind after both switches are confirmed present.
   */
  private FragmentNotifySetBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialSwitch notifySwitch, @NonNull MaterialSwitch sportNotifySwitch) {
    this.rootView = rootView;
    this.notifySwitch = notifySwitch;
    this.sportNotifySwitch = sportNotifySwitch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNotifySetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNotifySetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching happens on the next lines, and a true
    // attachToParent with a null parent fails there.
    View root = inflater.inflate(R.layout.fragment_notify_set, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNotifySetBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // notifySwitch is looked up before sportNotifySwitch, so when both are absent the error names
    // notifySwitch.
    missingId: {
      id = R.id.notifySwitch;
      MaterialSwitch notifySwitch = ViewBindings.findChildViewById(rootView, id);
      if (notifySwitch == null) {
        break missingId;
      }

      id = R.id.sportNotifySwitch;
      MaterialSwitch sportNotifySwitch = ViewBindings.findChildViewById(rootView, id);
      if (sportNotifySwitch == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws, even though both switches were found.
      return new FragmentNotifySetBinding((LinearLayout) rootView, notifySwitch, sportNotifySwitch);
    }
    // Resolves whichever id was set last to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
