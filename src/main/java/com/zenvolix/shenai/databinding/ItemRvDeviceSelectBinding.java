/*
 * Holds typed references to the item_rv_device_select layout: a ConstraintLayout root with an icon
 * ImageView and name and subtitle TextViews. Either inflate overload inflates the layout and then
 * calls bind; bind also accepts a view inflated elsewhere. bind exposes the root as
 * deviceSelectLayout and looks up icon, name and subtitle in that order. It builds the holder only
 * when all three are found.
 */
package com.zenvolix.shenai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvolix.shenai.R;

public final class ItemRvDeviceSelectBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout deviceSelectLayout;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView subtitle;

  private ItemRvDeviceSelectBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout deviceSelectLayout, @NonNull ImageView icon,
      @NonNull TextView name, @NonNull TextView subtitle) {
    this.rootView = rootView;
    this.deviceSelectLayout = deviceSelectLayout;
    this.icon = icon;
    this.name = name;
    this.subtitle = subtitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRvDeviceSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with no parent drops the root's layout_ attributes from the XML and leaves the
    // view unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRvDeviceSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is kept false so the returned view is the item, not the parent, and any attaching
    // happens through addView below.
    View root = inflater.inflate(R.layout.item_rv_device_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRvDeviceSelectBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out of the block to the error below.
    int id;
    missingId: {
      // deviceSelectLayout is the root cast to ConstraintLayout and is the same object as
      // rootView. This cast runs before any lookup, so a non-ConstraintLayout root fails with
      // ClassCastException rather than the missing-view error.
      ConstraintLayout deviceSelectLayout = (ConstraintLayout) rootView;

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

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      return new ItemRvDeviceSelectBinding((ConstraintLayout) rootView, deviceSelectLayout, icon,
          name, subtitle);
    }
    // id is left at the failed lookup, for example R.id.name when icon exists but name does not,
    // and its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
