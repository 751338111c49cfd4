/*
 * Gives typed access to the three child views of the dialog_fragment_tongue_fail_tip layout under
 * a LinearLayout root: a close image, a MaterialButton and a reason TextView. bind resolves all
 * three by id and builds the binding. Both inflate overloads inflate the layout and hand the root
 * to bind.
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

public final class DialogFragmentTongueFailTipBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView close;

  @NonNull
  public final MaterialButton reRec;

  @NonNull
  public final TextView reason;

  private DialogFragmentTongueFailTipBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView close, @NonNull MaterialButton reRec, @NonNull TextView reason) {
    this.rootView = rootView;
    this.close = close;
    this.reRec = reRec;
    this.reason = reason;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFragmentTongueFailTipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFragmentTongueFailTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here parent only supplies layout params. When attachToParent is true, the root is added with
    // addView before bind runs, so bind receives it already attached.
    View root = inflater.inflate(R.layout.dialog_fragment_tongue_fail_tip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFragmentTongueFailTipBinding bind(@NonNull View rootView) {
    int id;
    // Three lookups run in the order close, reRec, reason. Whichever first comes back null leaves
    // its id in id, and the exception message carries that id's resource name.
    missingId: {
      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.reRec;
      MaterialButton reRec = ViewBindings.findChildViewById(rootView, id);
      if (reRec == null) {
        break missingId;
      }

      id = R.id.reason;
      TextView reason = ViewBindings.findChildViewById(rootView, id);
      if (reason == null) {
        break missingId;
      }

      return new DialogFragmentTongueFailTipBinding((LinearLayout) rootView, close, reRec, reason);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
