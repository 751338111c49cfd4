/*
 * Holds the view tree of R.layout.dialog_fragment_input_id_card with its cardType text view,
 * cardNum edit field and cancel and confirm buttons. inflate inflates without attaching,
 * optionally adds the root to parent, and calls bind. bind checks each child id in turn and either
 * returns the finished binding or throws a NullPointerException naming the first child it could
 * not find.
 */
package com.zenvolix.shenai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvolix.shenai.R;
import com.google.android.material.button.MaterialButton;

/**
 * Binding for the dialog_fragment_input_id_card layout: the ID type picker, the number field and cancel/confirm buttons.
 */
public final class DialogFragmentInputIdCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cardType;

  @NonNull
  public final EditText cardNum;

  @NonNull
  public final MaterialButton cancel;

  @NonNull
  public final MaterialButton confirm;

  private DialogFragmentInputIdCardBinding(@NonNull LinearLayout rootView, @NonNull TextView cardType, @NonNull EditText cardNum, @NonNull MaterialButton cancel, @NonNull MaterialButton confirm) {
    this.rootView = rootView;
    this.cardType = cardType;
    this.cardNum = cardNum;
    this.cancel = cancel;
    this.confirm = confirm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFragmentInputIdCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFragmentInputIdCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed so the root gets layout params from it; the later addView is what actually
    // attaches, and needs parent to be non-null.
    View root = inflater.inflate(R.layout.dialog_fragment_input_id_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFragmentInputIdCardBinding bind(@NonNull View rootView) {
    int id;
    // Checks stop at the first missing view: if cardNum is absent, cancel and confirm are never
    // looked up and the message names cardNum.
    missingId: {
      id = R.id.cardType;
      TextView cardType = ViewBindings.findChildViewById(rootView, id);
      if (cardType == null) {
        break missingId;
      }

      id = R.id.cardNum;
      EditText cardNum = ViewBindings.findChildViewById(rootView, id);
      if (cardNum == null) {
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

      // Reached only when all four lookups returned views; the root is cast to LinearLayout and
      // throws ClassCastException if it is another type.
      return new DialogFragmentInputIdCardBinding((LinearLayout) rootView, cardType, cardNum, cancel, confirm);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
