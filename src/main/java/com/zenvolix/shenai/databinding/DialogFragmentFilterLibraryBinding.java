/*
 * Keeps direct references into the view tree of that layout: a LinearLayout root, the closeDialog
 * image and the durationGroup and intensityGroup chip groups. inflate builds the tree and calls
 * bind. bind looks each child up by id among the root's descendants and returns a binding only
 * when all three exist, so code using the fields never needs null checks.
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
import com.google.android.material.chip.ChipGroup;

import com.zenvolix.shenai.R;

/**
 * Binds dialog_fragment_filter_library.
 */
public final class DialogFragmentFilterLibraryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView closeDialog;

  @NonNull
  public final ChipGroup durationGroup;

  @NonNull
  public final ChipGroup intensityGroup;

  private DialogFragmentFilterLibraryBinding(@NonNull LinearLayout rootView, @NonNull ImageView closeDialog, @NonNull ChipGroup durationGroup, @NonNull ChipGroup intensityGroup) {
    this.rootView = rootView;
    this.closeDialog = closeDialog;
    this.durationGroup = durationGroup;
    this.intensityGroup = intensityGroup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFragmentFilterLibraryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFragmentFilterLibraryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used only for layout params during inflation; attaching is done separately and
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_fragment_filter_library, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFragmentFilterLibraryBinding bind(@NonNull View rootView) {
    int id;
    // closeDialog is searched first, then durationGroup, then intensityGroup; the first null
    // result breaks out with id left at that id.
    missingId: {
      id = R.id.closeDialog;
      ImageView closeDialog = ViewBindings.findChildViewById(rootView, id);
      if (closeDialog == null) {
        break missingId;
      }

      id = R.id.durationGroup;
      ChipGroup durationGroup = ViewBindings.findChildViewById(rootView, id);
      if (durationGroup == null) {
        break missingId;
      }

      id = R.id.intensityGroup;
      ChipGroup intensityGroup = ViewBindings.findChildViewById(rootView, id);
      if (intensityGroup == null) {
        break missingId;
      }

      return new DialogFragmentFilterLibraryBinding((LinearLayout) rootView, closeDialog, durationGroup, intensityGroup);
    }
    // Resolves the missing id to its resource name, e.g. a lost intensityGroup gives a message
    // ending in its id/intensityGroup name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
