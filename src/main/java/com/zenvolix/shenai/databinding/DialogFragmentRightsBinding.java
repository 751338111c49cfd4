/*
 * Holds the view tree of R.layout.dialog_fragment_rights with references to six children: close
 * and img images, title and subtitle text, the rvRights RecyclerView and one MaterialButton. Both
 * inflate overloads end in bind, which checks the six ids in declaration order and returns a
 * binding only when all are present. The binding never changes after construction and keeps the
 * tree's views reachable for as long as the binding itself is kept.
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
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.button.MaterialButton;

/**
 * Binding for the dialog_fragment_rights layout: picture, titles, the rights list and an action button.
 */
public final class DialogFragmentRightsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView close;

  @NonNull
  public final ImageView img;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final RecyclerView rvRights;

  @NonNull
  public final MaterialButton button;

  private DialogFragmentRightsBinding(@NonNull LinearLayout rootView, @NonNull ImageView close, @NonNull ImageView img, @NonNull TextView title, @NonNull TextView subtitle, @NonNull RecyclerView rvRights, @NonNull MaterialButton button) {
    this.rootView = rootView;
    this.close = close;
    this.img = img;
    this.title = title;
    this.subtitle = subtitle;
    this.rvRights = rvRights;
    this.button = button;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFragmentRightsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFragmentRightsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater compute layout params without attaching; addView below
    // attaches only when asked and throws if parent is null.
    View root = inflater.inflate(R.layout.dialog_fragment_rights, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFragmentRightsBinding bind(@NonNull View rootView) {
    int id;
    // Order is close, img, title, subtitle, rvRights, button; the first null result breaks out,
    // e.g. an absent subtitle skips the rvRights and button lookups and is the view the message
    // names.
    missingId: {
      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.img;
      ImageView img = ViewBindings.findChildViewById(rootView, id);
      if (img == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.rvRights;
      RecyclerView rvRights = ViewBindings.findChildViewById(rootView, id);
      if (rvRights == null) {
        break missingId;
      }

      id = R.id.button;
      MaterialButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // Every argument here is non-null; the root cast throws ClassCastException if the root is
      // not a LinearLayout.
      return new DialogFragmentRightsBinding((LinearLayout) rootView, close, img, title, subtitle, rvRights, button);
    }
    // getResourceName maps the failed id back to its package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
