/*
 * Keeps references to the health plan layout's views, a FrameLayout root holding a RecyclerView, a
 * TextView and a SmartRefreshLayout. inflate loads R.layout.fragment_health_plan and calls bind,
 * which requires all three children before it constructs the instance. bind fails fast with a
 * NullPointerException naming the first child it cannot find.
 */
package com.zenvolix.shenai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvolix.shenai.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class FragmentHealthPlanBinding implements ViewBinding {
  /**
   * Typed as FrameLayout, matching the cast in bind and the return type of getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView healthPlanList;

  @NonNull
  public final TextView noDataTip;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  private FragmentHealthPlanBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView healthPlanList, @NonNull TextView noDataTip,
      @NonNull SmartRefreshLayout refreshLayout) {
    this.rootView = rootView;
    this.healthPlanList = healthPlanList;
    this.noDataTip = noDataTip;
    this.refreshLayout = refreshLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHealthPlanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHealthPlanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is created unattached; parent is used only for its layout params, and the next
    // check does the attaching.
    View root = inflater.inflate(R.layout.fragment_health_plan, parent, false);
    // A null parent with attachToParent true throws NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHealthPlanBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each search, so a break leaves it at the missing view. For example, if
    // noDataTip is absent, refreshLayout is not searched and the message names noDataTip.
    missingId: {
      id = R.id.healthPlanList;
      RecyclerView healthPlanList = ViewBindings.findChildViewById(rootView, id);
      if (healthPlanList == null) {
        break missingId;
      }

      id = R.id.noDataTip;
      TextView noDataTip = ViewBindings.findChildViewById(rootView, id);
      if (noDataTip == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      // ClassCastException follows if the inflated root is not a FrameLayout.
      return new FragmentHealthPlanBinding((FrameLayout) rootView, healthPlanList, noDataTip,
          refreshLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
