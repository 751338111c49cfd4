/*
 * Exposes the crop picture and its two buttons from activity_crop_img. inflate ends in bind, which
 * checks cropImage, then cancel, then confirm. bind stops at the first absent one and throws a
 * NullPointerException naming it, so a returned binding always has all three views.
 */
package com.zenvolix.shenai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvolix.shenai.R;
import com.google.android.material.button.MaterialButton;

/**
 * Binding for the activity_crop_img layout: the square-cropped picture with cancel/confirm buttons.
 */
public final class ActivityCropImgBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView cropImage;

  @NonNull
  public final MaterialButton cancel;

  @NonNull
  public final MaterialButton confirm;

  private ActivityCropImgBinding(@NonNull LinearLayout rootView, @NonNull ImageView cropImage, @NonNull MaterialButton cancel, @NonNull MaterialButton confirm) {
    this.rootView = rootView;
    this.cropImage = cropImage;
    this.cancel = cancel;
    this.confirm = confirm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Narrows ViewBinding's View return to LinearLayout, so callers need no cast.
    return rootView;
  }

  @NonNull
  public static ActivityCropImgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCropImgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only contributes layout params here. It is attached by hand just below,
    // which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_crop_img, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCropImgBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks to the code after this block with id still set to the id that
    // failed. For example, if cancel is missing, the check for confirm is never reached and the
    // message names cancel.
    missingId: {
      id = R.id.cropImage;
      ImageView cropImage = ViewBindings.findChildViewById(rootView, id);
      if (cropImage == null) {
        break missingId;
      }

      id = R.id.cancel;
      MaterialButton cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.confirm;
      MaterialButton confirm = ViewBindings.findChildViewById(rootView, id);
      if (confirm == null) {
        break missingId;
      }

      // Reached only when all three lookups succeed. The root must be a LinearLayout.
      return new ActivityCropImgBinding((LinearLayout) rootView, cropImage, cancel, confirm);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
