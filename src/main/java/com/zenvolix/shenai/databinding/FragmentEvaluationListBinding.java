/*
 * Binds the evaluation list layout, whose LinearLayout root contains a RecyclerView and a
 * SmartRefreshLayout. The inflate overloads load R.layout.fragment_evaluation_list and delegate to
 * bind, which checks for both children and then constructs the instance. A missing child ends in a
 * NullPointerException that names it.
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

public final class FragmentEvaluationListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView evaluationList;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  private FragmentEvaluationListBinding(@NonNull LinearLayout rootView,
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
  public static FragmentEvaluationListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no container and leaves the view detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEvaluationListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached; the parent only informs layout params, and the flag below
    // decides whether the view is added.
    View root = inflater.inflate(R.layout.fragment_evaluation_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEvaluationListBinding bind(@NonNull View rootView) {
    int id;
    // Leaving this block by break means a lookup returned null, and id then still names that view.
    // For example, if only refreshLayout is absent, the message names refreshLayout, since
    // evaluationList was already found.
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

      // Fails with ClassCastException when the inflated root is not a LinearLayout.
      return new FragmentEvaluationListBinding((LinearLayout) rootView, evaluationList,
          refreshLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
