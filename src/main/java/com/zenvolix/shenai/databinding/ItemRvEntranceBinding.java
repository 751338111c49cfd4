/*
 * Holds typed references to the item_rv_entrance layout: a ConstraintLayout root with arrow and
 * icon ImageViews and title and subtitle TextViews. The inflate overloads inflate the layout and
 * delegate to bind, which can also take a view inflated elsewhere. bind looks up arrow, icon,
 * subtitle and title in that order. It exposes the root itself as rvItemLayout and throws on the
 * first child that is absent.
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

public final class ItemRvEntranceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView arrow;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ConstraintLayout rvItemLayout;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  private ItemRvEntranceBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView arrow,
      @NonNull ImageView icon, @NonNull ConstraintLayout rvItemLayout,
      @NonNull TextView subtitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.arrow = arrow;
    this.icon = icon;
    this.rvItemLayout = rvItemLayout;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRvEntranceBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the item is detached and the root's XML layout params are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRvEntranceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and attaching below keeps the inflated item as the returned root, which bind
    // casts to ConstraintLayout.
    View root = inflater.inflate(R.layout.item_rv_entrance, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRvEntranceBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out of the block to the error below.
    int id;
    missingId: {
      id = R.id.arrow;
      ImageView arrow = ViewBindings.findChildViewById(rootView, id);
      if (arrow == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      // rvItemLayout is the root, not a child, so it needs no null check. This cast runs after the
      // arrow and icon lookups, so a root of the wrong type fails only once those two are found.
      ConstraintLayout rvItemLayout = (ConstraintLayout) rootView;

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ItemRvEntranceBinding((ConstraintLayout) rootView, arrow, icon, rvItemLayout,
          subtitle, title);
    }
    // id names the view whose lookup failed. For example, with arrow and icon present and subtitle
    // absent, id is R.id.subtitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
