/*
 * Binds view_list_header, whose root is a ClassicsHeader and which exposes no other views, so the
 * header is reached only through getRoot. inflate creates it, and bind checks for null before
 * casting.
 */
package com.zenvolix.shenai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenvolix.shenai.R;
import com.scwang.smart.refresh.header.ClassicsHeader;

public final class ViewListHeaderBinding implements ViewBinding {
  @NonNull
  private final ClassicsHeader rootView;

  private ViewListHeaderBinding(@NonNull ClassicsHeader rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ClassicsHeader getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewListHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewListHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The header is inflated without attaching and is added to parent only when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.view_list_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewListHeaderBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast fails unless the layout's root is a ClassicsHeader.
    return new ViewListHeaderBinding((ClassicsHeader) rootView);
  }
}
