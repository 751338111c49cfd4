/*
 * Holds typed references to the item_rv_data_auth_status layout: a LinearLayout root, a
 * ShapeableImageView and two TextViews. The inflate overloads inflate the layout and hand the root
 * to bind; callers with an existing view call bind directly. bind exposes the root a second time
 * as authItemLayout, then looks up icon, status and title in that order. It throws as soon as one
 * of them is absent.
 */
package com.zenvolix.shenai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvolix.shenai.R;
import com.google.android.material.imageview.ShapeableImageView;

public final class ItemRvDataAuthStatusBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout authItemLayout;

  @NonNull
  public final ShapeableImageView icon;

  @NonNull
  public final TextView status;

  @NonNull
  public final TextView title;

  private ItemRvDataAuthStatusBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout authItemLayout, @NonNull ShapeableImageView icon,
      @NonNull TextView status, @NonNull TextView title) {
    this.rootView = rootView;
    this.authItemLayout = authItemLayout;
    this.icon = icon;
    this.status = status;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRvDataAuthStatusBinding inflate(@NonNull LayoutInflater inflater) {
    // The parent is null here, so the root's XML layout params are dropped and the caller must add
    // the view itself if it needs it in a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRvDataAuthStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the explicit addView below, so the binding's root stays the inflated
    // item rather than the parent that an attaching inflate would return.
    View root = inflater.inflate(R.layout.item_rv_data_auth_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRvDataAuthStatusBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out of the block to the error below.
    int id;
    missingId: {
      // authItemLayout is the root itself, not a looked-up child, so it cannot be missing;
      // authItemLayout and rootView refer to the same LinearLayout. A root of another type throws
      // ClassCastException here, before any lookup.
      LinearLayout authItemLayout = (LinearLayout) rootView;

      id = R.id.icon;
      ShapeableImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.status;
      TextView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ItemRvDataAuthStatusBinding((LinearLayout) rootView, authItemLayout, icon, status,
          title);
    }
    // Reached only through a break, with id set to the first view not found, for example
    // R.id.status when icon exists but status does not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
