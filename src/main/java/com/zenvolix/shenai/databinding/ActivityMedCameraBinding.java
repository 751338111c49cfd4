/*
 * Exposes the camera preview and the close and shutter images of activity_med_camera. inflate
 * always ends in bind. bind checks viewFinder, close and takePhoto in turn. It returns the holder
 * only when all three exist and otherwise throws a NullPointerException naming the first missing
 * id.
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
 * Binding for the activity_med_camera layout: the camera preview with close and shutter buttons.
 */
public final class ActivityMedCameraBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final PreviewView viewFinder;

  @NonNull
  public final ImageView close;

  @NonNull
  public final ImageView takePhoto;

  private ActivityMedCameraBinding(@NonNull FrameLayout rootView, @NonNull PreviewView viewFinder, @NonNull ImageView close, @NonNull ImageView takePhoto) {
    this.rootView = rootView;
    this.viewFinder = viewFinder;
    this.close = close;
    this.takePhoto = takePhoto;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Narrows the return type to the FrameLayout root so callers need no cast.
    return rootView;
  }

  @NonNull
  public static ActivityMedCameraBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMedCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params while inflating. Attaching happens by hand next, so a
    // true flag with a null parent throws in addView.
    View root = inflater.inflate(R.layout.activity_med_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMedCameraBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks to the shared error path below with id naming the failed view. For
    // example, if close is missing, takePhoto is never searched and the message ends in id/close.
    missingId: {
      id = R.id.viewFinder;
      PreviewView viewFinder = ViewBindings.findChildViewById(rootView, id);
      if (viewFinder == null) {
        break missingId;
      }

      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.takePhoto;
      ImageView takePhoto = ViewBindings.findChildViewById(rootView, id);
      if (takePhoto == null) {
        break missingId;
      }

      // Reached only after all three views are found. The root must be a FrameLayout or the cast
      // throws.
      return new ActivityMedCameraBinding((FrameLayout) rootView, viewFinder, close, takePhoto);
    }
    // getResourceName supplies the package:id/name text used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
