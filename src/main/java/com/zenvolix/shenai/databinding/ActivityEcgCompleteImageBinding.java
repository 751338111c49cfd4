/*
 * Exposes the ECG diagram, its horizontal scroller and three text views from
 * activity_ecg_complete_image. inflate ends in bind. bind checks ecgDiagram, heartRateInfo,
 * resultDateTime, resultTitle and scrollView in that order. It builds the holder only when all
 * five exist; otherwise it throws naming the first one that failed.
 */
package com.zenvolix.shenai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zenvolix.shenai.view.EcgDiagram;

import com.zenvolix.shenai.R;

/**
 * Binds activity_ecg_complete_image.
 */
public final class ActivityEcgCompleteImageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EcgDiagram ecgDiagram;

  @NonNull
  public final TextView heartRateInfo;

  @NonNull
  public final TextView resultDateTime;

  @NonNull
  public final TextView resultTitle;

  @NonNull
  public final HorizontalScrollView scrollView;

  private ActivityEcgCompleteImageBinding(@NonNull LinearLayout rootView, @NonNull EcgDiagram ecgDiagram, @NonNull TextView heartRateInfo, @NonNull TextView resultDateTime, @NonNull TextView resultTitle, @NonNull HorizontalScrollView scrollView) {
    this.rootView = rootView;
    this.ecgDiagram = ecgDiagram;
    this.heartRateInfo = heartRateInfo;
    this.resultDateTime = resultDateTime;
    this.resultTitle = resultTitle;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Narrowed to LinearLayout so callers can use layout-specific methods without casting.
    return rootView;
  }

  @NonNull
  public static ActivityEcgCompleteImageBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates a detached tree; the caller must place getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEcgCompleteImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false lets parent set the layout params. The explicit addView
    // below requires parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_ecg_complete_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEcgCompleteImageBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so a break leaves id naming the failed view. For
    // example, if resultTitle and scrollView are both absent, the search stops at resultTitle and
    // only that id is reported.
    missingId: {
      id = R.id.ecgDiagram;
      // findChildViewById searches every descendant of the root but not the root itself, and it
      // yields null rather than throwing when nothing matches.
      EcgDiagram ecgDiagram = ViewBindings.findChildViewById(rootView, id);
      if (ecgDiagram == null) {
        break missingId;
      }

      id = R.id.heartRateInfo;
      TextView heartRateInfo = ViewBindings.findChildViewById(rootView, id);
      if (heartRateInfo == null) {
        break missingId;
      }

      id = R.id.resultDateTime;
      TextView resultDateTime = ViewBindings.findChildViewById(rootView, id);
      if (resultDateTime == null) {
        break missingId;
      }

      id = R.id.resultTitle;
      TextView resultTitle = ViewBindings.findChildViewById(rootView, id);
      if (resultTitle == null) {
        break missingId;
      }

      id = R.id.scrollView;
      HorizontalScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // Reached only after all five lookups succeed. The root must be a LinearLayout or the cast
      // throws.
      return new ActivityEcgCompleteImageBinding((LinearLayout) rootView, ecgDiagram, heartRateInfo, resultDateTime, resultTitle, scrollView);
    }
    // getResourceName gives the package:id/name form, so the message shows the layout id rather
    // than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
