/*
 * Binds the fragment_set_goal layout, a LinearLayout root with four TextViews, four Sliders and a
 * MaterialButton, to typed fields. Either inflate overload builds the tree and calls bind. bind
 * looks up all nine ids in alphabetical field order and creates the binding only when each one is
 * found. The first absent id aborts the lookup and is named in a NullPointerException, so no
 * binding is ever built with only some fields set.
 */
package com.zenvolix.shenai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvolix.shenai.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.slider.Slider;

/**
 * Exposes views only; reading slider values or writing the text views is left to the code that
 * holds this binding.
 */
public final class FragmentSetGoalBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView calGoal;

  @NonNull
  public final Slider calSlider;

  @NonNull
  public final MaterialButton confirm;

  @NonNull
  public final TextView distanceGoal;

  @NonNull
  public final Slider distanceSlider;

  @NonNull
  public final TextView sleepLengthGoal;

  @NonNull
  public final Slider sleepSlider;

  @NonNull
  public final TextView stepGoal;

  @NonNull
  public final Slider stepSlider;

  /**
   * Private constructor taking the nine views in lookup order after the root; bind is its only
   * caller.
   */
  private FragmentSetGoalBinding(@NonNull LinearLayout rootView, @NonNull TextView calGoal,
      @NonNull Slider calSlider, @NonNull MaterialButton confirm,
      @NonNull TextView distanceGoal, @NonNull Slider distanceSlider,
      @NonNull TextView sleepLengthGoal, @NonNull Slider sleepSlider, @NonNull TextView stepGoal,
      @NonNull Slider stepSlider) {
    this.rootView = rootView;
    this.calGoal = calGoal;
    this.calSlider = calSlider;
    this.confirm = confirm;
    this.distanceGoal = distanceGoal;
    this.distanceSlider = distanceSlider;
    this.sleepLengthGoal = sleepLengthGoal;
    this.sleepSlider = sleepSlider;
    this.stepGoal = stepGoal;
    this.stepSlider = stepSlider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSetGoalBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSetGoalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for the root's layout params; attachment is done below, and a true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_set_goal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSetGoalBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // If calSlider is present but confirm is missing, id is left at R.id.confirm when the block is
    // exited, and the six lookups after it never run.
    missingId: {
      id = R.id.calGoal;
      TextView calGoal = ViewBindings.findChildViewById(rootView, id);
      if (calGoal == null) {
        break missingId;
      }

      id = R.id.calSlider;
      Slider calSlider = ViewBindings.findChildViewById(rootView, id);
      if (calSlider == null) {
        break missingId;
      }

      id = R.id.confirm;
      MaterialButton confirm = ViewBindings.findChildViewById(rootView, id);
      if (confirm == null) {
        break missingId;
      }

      id = R.id.distanceGoal;
      TextView distanceGoal = ViewBindings.findChildViewById(rootView, id);
      if (distanceGoal == null) {
        break missingId;
      }

      id = R.id.distanceSlider;
      Slider distanceSlider = ViewBindings.findChildViewById(rootView, id);
      if (distanceSlider == null) {
        break missingId;
      }

      id = R.id.sleepLengthGoal;
      TextView sleepLengthGoal = ViewBindings.findChildViewById(rootView, id);
      if (sleepLengthGoal == null) {
        break missingId;
      }

      id = R.id.sleepSlider;
      Slider sleepSlider = ViewBindings.findChildViewById(rootView, id);
      if (sleepSlider == null) {
        break missingId;
      }

      id = R.id.stepGoal;
      TextView stepGoal = ViewBindings.findChildViewById(rootView, id);
      if (stepGoal == null) {
        break missingId;
      }

      id = R.id.stepSlider;
      Slider stepSlider = ViewBindings.findChildViewById(rootView, id);
      if (stepSlider == null) {
        break missingId;
      }

      // Reached only after all nine views are found; the cast fails if the root is not a
      // LinearLayout.
      return new FragmentSetGoalBinding((LinearLayout) rootView, calGoal, calSlider, confirm,
          distanceGoal, distanceSlider, sleepLengthGoal, sleepSlider, stepGoal, stepSlider);
    }
    // Converts the id left by the last attempted lookup into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
