/*
 * Holds typed references to the two MaterialButtons, cancel and cancelAccount, in the
 * fragment_logout_confirm layout under a LinearLayout root. inflate inflates the layout and passes
 * its root to bind, which constructs the object only when both buttons are found and otherwise
 * throws naming the missing id.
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
import com.google.android.material.button.MaterialButton;

public final class FragmentLogoutConfirmBinding implements ViewBinding {
  /**
   * Obtained by casting the view given to bind, so bind throws ClassCastException if the layout
   * root is not a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton cancel;

  @NonNull
  public final MaterialButton cancelAccount;

  /**
   * Private, so bind is the only caller, and it checks both buttons for null first.
   */
  private FragmentLogoutConfirmBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton cancel, @NonNull MaterialButton cancelAccount) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.cancelAccount = cancelAccount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLogoutConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root receives no layout params from a ViewGroup during inflation.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLogoutConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps inflate returning the layout root instead of the parent; attaching, when
    // requested, happens by addView below.
    View root = inflater.inflate(R.layout.fragment_logout_confirm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLogoutConfirmBinding bind(@NonNull View rootView) {
    // Looks up each required view in order; the first missing one breaks out with its id.
    int id;
    // cancel is looked up before cancelAccount, so if both are absent the message names cancel.
    missingId: {
      id = R.id.cancel;
      MaterialButton cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.cancelAccount;
      MaterialButton cancelAccount = ViewBindings.findChildViewById(rootView, id);
      if (cancelAccount == null) {
        break missingId;
      }

      return new FragmentLogoutConfirmBinding((LinearLayout) rootView, cancel, cancelAccount);
    }
    // getResourceName converts the id of the failed lookup into its package:id/entry name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
