/*
 * Holds the views of the dialog_fragment_ble_request layout: a LinearLayout root with two
 * TextViews, an inner LinearLayout and two MaterialButtons. inflate creates the tree and hands it
 * to bind, which resolves each child by id in turn. bind returns a populated instance or throws
 * naming the first id it lacks.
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

public final class DialogFragmentBleRequestBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView alertContent;

  @NonNull
  public final TextView alertTitle;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final MaterialButton cancel;

  @NonNull
  public final MaterialButton confirm;

  private DialogFragmentBleRequestBinding(@NonNull LinearLayout rootView,
      @NonNull TextView alertContent, @NonNull TextView alertTitle,
      @NonNull LinearLayout bottomLayout, @NonNull MaterialButton cancel,
      @NonNull MaterialButton confirm) {
    this.rootView = rootView;
    this.alertContent = alertContent;
    this.alertTitle = alertTitle;
    this.bottomLayout = bottomLayout;
    this.cancel = cancel;
    this.confirm = confirm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFragmentBleRequestBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFragmentBleRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; when attachToParent is true, the root is added to parent
    // afterward, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.dialog_fragment_ble_request, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFragmentBleRequestBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    missingId: {
      // The lookup starts with alertContent, so a tree lacking both text views reports
      // alertContent, not alertTitle.
      id = R.id.alertContent;
      TextView alertContent = ViewBindings.findChildViewById(rootView, id);
      if (alertContent == null) {
        break missingId;
      }

      id = R.id.alertTitle;
      TextView alertTitle = ViewBindings.findChildViewById(rootView, id);
      if (alertTitle == null) {
        break missingId;
      }

      id = R.id.bottomLayout;
      LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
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

      // All five lookups succeeded; the cast requires the layout root itself to be a LinearLayout.
      return new DialogFragmentBleRequestBinding((LinearLayout) rootView, alertContent, alertTitle,
          bottomLayout, cancel, confirm);
    }
    // The break leaves id at the absent view; for example, a missing bottomLayout yields a message
    // ending in id/bottomLayout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
