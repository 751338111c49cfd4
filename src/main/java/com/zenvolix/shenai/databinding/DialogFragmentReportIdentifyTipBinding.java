/*
 * Wraps the view tree of R.layout.dialog_fragment_report_identify_tip, a LinearLayout root with
 * one close image. inflate builds the tree and bind looks up close, so bind fails only on a
 * missing close view or a root that is not a LinearLayout.
 */
package com.zenvolix.shenai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvolix.shenai.R;

/**
 * Binding for the dialog_fragment_report_identify_tip layout: a tip with a close button.
 */
public final class DialogFragmentReportIdentifyTipBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView close;

  private DialogFragmentReportIdentifyTipBinding(@NonNull LinearLayout rootView, @NonNull ImageView close) {
    this.rootView = rootView;
    this.close = close;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFragmentReportIdentifyTipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFragmentReportIdentifyTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, parent must be non-null, since the root is added to it by hand.
    View root = inflater.inflate(R.layout.dialog_fragment_report_identify_tip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFragmentReportIdentifyTipBinding bind(@NonNull View rootView) {
    int id;
    // With one child the labeled block has a single exit; id is R.id.close whenever the throw is
    // reached.
    missingId: {
      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      return new DialogFragmentReportIdentifyTipBinding((LinearLayout) rootView, close);
    }
    // Turns R.id.close into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
