/*
 * Exposes the included app bar, as its own binding, and the data-share list from
 * activity_data_share_auth. bind finds the include's root view, wraps it with
 * ViewAppBarBinding.bind, and then looks up rvDataShare. The first id not found is reported in a
 * NullPointerException.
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

/**
 * Binds activity_data_share_auth.
 */
public final class ActivityDataShareAuthBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ViewAppBarBinding appBar;

  @NonNull
  public final RecyclerView rvDataShare;

  private ActivityDataShareAuthBinding(@NonNull LinearLayout rootView, @NonNull ViewAppBarBinding appBar, @NonNull RecyclerView rvDataShare) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.rvDataShare = rvDataShare;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the root as a LinearLayout, narrowing the interface's View type.
    return rootView;
  }

  @NonNull
  public static ActivityDataShareAuthBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDataShareAuthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false still uses parent for layout params; the root is added by hand below when
    // attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_data_share_auth, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDataShareAuthBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.appBar;
      // appBar is looked up like any other view. The view found is the included layout's root, not
      // a view inside it.
      View appBarView = ViewBindings.findChildViewById(rootView, id);
      if (appBarView == null) {
        break missingId;
      }
      // Reached only when the include root exists, so a missing app bar breaks out before the
      // nested bind runs.
      ViewAppBarBinding appBar = ViewAppBarBinding.bind(appBarView);

      id = R.id.rvDataShare;
      RecyclerView rvDataShare = ViewBindings.findChildViewById(rootView, id);
      if (rvDataShare == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast.
      return new ActivityDataShareAuthBinding((LinearLayout) rootView, appBar, rvDataShare);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
