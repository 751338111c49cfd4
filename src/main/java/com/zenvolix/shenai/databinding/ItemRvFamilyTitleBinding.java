/*
 * Holds typed references to the two text views of the item_rv_family_title layout, whose root is a
 * LinearLayout. Both inflate overloads end in bind, and callers may also call bind directly on a
 * view they inflated themselves. bind looks up each child by id and returns a binding only when
 * every child is found; otherwise it throws with the resource name of the missing id.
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

/**
 * Binds item_rv_family_title.
 */
public final class ItemRvFamilyTitleBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is the same object bind received, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView familySubtitle;

  @NonNull
  public final TextView familyTitle;

  private ItemRvFamilyTitleBinding(@NonNull LinearLayout rootView, @NonNull TextView familySubtitle, @NonNull TextView familyTitle) {
    this.rootView = rootView;
    this.familySubtitle = familySubtitle;
    this.familyTitle = familyTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRvFamilyTitleBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRvFamilyTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_rv_family_title, parent, false);
    // The view is added here rather than by the inflater, so a true attachToParent requires a
    // non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRvFamilyTitleBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so after a break it names the first view not found. For
    // example, it names familyTitle when only familySubtitle exists.
    missingId: {
      id = R.id.familySubtitle;
      TextView familySubtitle = ViewBindings.findChildViewById(rootView, id);
      if (familySubtitle == null) {
        break missingId;
      }

      id = R.id.familyTitle;
      TextView familyTitle = ViewBindings.findChildViewById(rootView, id);
      if (familyTitle == null) {
        break missingId;
      }

      return new ItemRvFamilyTitleBinding((LinearLayout) rootView, familySubtitle, familyTitle);
    }
    // The failure is reported as a NullPointerException carrying the readable resource name, not
    // the raw integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
