/*
 * Gives typed access to the single loadingStr TextView of the dialog_loading_progress layout,
 * whose root is a LinearLayout. inflate builds the layout, and bind checks for that one child
 * before returning the binding.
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

public final class DialogLoadingProgressBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView loadingStr;

  private DialogLoadingProgressBinding(@NonNull LinearLayout rootView,
      @NonNull TextView loadingStr) {
    this.rootView = rootView;
    this.loadingStr = loadingStr;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLoadingProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLoadingProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_loading_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLoadingProgressBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup the labeled block has one exit. Either loadingStr is found and the
    // binding is returned, or id still equals R.id.loadingStr and the NullPointerException names
    // it.
    missingId: {
      id = R.id.loadingStr;
      TextView loadingStr = ViewBindings.findChildViewById(rootView, id);
      if (loadingStr == null) {
        break missingId;
      }

      // The cast assumes the root is a LinearLayout; binding another view type throws
      // ClassCastException here.
      return new DialogLoadingProgressBinding((LinearLayout) rootView, loadingStr);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
