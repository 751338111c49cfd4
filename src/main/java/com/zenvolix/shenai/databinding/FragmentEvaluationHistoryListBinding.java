/*
 * Wraps the evaluation history list layout, a LinearLayout root holding a RecyclerView and a
 * SmartRefreshLayout. inflate turns R.layout.fragment_evaluation_history_list into a view tree and
 * hands it to bind, which looks up both children before building the instance.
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
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class FragmentEvaluationHistoryListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView evaluationList;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  /**
   * Reached only from bind, once both views have been found.
   */
  private FragmentEvaluationHistoryListBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView evaluationList, @NonNull SmartRefreshLayout refreshLayout) {
    this.rootView = rootView;
    this.evaluationList = evaluationList;
    this.refreshLayout = refreshLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEvaluationHistoryListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEvaluationHistoryListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When given, the parent supplies layout params; attaching happens separately below, so it
    // follows attachToParent.
    View root = inflater.inflate(R.layout.fragment_evaluation_history_list, parent, false);
    // Calling with true and a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEvaluationHistoryListBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so on a break it still holds the missing view's id. If
    // evaluationList is absent, refreshLayout is never searched and the message names
    // evaluationList.
    missingId: {
      id = R.id.evaluationList;
      RecyclerView evaluationList = ViewBindings.findChildViewById(rootView, id);
      if (evaluationList == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new FragmentEvaluationHistoryListBinding((LinearLayout) rootView, evaluationList,
          refreshLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
