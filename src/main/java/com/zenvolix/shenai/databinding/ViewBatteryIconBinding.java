/*
 * Binds view_battery_icon, a LinearLayout root around a single Material LinearProgressIndicator.
 * inflate creates the tree and delegates to bind. bind looks up batteryProgress and builds the
 * holder, or throws a NullPointerException naming that ID when it is absent.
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
import com.google.android.material.progressindicator.LinearProgressIndicator;

public final class ViewBatteryIconBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearProgressIndicator batteryProgress;

  private ViewBatteryIconBinding(@NonNull LinearLayout rootView,
      @NonNull LinearProgressIndicator batteryProgress) {
    this.rootView = rootView;
    this.batteryProgress = batteryProgress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewBatteryIconBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewBatteryIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached, and the addView below attaches it when attachToParent is
    // true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.view_battery_icon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewBatteryIconBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.batteryProgress;
      // findChildViewById is generic, so the result is typed by this assignment. If a view with
      // this ID exists but is not a LinearProgressIndicator, the implicit cast throws a
      // ClassCastException rather than the missing-ID error.
      LinearProgressIndicator batteryProgress = ViewBindings.findChildViewById(rootView, id);
      if (batteryProgress == null) {
        break missingId;
      }

      // The layout's root must be a LinearLayout for this cast to succeed.
      return new ViewBatteryIconBinding((LinearLayout) rootView, batteryProgress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
