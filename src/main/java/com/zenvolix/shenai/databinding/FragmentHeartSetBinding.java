/*
 * Binds the heart-set layout, a LinearLayout root whose only required child is an included app
 * bar. inflate loads R.layout.fragment_heart_set and calls bind, which finds the app-bar view and
 * wraps it in a nested ViewAppBarBinding.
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

public final class FragmentHeartSetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the nested binding made from the app-bar view, not the view itself.
   */
  @NonNull
  public final ViewAppBarBinding appBar;

  private FragmentHeartSetBinding(@NonNull LinearLayout rootView,
      @NonNull ViewAppBarBinding appBar) {
    this.rootView = rootView;
    this.appBar = appBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHeartSetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHeartSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Created unattached; parent only contributes layout params, and attachToParent decides the
    // addView below.
    View root = inflater.inflate(R.layout.fragment_heart_set, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHeartSetBinding bind(@NonNull View rootView) {
    int id;
    // There is a single lookup, so any break means the app bar is missing and id names it.
    missingId: {
      id = R.id.appBar;
      View appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }
      ViewAppBarBinding binding_appBar = ViewAppBarBinding.bind(appBar);

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new FragmentHeartSetBinding((LinearLayout) rootView, binding_appBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
