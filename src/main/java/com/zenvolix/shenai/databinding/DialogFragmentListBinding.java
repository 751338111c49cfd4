/*
 * Wraps the view tree of R.layout.dialog_fragment_list: a LinearLayout root, the rvDialogList
 * RecyclerView and a cancel button. inflate builds the tree, and bind resolves both children,
 * throwing if either is absent, so the returned binding always has both.
 */
package com.zenvolix.shenai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvolix.shenai.R;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.button.MaterialButton;

/**
 * Binding for the dialog_fragment_list layout: the choices and a cancel button.
 */
public final class DialogFragmentListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvDialogList;

  @NonNull
  public final MaterialButton cancel;

  private DialogFragmentListBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rvDialogList, @NonNull MaterialButton cancel) {
    this.rootView = rootView;
    this.rvDialogList = rvDialogList;
    this.cancel = cancel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFragmentListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFragmentListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView below, so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_fragment_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFragmentListBinding bind(@NonNull View rootView) {
    int id;
    // rvDialogList is checked before cancel; breaking out keeps id at whichever lookup failed, so
    // a missing rvDialogList is reported even if cancel is missing too.
    missingId: {
      id = R.id.rvDialogList;
      RecyclerView rvDialogList = ViewBindings.findChildViewById(rootView, id);
      if (rvDialogList == null) {
        break missingId;
      }

      id = R.id.cancel;
      MaterialButton cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      // Root must be a LinearLayout, or this cast throws ClassCastException.
      return new DialogFragmentListBinding((LinearLayout) rootView, rvDialogList, cancel);
    }
    // The resource name of the failed id, in package:type/entry form, completes the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
