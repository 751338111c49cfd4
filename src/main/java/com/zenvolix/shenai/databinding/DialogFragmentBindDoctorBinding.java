/*
 * Holds the views of the dialog_fragment_bind_doctor layout: a CardView root and eight children
 * found by id, made up of two ConstraintLayouts, three ImageViews and three TextViews. Callers get
 * an instance through inflate, which inflates and then delegates to bind, or by calling bind on a
 * tree they already have. Either way bind checks all eight ids before construction, so every
 * public field is non-null afterward.
 */
package com.zenvolix.shenai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvolix.shenai.R;

public final class DialogFragmentBindDoctorBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView bindDefMgrIcon;

  @NonNull
  public final ConstraintLayout bindDefMgrLayout;

  @NonNull
  public final TextView bindDefMgrTitle;

  @NonNull
  public final ImageView closeDialog;

  @NonNull
  public final TextView dialogTitle;

  @NonNull
  public final ImageView scanToBindIcon;

  @NonNull
  public final ConstraintLayout scanToBindLayout;

  @NonNull
  public final TextView scanToBindTitle;

  /**
   * The constructor is private so that bind is the only way to build an instance; it stores the
   * references as given and does no lookup or check of its own.
   */
  private DialogFragmentBindDoctorBinding(@NonNull CardView rootView,
      @NonNull ImageView bindDefMgrIcon, @NonNull ConstraintLayout bindDefMgrLayout,
      @NonNull TextView bindDefMgrTitle, @NonNull ImageView closeDialog,
      @NonNull TextView dialogTitle, @NonNull ImageView scanToBindIcon,
      @NonNull ConstraintLayout scanToBindLayout, @NonNull TextView scanToBindTitle) {
    this.rootView = rootView;
    this.bindDefMgrIcon = bindDefMgrIcon;
    this.bindDefMgrLayout = bindDefMgrLayout;
    this.bindDefMgrTitle = bindDefMgrTitle;
    this.closeDialog = closeDialog;
    this.dialogTitle = dialogTitle;
    this.scanToBindIcon = scanToBindIcon;
    this.scanToBindLayout = scanToBindLayout;
    this.scanToBindTitle = scanToBindTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFragmentBindDoctorBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so the returned root is detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFragmentBindDoctorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater build layout params from that parent
    // without adding the view. The manual addView below therefore needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_fragment_bind_doctor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFragmentBindDoctorBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    missingId: {
      // Lookups run in a fixed order, alphabetical by id name, and stop at the first view that is
      // missing. As a result only one missing id is reported, even if several views are absent.
      id = R.id.bindDefMgrIcon;
      ImageView bindDefMgrIcon = ViewBindings.findChildViewById(rootView, id);
      if (bindDefMgrIcon == null) {
        break missingId;
      }

      id = R.id.bindDefMgrLayout;
      ConstraintLayout bindDefMgrLayout = ViewBindings.findChildViewById(rootView, id);
      if (bindDefMgrLayout == null) {
        break missingId;
      }

      id = R.id.bindDefMgrTitle;
      TextView bindDefMgrTitle = ViewBindings.findChildViewById(rootView, id);
      if (bindDefMgrTitle == null) {
        break missingId;
      }

      id = R.id.closeDialog;
      ImageView closeDialog = ViewBindings.findChildViewById(rootView, id);
      if (closeDialog == null) {
        break missingId;
      }

      id = R.id.dialogTitle;
      TextView dialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitle == null) {
        break missingId;
      }

      id = R.id.scanToBindIcon;
      ImageView scanToBindIcon = ViewBindings.findChildViewById(rootView, id);
      if (scanToBindIcon == null) {
        break missingId;
      }

      id = R.id.scanToBindLayout;
      ConstraintLayout scanToBindLayout = ViewBindings.findChildViewById(rootView, id);
      if (scanToBindLayout == null) {
        break missingId;
      }

      id = R.id.scanToBindTitle;
      TextView scanToBindTitle = ViewBindings.findChildViewById(rootView, id);
      if (scanToBindTitle == null) {
        break missingId;
      }

      // The CardView cast holds only if the layout root is a CardView; otherwise a
      // ClassCastException is thrown after all eight views were found.
      return new DialogFragmentBindDoctorBinding((CardView) rootView, bindDefMgrIcon,
          bindDefMgrLayout, bindDefMgrTitle, closeDialog, dialogTitle, scanToBindIcon,
          scanToBindLayout, scanToBindTitle);
    }
    // getResourceName turns the numeric id back into its package:type/entry name. For example, a
    // missing scanToBindLayout gives a message ending in id/scanToBindLayout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
