/*
 * Binds view_picker_view_area, a LinearLayout root containing three WheelView children named
 * options1, options2 and options3. inflate builds the tree and hands it to bind. bind looks up the
 * three wheels in order and returns the holder, with the root also exposed as optionspicker. If
 * any wheel is absent, binding stops at the first missing one and throws a NullPointerException
 * naming it.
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

import com.zenvolix.shenai.R;
import com.contrarywind.view.WheelView;

public final class ViewPickerViewAreaBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final WheelView options1;

  @NonNull
  public final WheelView options2;

  @NonNull
  public final WheelView options3;

  @NonNull
  public final LinearLayout optionspicker;

  private ViewPickerViewAreaBinding(@NonNull LinearLayout rootView, @NonNull WheelView options1,
      @NonNull WheelView options2, @NonNull WheelView options3,
      @NonNull LinearLayout optionspicker) {
    this.rootView = rootView;
    this.options1 = options1;
    this.options2 = options2;
    this.options3 = options3;
    this.optionspicker = optionspicker;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPickerViewAreaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPickerViewAreaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout parameters during inflation, and the addView below attaches the
    // root when requested, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.view_picker_view_area, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPickerViewAreaBinding bind(@NonNull View rootView) {
    // For example, if options1 and options2 are found but options3 is not, the break leaves id at
    // R.id.options3 and the exception names that entry.
    int id;
    missingId: {
      id = R.id.options1;
      WheelView options1 = ViewBindings.findChildViewById(rootView, id);
      if (options1 == null) {
        break missingId;
      }

      id = R.id.options2;
      WheelView options2 = ViewBindings.findChildViewById(rootView, id);
      if (options2 == null) {
        break missingId;
      }

      id = R.id.options3;
      WheelView options3 = ViewBindings.findChildViewById(rootView, id);
      if (options3 == null) {
        break missingId;
      }

      // optionspicker is the root itself. This cast runs only after all three wheels are found, so
      // a root that is not a LinearLayout surfaces as a ClassCastException at this point.
      LinearLayout optionspicker = (LinearLayout) rootView;

      return new ViewPickerViewAreaBinding((LinearLayout) rootView, options1, options2, options3,
          optionspicker);
    }
    // Reached only by a break from one of the three wheel checks, so id always names the wheel
    // that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
