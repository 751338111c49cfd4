/*
 * Binds a layout with no children that need ids, so the object holds only its LinearLayout root.
 * bind checks for a null root and casts; nothing else can fail.
 */
package com.zenvolix.shenai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenvolix.shenai.R;

public final class FragmentDataShareDescBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private FragmentDataShareDescBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDataShareDescBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDataShareDescBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // As in the other bindings, the parent supplies only layout params and attachment is done by
    // addView.
    View root = inflater.inflate(R.layout.fragment_data_share_desc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDataShareDescBinding bind(@NonNull View rootView) {
    // With no child lookups, this explicit check is the only null guard. The cast below throws
    // ClassCastException if the root is not a LinearLayout.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new FragmentDataShareDescBinding((LinearLayout) rootView);
  }
}
