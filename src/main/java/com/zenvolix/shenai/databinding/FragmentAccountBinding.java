/*
 * Gives the account screen's phone number text and unregister button as fields, found under a
 * LinearLayout root. inflate builds the tree and delegates to bind. bind either returns an object
 * with both views set or throws, so neither field is ever null.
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

public final class FragmentAccountBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView phoneNum;

  @NonNull
  public final MaterialButton unregister;

  private FragmentAccountBinding(@NonNull LinearLayout rootView, @NonNull TextView phoneNum,
      @NonNull MaterialButton unregister) {
    this.rootView = rootView;
    this.phoneNum = phoneNum;
    this.unregister = unregister;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params, and attaching is left to addView. This keeps the
    // inflated root as the view that bind receives.
    View root = inflater.inflate(R.layout.fragment_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAccountBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id.
    int id;
    // phoneNum is searched before unregister, so when both are absent the message names only
    // phoneNum.
    missingId: {
      id = R.id.phoneNum;
      TextView phoneNum = ViewBindings.findChildViewById(rootView, id);
      if (phoneNum == null) {
        break missingId;
      }

      id = R.id.unregister;
      // The lookup's generic result is assigned to MaterialButton. A different view type under
      // this id throws ClassCastException here instead of the missing-view message.
      MaterialButton unregister = ViewBindings.findChildViewById(rootView, id);
      if (unregister == null) {
        break missingId;
      }

      return new FragmentAccountBinding((LinearLayout) rootView, phoneNum, unregister);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
