/*
 * Holds typed references to the item_rv_evaluation layout: a ConstraintLayout root holding a
 * ShapeableImageView cover and three TextViews for title, description and summary. Both inflate
 * overloads inflate the layout and hand the root to bind; bind can also be called with an existing
 * view. bind looks up articleCover, evaluationDesc, evaluationSummary and evaluationTitle in that
 * order, with the root exposed as evaluationItemLayout. It constructs the holder only when every
 * lookup succeeds.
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

public final class ItemRvEvaluationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShapeableImageView articleCover;

  @NonNull
  public final TextView evaluationDesc;

  @NonNull
  public final ConstraintLayout evaluationItemLayout;

  @NonNull
  public final TextView evaluationSummary;

  @NonNull
  public final TextView evaluationTitle;

  private ItemRvEvaluationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeableImageView articleCover, @NonNull TextView evaluationDesc,
      @NonNull ConstraintLayout evaluationItemLayout, @NonNull TextView evaluationSummary,
      @NonNull TextView evaluationTitle) {
    this.rootView = rootView;
    this.articleCover = articleCover;
    this.evaluationDesc = evaluationDesc;
    this.evaluationItemLayout = evaluationItemLayout;
    this.evaluationSummary = evaluationSummary;
    this.evaluationTitle = evaluationTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRvEvaluationBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with a null parent means the root's layout_ attributes are not applied and the
    // caller must attach the view itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRvEvaluationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; attaching, if requested, happens through addView
    // so the returned root is the item.
    View root = inflater.inflate(R.layout.item_rv_evaluation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRvEvaluationBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out of the block to the error below.
    int id;
    missingId: {
      id = R.id.articleCover;
      ShapeableImageView articleCover = ViewBindings.findChildViewById(rootView, id);
      if (articleCover == null) {
        break missingId;
      }

      id = R.id.evaluationDesc;
      TextView evaluationDesc = ViewBindings.findChildViewById(rootView, id);
      if (evaluationDesc == null) {
        break missingId;
      }

      // evaluationItemLayout is the root cast to ConstraintLayout, the same object as rootView.
      // This cast comes after the cover and description lookups, so a wrong root type throws
      // ClassCastException only once those two are found.
      ConstraintLayout evaluationItemLayout = (ConstraintLayout) rootView;

      id = R.id.evaluationSummary;
      TextView evaluationSummary = ViewBindings.findChildViewById(rootView, id);
      if (evaluationSummary == null) {
        break missingId;
      }

      id = R.id.evaluationTitle;
      TextView evaluationTitle = ViewBindings.findChildViewById(rootView, id);
      if (evaluationTitle == null) {
        break missingId;
      }

      // At this point all four children are non-null, so every public field of the new instance is
      // set.
      return new ItemRvEvaluationBinding((ConstraintLayout) rootView, articleCover, evaluationDesc,
          evaluationItemLayout, evaluationSummary, evaluationTitle);
    }
    // id holds the failed lookup. For example, if articleCover and evaluationDesc are found but
    // evaluationSummary is not, id is R.id.evaluationSummary and its resource name goes into the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
