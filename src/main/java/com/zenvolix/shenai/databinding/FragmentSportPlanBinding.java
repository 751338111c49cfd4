/*
 * Binds the fragment_sport_plan layout, whose root is a SmartRefreshLayout holding a RecyclerView.
 * The inflate overloads build the tree and pass its root to bind. bind looks up only the list and
 * throws if it is absent, since the refresh layout is the root itself.
 */
package com.zenvolix.shenai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvolix.shenai.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class FragmentSportPlanBinding implements ViewBinding {
  @NonNull
  private final SmartRefreshLayout rootView;

  @NonNull
  public final RecyclerView healthPlanList;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  private FragmentSportPlanBinding(@NonNull SmartRefreshLayout rootView,
      @NonNull RecyclerView healthPlanList, @NonNull SmartRefreshLayout refreshLayout) {
    this.rootView = rootView;
    this.healthPlanList = healthPlanList;
    this.refreshLayout = refreshLayout;
  }

  @Override
  @NonNull
  public SmartRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSportPlanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSportPlanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by hand after inflation, so bind always gets the layout root and never
    // the parent.
    View root = inflater.inflate(R.layout.fragment_sport_plan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSportPlanBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Only healthPlanList can trigger the break, so a thrown message always names that id.
    missingId: {
      id = R.id.healthPlanList;
      RecyclerView healthPlanList = ViewBindings.findChildViewById(rootView, id);
      if (healthPlanList == null) {
        break missingId;
      }

      // The refresh layout is the root, so it is taken by cast rather than lookup. refreshLayout
      // and getRoot() return the same object.
      SmartRefreshLayout refreshLayout = (SmartRefreshLayout) rootView;

      return new FragmentSportPlanBinding((SmartRefreshLayout) rootView, healthPlanList,
          refreshLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
