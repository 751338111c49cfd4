/*
 * Gives typed access to the five child views of the dialog_fragment_tongue_back_tip layout, whose
 * root is a LinearLayout: a close image, a start button, subtitle and title texts, and a sample
 * image. Instances are built only by bind, which both inflate overloads call after inflating the
 * layout. bind refuses to return until every child is found.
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

public final class DialogFragmentTongueBackTipBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView close;

  @NonNull
  public final MaterialButton start;

  @NonNull
  public final TextView subtitle1;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageView tongueSampleImg;

  /**
   * Holds the root and children exactly as bind passed them, with no checks of its own.
   */
  private DialogFragmentTongueBackTipBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView close, @NonNull MaterialButton start, @NonNull TextView subtitle1,
      @NonNull TextView title, @NonNull ImageView tongueSampleImg) {
    this.rootView = rootView;
    this.close = close;
    this.start = start;
    this.subtitle1 = subtitle1;
    this.title = title;
    this.tongueSampleImg = tongueSampleImg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same root that was inflated or passed to bind, so callers attach or show the
    // whole layout through it.
    return rootView;
  }

  @NonNull
  public static DialogFragmentTongueBackTipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFragmentTongueBackTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false still lets parent's layout params apply. If
    // attachToParent is true but parent is null, the addView call below throws.
    View root = inflater.inflate(R.layout.dialog_fragment_tongue_back_tip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFragmentTongueBackTipBinding bind(@NonNull View rootView) {
    int id;
    // A break out of this labeled block skips the construction and lands on the error path, with
    // id still holding the id of the view that was not found.
    missingId: {
      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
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

      return new DialogFragmentTongueBackTipBinding((LinearLayout) rootView, close, start,
          subtitle1, title, tongueSampleImg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
