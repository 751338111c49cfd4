/*
 * Binds the toast_middle layout: a FrameLayout root holding an icon and a message text view.
 * inflate creates the tree and passes it to bind. bind finds toastIcon and then toastMsg, and
 * constructs the holder only after both are present. Any absent child ends binding with a
 * NullPointerException that names the missing resource.
 */
package com.zenvolix.shenai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvolix.shenai.R;

public final class ToastMiddleBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView toastIcon;

  @NonNull
  public final TextView toastMsg;

  private ToastMiddleBinding(@NonNull FrameLayout rootView, @NonNull ImageView toastIcon,
      @NonNull TextView toastMsg) {
    this.rootView = rootView;
    this.toastIcon = toastIcon;
    this.toastMsg = toastMsg;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToastMiddleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToastMiddleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated without attaching, and the addView below adds it only on request. A
    // null parent is fine unless attachToParent is true.
    View root = inflater.inflate(R.layout.toast_middle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToastMiddleBinding bind(@NonNull View rootView) {
    // id tracks the lookup in progress. If toastIcon is found but toastMsg is not, the break
    // leaves id at R.id.toastMsg and the message names it.
    int id;
    missingId: {
      id = R.id.toastIcon;
      ImageView toastIcon = ViewBindings.findChildViewById(rootView, id);
      if (toastIcon == null) {
        break missingId;
      }

      id = R.id.toastMsg;
      TextView toastMsg = ViewBindings.findChildViewById(rootView, id);
      if (toastMsg == null) {
        break missingId;
      }

      // Only the root is cast, and it must be a FrameLayout. The children already come typed from
      // findChildViewById.
      return new ToastMiddleBinding((FrameLayout) rootView, toastIcon, toastMsg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
