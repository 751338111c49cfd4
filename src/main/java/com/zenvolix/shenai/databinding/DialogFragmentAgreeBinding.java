/*
 * Wraps the view tree of R.layout.dialog_fragment_agree: a LinearLayout root holding the
 * alertContent text and the cancel and confirm buttons. inflate builds the tree and hands it to
 * bind, which resolves the three children in that order. bind either returns a binding whose
 * fields are fixed for its lifetime or throws, naming the first view that is missing.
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
import com.google.android.material.button.MaterialButton;

/**
 * Binding for the dialog_fragment_agree layout: the agreement text with disagree/agree buttons.
 */
public final class DialogFragmentAgreeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView alertContent;

  @NonNull
  public final MaterialButton cancel;

  @NonNull
  public final MaterialButton confirm;

  private DialogFragmentAgreeBinding(@NonNull LinearLayout rootView, @NonNull TextView alertContent, @NonNull MaterialButton cancel, @NonNull MaterialButton confirm) {
    this.rootView = rootView;
    this.alertContent = alertContent;
    this.cancel = cancel;
    this.confirm = confirm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFragmentAgreeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFragmentAgreeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater size the root from it without attaching; addView below
    // needs parent non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_fragment_agree, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFragmentAgreeBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run alertContent, cancel, confirm; breaking out leaves id at the one that failed,
    // e.g. if cancel is absent id equals R.id.cancel and confirm is never searched.
    missingId: {
      id = R.id.alertContent;
      TextView alertContent = ViewBindings.findChildViewById(rootView, id);
      if (alertContent == null) {
        break missingId;
      }

      id = R.id.cancel;
      MaterialButton cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.confirm;
      MaterialButton confirm = ViewBindings.findChildViewById(rootView, id);
      if (confirm == null) {
        break missingId;
      }

      return new DialogFragmentAgreeBinding((LinearLayout) rootView, alertContent, cancel, confirm);
    }
    // getResourceName gives the full package:type/entry name, which is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
