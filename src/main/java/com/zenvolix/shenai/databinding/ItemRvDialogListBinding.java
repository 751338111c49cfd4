/*
 * Wraps the item_rv_dialog_list layout, whose root is a single TextView, so the root and
 * tvDialogListItem are the same object. The inflate overloads inflate the layout and pass the root
 * to bind. bind does no child lookups; it only checks for null and casts.
 */
package com.zenvolix.shenai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenvolix.shenai.R;

public final class ItemRvDialogListBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView tvDialogListItem;

  private ItemRvDialogListBinding(@NonNull TextView rootView,
      @NonNull TextView tvDialogListItem) {
    this.rootView = rootView;
    this.tvDialogListItem = tvDialogListItem;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRvDialogListBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the TextView's own layout_ attributes from the XML are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRvDialogListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_rv_dialog_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRvDialogListBinding bind(@NonNull View rootView) {
    // With no children to look up, this null check and the cast below are the only ways bind can
    // fail.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a TextView throws ClassCastException here.
    TextView rootView_ = (TextView) rootView;

    return new ItemRvDialogListBinding((TextView) rootView, rootView_);
  }
}
