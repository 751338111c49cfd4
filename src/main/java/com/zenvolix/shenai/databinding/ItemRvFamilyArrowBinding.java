/*
 * Holds typed references to the item_rv_family_arrow layout: a LinearLayout root holding an avatar
 * ShapeableImageView and a name TextView. The inflate overloads inflate the layout and delegate to
 * bind, which also accepts an existing view. bind looks up the avatar, exposes the root as
 * familyArrowLayout, then looks up the name. It throws if either child is absent.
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

public final class ItemRvFamilyArrowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ShapeableImageView avatar;

  @NonNull
  public final LinearLayout familyArrowLayout;

  @NonNull
  public final TextView name;

  private ItemRvFamilyArrowBinding(@NonNull LinearLayout rootView,
      @NonNull ShapeableImageView avatar, @NonNull LinearLayout familyArrowLayout,
      @NonNull TextView name) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.familyArrowLayout = familyArrowLayout;
    this.name = name;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRvFamilyArrowBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout_ attributes from the XML are not applied and the item
    // is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRvFamilyArrowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the returned view is the item itself; when attaching is requested,
    // addView below does it.
    View root = inflater.inflate(R.layout.item_rv_family_arrow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRvFamilyArrowBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out of the block to the error below.
    int id;
    missingId: {
      id = R.id.avatar;
      ShapeableImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      // familyArrowLayout is the root cast to LinearLayout and the same object as rootView. The
      // cast runs after the avatar lookup, so a wrong root type throws ClassCastException only
      // when the avatar exists.
      LinearLayout familyArrowLayout = (LinearLayout) rootView;

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      return new ItemRvFamilyArrowBinding((LinearLayout) rootView, avatar, familyArrowLayout, name);
    }
    // id names the failed lookup. If avatar is found and name is not, id is R.id.name and the
    // message carries its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
