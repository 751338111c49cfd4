/*
 * Binds a scan result row. It has a LinearLayout root holding an icon and a name text, exposed as
 * final fields. bind takes the root as hwDeviceLayout, looks up icon and then name, and throws
 * naming the first that is absent.
 */
package com.zenvolix.shenai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvolix.shenai.R;

/**
 * Binds item_rv_hw_scan_result.
 */
public final class ItemRvHwScanResultBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Shares its object with rootView, because bind casts the root into this field.
   */
  @NonNull
  public final LinearLayout hwDeviceLayout;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView name;

  private ItemRvHwScanResultBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout hwDeviceLayout, @NonNull ImageView icon, @NonNull TextView name) {
    this.rootView = rootView;
    this.hwDeviceLayout = hwDeviceLayout;
    this.icon = icon;
    this.name = name;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRvHwScanResultBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, leaving attachment to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRvHwScanResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaches by hand only when asked. A true attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.item_rv_hw_scan_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRvHwScanResultBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // A root that is not a LinearLayout throws ClassCastException here, before any id lookup.
      LinearLayout hwDeviceLayout = (LinearLayout) rootView;

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      return new ItemRvHwScanResultBinding((LinearLayout) rootView, hwDeviceLayout, icon, name);
    }
    // Reached only when icon or name is missing. id holds whichever lookup failed first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
