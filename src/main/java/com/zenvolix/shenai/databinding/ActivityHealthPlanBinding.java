/*
 * Exposes the tab strip and the ViewPager2 pager of activity_health_plan. bind checks
 * healthPlanTabLayout first and healthPlanVp second. It returns a holder only when both are
 * present and otherwise throws a NullPointerException naming the first absent id. Both inflate
 * overloads funnel into bind.
 */
package com.zenvolix.shenai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.tabs.TabLayout;

import com.zenvolix.shenai.R;

/**
 * Binds activity_health_plan.
 */
public final class ActivityHealthPlanBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TabLayout healthPlanTabLayout;

  @NonNull
  public final ViewPager2 healthPlanVp;

  private ActivityHealthPlanBinding(@NonNull LinearLayout rootView, @NonNull TabLayout healthPlanTabLayout, @NonNull ViewPager2 healthPlanVp) {
    this.rootView = rootView;
    this.healthPlanTabLayout = healthPlanTabLayout;
    this.healthPlanVp = healthPlanVp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Narrows the interface's View return to the LinearLayout root.
    return rootView;
  }

  @NonNull
  public static ActivityHealthPlanBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the tree detached; the caller attaches getRoot().
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHealthPlanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that parent only supplies layout params. The manual addView below
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_health_plan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHealthPlanBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets every failed lookup jump to one error path below with id still naming
    // the failed view. For example, a layout lacking healthPlanVp yields a message ending in
    // id/healthPlanVp.
    missingId: {
      id = R.id.healthPlanTabLayout;
      TabLayout healthPlanTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (healthPlanTabLayout == null) {
        break missingId;
      }

      id = R.id.healthPlanVp;
      ViewPager2 healthPlanVp = ViewBindings.findChildViewById(rootView, id);
      if (healthPlanVp == null) {
        break missingId;
      }

      // Reached only if both views exist. The root must be a LinearLayout.
      return new ActivityHealthPlanBinding((LinearLayout) rootView, healthPlanTabLayout, healthPlanVp);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
