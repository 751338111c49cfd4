/*
 * Binds a layout with an included app bar and a RecyclerView under a LinearLayout root. bind finds
 * the app bar view, wraps it in a ViewAppBarBinding, and then finds the list. If either view is
 * missing, it throws naming that id, so a returned object has both fields set.
 */
package com.zenvolix.shenai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvolix.shenai.R;

public final class FragmentDeviceSetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A nested binding, built from the child view under R.id.appBar rather than stored as a plain
   * view.
   */
  @NonNull
  public final ViewAppBarBinding appBar;

  @NonNull
  public final RecyclerView rvWatchFun;

  private FragmentDeviceSetBinding(@NonNull LinearLayout rootView,
      @NonNull ViewAppBarBinding appBar, @NonNull RecyclerView rvWatchFun) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.rvWatchFun = rvWatchFun;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDeviceSetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDeviceSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies only layout params; a true attachToParent with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.fragment_device_set, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDeviceSetBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id.
    int id;
    missingId: {
      id = R.id.appBar;
      View appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }
      // Runs before the list lookup, so any exception it throws propagates directly rather than
      // through the missing-view message.
      ViewAppBarBinding binding_appBar = ViewAppBarBinding.bind(appBar);

      // If rvWatchFun is missing, id holds R.id.rvWatchFun at the break and the message names it,
      // even though the app bar was already bound.
      id = R.id.rvWatchFun;
      RecyclerView rvWatchFun = ViewBindings.findChildViewById(rootView, id);
      if (rvWatchFun == null) {
        break missingId;
      }

      return new FragmentDeviceSetBinding((LinearLayout) rootView, binding_appBar, rvWatchFun);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
