/*
 * Wraps the view_layout_alert_setting_desc layout and exposes only its LinearLayout root. bind
 * looks up no children, so the holder offers nothing beyond getRoot and the typed root.
 */
package com.zenvolix.shenai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenvolix.shenai.R;

public final class ViewLayoutAlertSettingDescBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ViewLayoutAlertSettingDescBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewLayoutAlertSettingDescBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewLayoutAlertSettingDescBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is created detached and added to parent only when attachToParent is true, which
    // requires parent to be non-null.
    View root = inflater.inflate(R.layout.view_layout_alert_setting_desc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewLayoutAlertSettingDescBinding bind(@NonNull View rootView) {
    // With no lookups to dereference rootView, this check is the only thing that rejects a null
    // root; the cast below would otherwise pass null through.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The layout's root must be a LinearLayout, or this cast throws.
    return new ViewLayoutAlertSettingDescBinding((LinearLayout) rootView);
  }
}
