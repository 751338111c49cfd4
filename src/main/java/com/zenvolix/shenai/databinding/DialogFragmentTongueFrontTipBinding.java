/*
 * Gives typed access to ten child views of the dialog_fragment_tongue_front_tip layout under a
 * LinearLayout root. These are four TextViews named pre to pre3, subtitle1 and title texts, three
 * ImageViews and a start MaterialButton. bind is the single point where views are looked up and
 * the binding is built. The inflate overloads only inflate the layout, optionally add it to a
 * parent, and pass the root on. Because bind throws instead of returning on a missing view,
 * callers never have to null-check the public fields.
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

public final class DialogFragmentTongueFrontTipBinding implements ViewBinding {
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
  public final TextView pre3;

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
   * Takes the views in the same order as the fields and as bind looks them up, which keeps the
   * long argument list easy to match.
   */
  private DialogFragmentTongueFrontTipBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView close, @NonNull TextView pre, @NonNull TextView pre1,
      @NonNull TextView pre2, @NonNull TextView pre3, @NonNull ImageView preImg,
      @NonNull MaterialButton start, @NonNull TextView subtitle1, @NonNull TextView title,
      @NonNull ImageView tongueSampleImg) {
    this.rootView = rootView;
    this.close = close;
    this.pre = pre;
    this.pre1 = pre1;
    this.pre2 = pre2;
    this.pre3 = pre3;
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
  public static DialogFragmentTongueFrontTipBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent, so the inflated root has no layout params
    // from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFragmentTongueFrontTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent when one is given, but attaching is never left to the
    // inflater. It happens in the addView call below only when asked.
    View root = inflater.inflate(R.layout.dialog_fragment_tongue_front_tip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFragmentTongueFrontTipBinding bind(@NonNull View rootView) {
    int id;
    // Each of the ten lookups updates id first, so leaving the block early always reports the
    // exact view that was missing. For example, if pre2 is absent the message names R.id.pre2, and
    // pre3 onward are not searched.
    missingId: {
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

      id = R.id.pre3;
      TextView pre3 = ViewBindings.findChildViewById(rootView, id);
      if (pre3 == null) {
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

      return new DialogFragmentTongueFrontTipBinding((LinearLayout) rootView, close, pre, pre1,
          pre2, pre3, preImg, start, subtitle1, title, tongueSampleImg);
    }
    // The id is turned into its resource name through rootView's resources, so the
    // NullPointerException message reads as a view name rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
