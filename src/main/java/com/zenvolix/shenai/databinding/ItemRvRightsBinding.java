/*
 * Binds the item_rv_rights layout, whose LinearLayout root holds a title text view and a content
 * text view. inflate builds the view tree and passes its root to bind. bind checks itemContent
 * before itemTitle and returns the holder only when both exist. The root object is exposed both
 * through getRoot and as the public itemLayout field.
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

public final class ItemRvRightsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView itemContent;

  @NonNull
  public final LinearLayout itemLayout;

  @NonNull
  public final TextView itemTitle;

  private ItemRvRightsBinding(@NonNull LinearLayout rootView, @NonNull TextView itemContent,
      @NonNull LinearLayout itemLayout, @NonNull TextView itemTitle) {
    this.rootView = rootView;
    this.itemContent = itemContent;
    this.itemLayout = itemLayout;
    this.itemTitle = itemTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRvRightsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRvRightsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater call never attaches the root itself, so the root is added at most once, by the
    // addView below. That branch needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_rv_rights, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRvRightsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.itemContent;
      TextView itemContent = ViewBindings.findChildViewById(rootView, id);
      if (itemContent == null) {
        break missingId;
      }

      // itemLayout is the root itself, cast rather than looked up, so the layout's root must be a
      // LinearLayout or this cast throws.
      LinearLayout itemLayout = (LinearLayout) rootView;

      id = R.id.itemTitle;
      TextView itemTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemTitle == null) {
        break missingId;
      }

      return new ItemRvRightsBinding((LinearLayout) rootView, itemContent, itemLayout, itemTitle);
    }
    // Reached only through a break, so id is the itemContent or itemTitle ID that could not be
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
