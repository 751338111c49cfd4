/*
 * Wraps the view tree of R.layout.dialog_fragment_ruler and exposes its title and value text
 * views, the rulerView RulerView and cancel and confirm buttons. inflate creates the tree and
 * passes it to bind, which can also wrap a tree inflated elsewhere. bind looks up the five
 * children in order and throws a NullPointerException naming the first one absent, so a binding is
 * never built with a missing view.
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
import com.zenvolix.shenai.view.RulerView;

/**
 * Binding for the dialog_fragment_ruler layout: title, the picked value, the ruler and cancel/confirm buttons.
 */
public final class DialogFragmentRulerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView value;

  /**
   * Typed as the project's RulerView, so the view with this id must be that class or the generic
   * lookup fails with ClassCastException in bind.
   */
  @NonNull
  public final RulerView rulerView;

  @NonNull
  public final MaterialButton cancel;

  @NonNull
  public final MaterialButton confirm;

  private DialogFragmentRulerBinding(@NonNull LinearLayout rootView, @NonNull TextView title, @NonNull TextView value, @NonNull RulerView rulerView, @NonNull MaterialButton cancel, @NonNull MaterialButton confirm) {
    this.rootView = rootView;
    this.title = title;
    this.value = value;
    this.rulerView = rulerView;
    this.cancel = cancel;
    this.confirm = confirm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFragmentRulerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFragmentRulerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached by the inflater; addView below does it and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.dialog_fragment_ruler, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFragmentRulerBinding bind(@NonNull View rootView) {
    int id;
    // A break leaves id at the failed lookup; with title present and value absent, id is
    // R.id.value and rulerView is never searched.
    missingId: {
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.value;
      TextView value = ViewBindings.findChildViewById(rootView, id);
      if (value == null) {
        break missingId;
      }

      id = R.id.rulerView;
      RulerView rulerView = ViewBindings.findChildViewById(rootView, id);
      if (rulerView == null) {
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

      // The root itself must be a LinearLayout or this cast throws.
      return new DialogFragmentRulerBinding((LinearLayout) rootView, title, value, rulerView, cancel, confirm);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
