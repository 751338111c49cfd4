/*
 * Binds a health plan list row. It has a LinearLayout root with a cover image and four text views:
 * title, description, extra description and an undergoing label. The inflate overloads produce the
 * view tree, and bind resolves it into final fields. A binding that exists therefore always holds
 * every required view. A layout missing any of them fails in bind with a NullPointerException
 * naming the id.
 */
package com.zenvolix.shenai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvolix.shenai.R;

/**
 * Binds item_rv_health_plan.
 */
public final class ItemRvHealthPlanBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Looked up first in bind. An absent cover is reported before any text view is checked.
   */
  @NonNull
  public final ImageView articleCover;

  @NonNull
  public final LinearLayout healthPlanItemLayout;

  @NonNull
  public final TextView planDesc;

  @NonNull
  public final TextView planExtraDesc;

  @NonNull
  public final TextView planTitle;

  /**
   * A text view bound like the others. Whether it is shown or hidden is left to the caller.
   */
  @NonNull
  public final TextView planUnderGoingLabel;

  private ItemRvHealthPlanBinding(@NonNull LinearLayout rootView, @NonNull ImageView articleCover, @NonNull LinearLayout healthPlanItemLayout, @NonNull TextView planDesc, @NonNull TextView planExtraDesc, @NonNull TextView planTitle, @NonNull TextView planUnderGoingLabel) {
    this.rootView = rootView;
    this.articleCover = articleCover;
    this.healthPlanItemLayout = healthPlanItemLayout;
    this.planDesc = planDesc;
    this.planExtraDesc = planExtraDesc;
    this.planTitle = planTitle;
    this.planUnderGoingLabel = planUnderGoingLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRvHealthPlanBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root is returned on its own, not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRvHealthPlanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches. The explicit addView below runs only when attachToParent is
    // true, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.item_rv_health_plan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRvHealthPlanBinding bind(@NonNull View rootView) {
    int id;
    // Checks run in the order articleCover, planDesc, planExtraDesc, planTitle,
    // planUnderGoingLabel. A break carries the current id to the error path, so only the first
    // missing view is named.
    missingId: {
      id = R.id.articleCover;
      ImageView articleCover = ViewBindings.findChildViewById(rootView, id);
      if (articleCover == null) {
        break missingId;
      }

      // The item layout is the root itself. It is cast after articleCover is found, so a wrong
      // root type is only caught once the cover exists.
      LinearLayout healthPlanItemLayout = (LinearLayout) rootView;

      id = R.id.planDesc;
      TextView planDesc = ViewBindings.findChildViewById(rootView, id);
      if (planDesc == null) {
        break missingId;
      }

      id = R.id.planExtraDesc;
      TextView planExtraDesc = ViewBindings.findChildViewById(rootView, id);
      if (planExtraDesc == null) {
        break missingId;
      }

      id = R.id.planTitle;
      TextView planTitle = ViewBindings.findChildViewById(rootView, id);
      if (planTitle == null) {
        break missingId;
      }

      id = R.id.planUnderGoingLabel;
      TextView planUnderGoingLabel = ViewBindings.findChildViewById(rootView, id);
      if (planUnderGoingLabel == null) {
        break missingId;
      }

      return new ItemRvHealthPlanBinding((LinearLayout) rootView, articleCover, healthPlanItemLayout, planDesc, planExtraDesc, planTitle, planUnderGoingLabel);
    }
    // Builds the message from the resource name of the id that failed to resolve.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
