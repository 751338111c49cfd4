/*
 * Binds view_list_footer, whose root is a ClassicsFooter. bind checks the root for null, casts it,
 * and stores the same object as both rootView and listFooter. As a result, getRoot and listFooter
 * always refer to one view.
 */
package com.zenvolix.shenai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenvolix.shenai.R;
import com.scwang.smart.refresh.footer.ClassicsFooter;

public final class ViewListFooterBinding implements ViewBinding {
  @NonNull
  private final ClassicsFooter rootView;

  @NonNull
  public final ClassicsFooter listFooter;

  private ViewListFooterBinding(@NonNull ClassicsFooter rootView,
      @NonNull ClassicsFooter listFooter) {
    this.rootView = rootView;
    this.listFooter = listFooter;
  }

  @Override
  @NonNull
  public ClassicsFooter getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewListFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewListFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The footer is created unattached, and the addView below adds it to parent only on request.
    View root = inflater.inflate(R.layout.view_list_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewListFooterBinding bind(@NonNull View rootView) {
    // Casting null would succeed, so this explicit check is what makes bind fail fast on a null
    // root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The layout's root must be a ClassicsFooter for this cast to succeed.
    ClassicsFooter listFooter = (ClassicsFooter) rootView;

    return new ViewListFooterBinding(listFooter, listFooter);
  }
}
