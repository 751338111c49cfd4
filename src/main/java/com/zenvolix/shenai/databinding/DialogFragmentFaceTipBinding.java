/*
 * Holds the views of the dialog_fragment_face_tip layout: a LinearLayout root with five TextViews,
 * three ImageViews and one MaterialButton found by id. Both inflate overloads produce the tree and
 * defer to bind. bind checks the nine ids one after another and builds an instance only if all are
 * present, so no public field is ever null. Anything done with these views, such as listeners or
 * text, is left to the caller.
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
import com.google.android.material.button.MaterialButton;

public final class DialogFragmentFaceTipBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView close;

  @NonNull
  public final TextView pre;

  @NonNull
  public final TextView pre1;

  @NonNull
  public final TextView pre2;

  @NonNull
  public final ImageView preImg;

  @NonNull
  public final MaterialButton start;

  @NonNull
  public final TextView subtitle1;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageView tongueSampleImg;

  /**
   * The constructor is private, so bind is the only caller. It copies the nine references as
   * given, in the same order as the lookups.
   */
  private DialogFragmentFaceTipBinding(@NonNull LinearLayout rootView, @NonNull ImageView close,
      @NonNull TextView pre, @NonNull TextView pre1, @NonNull TextView pre2,
      @NonNull ImageView preImg, @NonNull MaterialButton start, @NonNull TextView subtitle1,
      @NonNull TextView title, @NonNull ImageView tongueSampleImg) {
    this.rootView = rootView;
    this.close = close;
    this.pre = pre;
    this.pre1 = pre1;
    this.pre2 = pre2;
    this.preImg = preImg;
    this.start = start;
    this.subtitle1 = subtitle1;
    this.title = title;
    this.tongueSampleImg = tongueSampleImg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFragmentFaceTipBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload: no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFragmentFaceTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always asked not to attach. The root is added to parent afterward only when
    // attachToParent is true, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.dialog_fragment_face_tip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFragmentFaceTipBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    missingId: {
      // The lookups follow alphabetical id order from close to tongueSampleImg. The first missing
      // view ends the search, so later views are never looked up.
      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.pre;
      TextView pre = ViewBindings.findChildViewById(rootView, id);
      if (pre == null) {
        break missingId;
      }

      id = R.id.pre1;
      TextView pre1 = ViewBindings.findChildViewById(rootView, id);
      if (pre1 == null) {
        break missingId;
      }

      id = R.id.pre2;
      TextView pre2 = ViewBindings.findChildViewById(rootView, id);
      if (pre2 == null) {
        break missingId;
      }

      id = R.id.preImg;
      ImageView preImg = ViewBindings.findChildViewById(rootView, id);
      if (preImg == null) {
        break missingId;
      }

      id = R.id.start;
      MaterialButton start = ViewBindings.findChildViewById(rootView, id);
      if (start == null) {
        break missingId;
      }

      id = R.id.subtitle1;
      TextView subtitle1 = ViewBindings.findChildViewById(rootView, id);
      if (subtitle1 == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tongueSampleImg;
      ImageView tongueSampleImg = ViewBindings.findChildViewById(rootView, id);
      if (tongueSampleImg == null) {
        break missingId;
      }

      // The LinearLayout cast holds only if the layout root is a LinearLayout; otherwise a
      // ClassCastException is raised after all nine lookups succeed.
      return new DialogFragmentFaceTipBinding((LinearLayout) rootView, close, pre, pre1, pre2,
          preImg, start, subtitle1, title, tongueSampleImg);
    }
    // id still holds the view that failed; for example, a missing start button gives a message
    // ending in the package:id/start resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
