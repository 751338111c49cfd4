/*
 * Binds item_rv_tongue_question, a layout made of one TextView root. bind does no child lookup: it
 * checks for null, casts the root and stores it twice, as rootView for getRoot and as tongueQ.
 */
package com.zenvolix.shenai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenvolix.shenai.R;

public final class ItemRvTongueQuestionBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView tongueQ;

  private ItemRvTongueQuestionBinding(@NonNull TextView rootView, @NonNull TextView tongueQ) {
    this.rootView = rootView;
    this.tongueQ = tongueQ;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRvTongueQuestionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRvTongueQuestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is created detached. It joins parent only through addView when attachToParent is
    // true, which then requires parent to be non-null.
    View root = inflater.inflate(R.layout.item_rv_tongue_question, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRvTongueQuestionBinding bind(@NonNull View rootView) {
    // A cast of null would succeed silently, so this check is what makes bind reject a null root
    // with a NullPointerException naming rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    TextView tongueQ = (TextView) rootView;

    return new ItemRvTongueQuestionBinding(tongueQ, tongueQ);
  }
}
