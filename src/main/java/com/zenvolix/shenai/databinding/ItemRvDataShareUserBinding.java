/*
 * Holds typed references to the item_rv_data_share_user layout: a LinearLayout root holding an
 * avatar ShapeableImageView and a name TextView. Both inflate overloads inflate the layout without
 * attaching it during inflation and then delegate to bind. bind finds the avatar and then the name
 * by ID, and throws if either is absent.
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

public final class ItemRvDataShareUserBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ShapeableImageView userAvatar;

  @NonNull
  public final TextView userName;

  private ItemRvDataShareUserBinding(@NonNull LinearLayout rootView,
      @NonNull ShapeableImageView userAvatar, @NonNull TextView userName) {
    this.rootView = rootView;
    this.userAvatar = userAvatar;
    this.userName = userName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRvDataShareUserBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the item is created detached and its root's layout_ attributes are not
    // applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRvDataShareUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and adding afterwards keeps the returned root equal to the item
    // view, which bind needs to cast to LinearLayout.
    View root = inflater.inflate(R.layout.item_rv_data_share_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRvDataShareUserBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out of the block to the error below.
    int id;
    missingId: {
      id = R.id.userAvatar;
      ShapeableImageView userAvatar = ViewBindings.findChildViewById(rootView, id);
      if (userAvatar == null) {
        break missingId;
      }

      id = R.id.userName;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      // Both children exist at this point, and the root cast to LinearLayout becomes the binding's
      // root.
      return new ItemRvDataShareUserBinding((LinearLayout) rootView, userAvatar, userName);
    }
    // id names the lookup that failed. If userAvatar is found but userName is not, id is
    // R.id.userName and the message carries its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
