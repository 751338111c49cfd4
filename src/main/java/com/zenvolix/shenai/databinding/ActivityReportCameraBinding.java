/*
 * Exposes the camera preview and the help, gallery and shutter images of activity_report_camera.
 * Both inflate overloads end in bind. bind checks viewFinder, help, gallery and takePhoto in that
 * order, not alphabetically. It returns the holder only when all four are present and otherwise
 * throws naming the first id it could not find.
 */
package com.zenvolix.shenai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvolix.shenai.R;
import androidx.camera.view.PreviewView;

/**
 * Binding for the activity_report_camera layout: the camera preview with help, gallery and shutter buttons.
 */
public final class ActivityReportCameraBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final PreviewView viewFinder;

  @NonNull
  public final ImageView help;

  @NonNull
  public final ImageView gallery;

  @NonNull
  public final ImageView takePhoto;

  private ActivityReportCameraBinding(@NonNull FrameLayout rootView, @NonNull PreviewView viewFinder, @NonNull ImageView help, @NonNull ImageView gallery, @NonNull ImageView takePhoto) {
    this.rootView = rootView;
    this.viewFinder = viewFinder;
    this.help = help;
    this.gallery = gallery;
    this.takePhoto = takePhoto;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the root as a FrameLayout, narrowing ViewBinding's View type.
    return rootView;
  }

  @NonNull
  public static ActivityReportCameraBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the inflated tree detached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReportCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, parent only shapes the layout params. The explicit addView below
    // needs parent to be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_report_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReportCameraBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each search and left in place on a break, so it names the failed view. For
    // example, if help and gallery are both absent, the search stops at help and only help is
    // reported.
    missingId: {
      id = R.id.viewFinder;
      // The search covers all descendants of the root but not the root itself, and it returns null
      // when nothing matches.
      PreviewView viewFinder = ViewBindings.findChildViewById(rootView, id);
      if (viewFinder == null) {
        break missingId;
      }

      id = R.id.help;
      ImageView help = ViewBindings.findChildViewById(rootView, id);
      if (help == null) {
        break missingId;
      }

      id = R.id.gallery;
      ImageView gallery = ViewBindings.findChildViewById(rootView, id);
      if (gallery == null) {
        break missingId;
      }

      id = R.id.takePhoto;
      ImageView takePhoto = ViewBindings.findChildViewById(rootView, id);
      if (takePhoto == null) {
        break missingId;
      }

      // Reached only when all four lookups succeed. The root must be a FrameLayout for this cast.
      return new ActivityReportCameraBinding((FrameLayout) rootView, viewFinder, help, gallery, takePhoto);
    }
    // getResourceName turns the numeric id into package:id/name form for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
