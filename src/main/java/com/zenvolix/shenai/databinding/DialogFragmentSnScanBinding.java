/*
 * Gives typed access to the eleven views of the dialog_fragment_sn_scan layout under a
 * ConstraintLayout root, among them an EditText, a NestedScrollView and a MaterialButton besides
 * several images and texts. An instance comes only from bind. Callers use bind directly for a root
 * inflated elsewhere, or the inflate overloads, which inflate the layout and then bind it. The
 * fields are public and final, so callers read the views straight off the binding and cannot swap
 * them after construction.
 */
package com.zenvolix.shenai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvolix.shenai.R;
import com.google.android.material.button.MaterialButton;

public final class DialogFragmentSnScanBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView close;

  @NonNull
  public final EditText editSn;

  @NonNull
  public final MaterialButton getBenefit;

  @NonNull
  public final ImageView imgTip1;

  @NonNull
  public final ImageView imgTip2;

  @NonNull
  public final ImageView scan;

  @NonNull
  public final TextView snTip1;

  @NonNull
  public final TextView snTip2;

  @NonNull
  public final NestedScrollView snTipLayout;

  @NonNull
  public final TextView tip;

  @NonNull
  public final TextView title;

  /**
   * Private so that every instance passes through the id checks in bind first; it only stores the
   * references it is given.
   */
  private DialogFragmentSnScanBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView close, @NonNull EditText editSn, @NonNull MaterialButton getBenefit,
      @NonNull ImageView imgTip1, @NonNull ImageView imgTip2, @NonNull ImageView scan,
      @NonNull TextView snTip1, @NonNull TextView snTip2, @NonNull NestedScrollView snTipLayout,
      @NonNull TextView tip, @NonNull TextView title) {
    this.rootView = rootView;
    this.close = close;
    this.editSn = editSn;
    this.getBenefit = getBenefit;
    this.imgTip1 = imgTip1;
    this.imgTip2 = imgTip2;
    this.scan = scan;
    this.snTip1 = snTip1;
    this.snTip2 = snTip2;
    this.snTipLayout = snTipLayout;
    this.tip = tip;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFragmentSnScanBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and attachToParent false, so the returned root stands alone and the
    // caller decides where to add it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFragmentSnScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, so the explicit addView below is the only
    // attach step and runs at most once.
    View root = inflater.inflate(R.layout.dialog_fragment_sn_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFragmentSnScanBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.editSn;
      EditText editSn = ViewBindings.findChildViewById(rootView, id);
      if (editSn == null) {
        break missingId;
      }

      id = R.id.getBenefit;
      MaterialButton getBenefit = ViewBindings.findChildViewById(rootView, id);
      if (getBenefit == null) {
        break missingId;
      }

      id = R.id.imgTip1;
      ImageView imgTip1 = ViewBindings.findChildViewById(rootView, id);
      if (imgTip1 == null) {
        break missingId;
      }

      id = R.id.imgTip2;
      ImageView imgTip2 = ViewBindings.findChildViewById(rootView, id);
      if (imgTip2 == null) {
        break missingId;
      }

      id = R.id.scan;
      ImageView scan = ViewBindings.findChildViewById(rootView, id);
      if (scan == null) {
        break missingId;
      }

      id = R.id.snTip1;
      TextView snTip1 = ViewBindings.findChildViewById(rootView, id);
      if (snTip1 == null) {
        break missingId;
      }

      id = R.id.snTip2;
      TextView snTip2 = ViewBindings.findChildViewById(rootView, id);
      if (snTip2 == null) {
        break missingId;
      }

      id = R.id.snTipLayout;
      NestedScrollView snTipLayout = ViewBindings.findChildViewById(rootView, id);
      if (snTipLayout == null) {
        break missingId;
      }

      id = R.id.tip;
      TextView tip = ViewBindings.findChildViewById(rootView, id);
      if (tip == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout here, so a root of another type fails with a
      // ClassCastException only after all eleven lookups have succeeded.
      return new DialogFragmentSnScanBinding((ConstraintLayout) rootView, close, editSn,
          getBenefit, imgTip1, imgTip2, scan, snTip1, snTip2, snTipLayout, tip, title);
    }
    // getResourceName turns the int id into its full resource name, such as <package>:id/editSn,
    // so the message names the view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
