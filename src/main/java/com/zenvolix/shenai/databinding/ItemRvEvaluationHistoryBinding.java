/*
 * Holds typed references to the item_rv_evaluation_history layout: a ConstraintLayout root with a
 * ShapeableImageView cover and TextViews for title, result and time. Either inflate overload
 * inflates the layout without attaching during inflation and then calls bind. bind looks up
 * articleCover, evaluationResult, evaluationTime and evaluationTitle in that order, exposing the
 * root as evaluationResultLayout. It throws on the first view that is absent, so a returned
 * instance has every field set.
 */
package com.zenvolix.shenai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvolix.shenai.R;
import com.google.android.material.imageview.ShapeableImageView;

public final class ItemRvEvaluationHistoryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShapeableImageView articleCover;

  @NonNull
  public final TextView evaluationResult;

  @NonNull
  public final ConstraintLayout evaluationResultLayout;

  @NonNull
  public final TextView evaluationTime;

  @NonNull
  public final TextView evaluationTitle;

  private ItemRvEvaluationHistoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeableImageView articleCover, @NonNull TextView evaluationResult,
      @NonNull ConstraintLayout evaluationResultLayout, @NonNull TextView evaluationTime,
      @NonNull TextView evaluationTitle) {
    this.rootView = rootView;
    this.articleCover = articleCover;
    this.evaluationResult = evaluationResult;
    this.evaluationResultLayout = evaluationResultLayout;
    this.evaluationTime = evaluationTime;
    this.evaluationTitle = evaluationTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRvEvaluationHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root's XML layout params are dropped and the view is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRvEvaluationHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the item as the returned view; addView below attaches it
    // when the caller asks, so bind always receives the item root.
    View root = inflater.inflate(R.layout.item_rv_evaluation_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRvEvaluationHistoryBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out of the block to the error below.
    int id;
    missingId: {
      id = R.id.articleCover;
      ShapeableImageView articleCover = ViewBindings.findChildViewById(rootView, id);
      if (articleCover == null) {
        break missingId;
      }

      id = R.id.evaluationResult;
      TextView evaluationResult = ViewBindings.findChildViewById(rootView, id);
      if (evaluationResult == null) {
        break missingId;
      }

      // evaluationResultLayout is the root cast to ConstraintLayout, not a child lookup, and is
      // the same object as rootView. Because the cast comes after two lookups, a wrong root type
      // surfaces as ClassCastException only when articleCover and evaluationResult both exist.
      ConstraintLayout evaluationResultLayout = (ConstraintLayout) rootView;

      id = R.id.evaluationTime;
      TextView evaluationTime = ViewBindings.findChildViewById(rootView, id);
      if (evaluationTime == null) {
        break missingId;
      }

      id = R.id.evaluationTitle;
      TextView evaluationTitle = ViewBindings.findChildViewById(rootView, id);
      if (evaluationTitle == null) {
        break missingId;
      }

      // The root is cast again for the root field; both casts refer to the same view.
      return new ItemRvEvaluationHistoryBinding((ConstraintLayout) rootView, articleCover,
          evaluationResult, evaluationResultLayout, evaluationTime, evaluationTitle);
    }
    // id is the lookup that failed. For example, with cover and result present but evaluationTime
    // absent, id is R.id.evaluationTime.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
