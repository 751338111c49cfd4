/*
 * Holds typed references to the views of the item_rv_complex_entrance layout: a LinearLayout root
 * with two TextViews, an arrow ImageView and a SwitchMaterial. Callers get an instance in one of
 * two ways: either overload of inflate, which both finish in bind, or by passing an already
 * inflated view straight to bind. bind looks up the four children by resource ID in a fixed order.
 * It builds the holder only when all four are found, so a returned instance has no null field.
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
import com.google.android.material.switchmaterial.SwitchMaterial;

public final class ItemRvComplexEntranceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView functionDesc;

  @NonNull
  public final ImageView functionRightArrow;

  @NonNull
  public final TextView functionTitle;

  @NonNull
  public final SwitchMaterial functionToggle;

  private ItemRvComplexEntranceBinding(@NonNull LinearLayout rootView,
      @NonNull TextView functionDesc, @NonNull ImageView functionRightArrow,
      @NonNull TextView functionTitle, @NonNull SwitchMaterial functionToggle) {
    this.rootView = rootView;
    this.functionDesc = functionDesc;
    this.functionRightArrow = functionRightArrow;
    this.functionTitle = functionTitle;
    this.functionToggle = functionToggle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRvComplexEntranceBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout params from, so the root's
    // layout_ attributes from the XML are not applied and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRvComplexEntranceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // This call always passes false and attaches in a separate step below. That keeps the inflated
    // item as the returned root, because LayoutInflater returns the parent instead when it
    // attaches. The parent still supplies layout params.
    View root = inflater.inflate(R.layout.item_rv_complex_entrance, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRvComplexEntranceBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out of the block to the error below.
    int id;
    missingId: {
      id = R.id.functionDesc;
      TextView functionDesc = ViewBindings.findChildViewById(rootView, id);
      if (functionDesc == null) {
        break missingId;
      }

      id = R.id.functionRightArrow;
      ImageView functionRightArrow = ViewBindings.findChildViewById(rootView, id);
      if (functionRightArrow == null) {
        break missingId;
      }

      id = R.id.functionTitle;
      TextView functionTitle = ViewBindings.findChildViewById(rootView, id);
      if (functionTitle == null) {
        break missingId;
      }

      id = R.id.functionToggle;
      SwitchMaterial functionToggle = ViewBindings.findChildViewById(rootView, id);
      if (functionToggle == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after every lookup succeeds. A root of another type
      // fails here with ClassCastException, not with the missing-view error.
      return new ItemRvComplexEntranceBinding((LinearLayout) rootView, functionDesc,
          functionRightArrow, functionTitle, functionToggle);
    }
    // id holds the lookup that failed. For example, if functionTitle is absent, the first two
    // lookups passed and id is R.id.functionTitle, so the message names that view's full resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
