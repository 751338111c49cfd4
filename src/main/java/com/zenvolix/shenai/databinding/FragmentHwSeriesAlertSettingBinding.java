/*
 * Holds typed references to the six child views of the fragment_hw_series_alert_setting layout,
 * including a RulerView, a MaterialSwitch and a MaterialButton, under a LinearLayout root. inflate
 * inflates the layout and forwards the root to bind. bind checks each id in turn and constructs
 * the object only when all are present, so its public fields are never null afterwards.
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
import com.zenvolix.shenai.view.RulerView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.materialswitch.MaterialSwitch;

public final class FragmentHwSeriesAlertSettingBinding implements ViewBinding {
  /**
   * Set from the view passed to bind, cast to LinearLayout, so a layout whose root is another type
   * fails in bind with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView alertValueUnit;

  @NonNull
  public final TextView highAlertValue;

  @NonNull
  public final RulerView highValueRulerView;

  @NonNull
  public final MaterialButton saveSetting;

  @NonNull
  public final MaterialSwitch switchToggle;

  @NonNull
  public final TextView tvTips;

  /**
   * Private, so instances come only from bind, after every argument has passed its null check.
   */
  private FragmentHwSeriesAlertSettingBinding(@NonNull LinearLayout rootView,
      @NonNull TextView alertValueUnit, @NonNull TextView highAlertValue,
      @NonNull RulerView highValueRulerView, @NonNull MaterialButton saveSetting,
      @NonNull MaterialSwitch switchToggle, @NonNull TextView tvTips) {
    this.rootView = rootView;
    this.alertValueUnit = alertValueUnit;
    this.highAlertValue = highAlertValue;
    this.highValueRulerView = highValueRulerView;
    this.saveSetting = saveSetting;
    this.switchToggle = switchToggle;
    this.tvTips = tvTips;
  }

  /**
   * Returns the root typed as LinearLayout instead of the View declared by ViewBinding.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHwSeriesAlertSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no layout params are generated for the root during inflation.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHwSeriesAlertSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false so that inflate returns the layout root itself; with true it
    // would return the parent, and bind would cast and search the wrong view. Attaching happens
    // through addView below.
    View root = inflater.inflate(R.layout.fragment_hw_series_alert_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional addView, so a missing view is reported after the root has
    // already joined the parent.
    return bind(root);
  }

  @NonNull
  public static FragmentHwSeriesAlertSettingBinding bind(@NonNull View rootView) {
    // Looks up each required view in order; the first missing one breaks out with its id.
    int id;
    // Order: alertValueUnit, highAlertValue, highValueRulerView, saveSetting, switchToggle,
    // tvTips. Only the first absent id is ever reported.
    missingId: {
      id = R.id.alertValueUnit;
      TextView alertValueUnit = ViewBindings.findChildViewById(rootView, id);
      if (alertValueUnit == null) {
        break missingId;
      }

      id = R.id.highAlertValue;
      TextView highAlertValue = ViewBindings.findChildViewById(rootView, id);
      if (highAlertValue == null) {
        break missingId;
      }

      id = R.id.highValueRulerView;
      RulerView highValueRulerView = ViewBindings.findChildViewById(rootView, id);
      if (highValueRulerView == null) {
        break missingId;
      }

      id = R.id.saveSetting;
      MaterialButton saveSetting = ViewBindings.findChildViewById(rootView, id);
      if (saveSetting == null) {
        break missingId;
      }

      id = R.id.switchToggle;
      MaterialSwitch switchToggle = ViewBindings.findChildViewById(rootView, id);
      if (switchToggle == null) {
        break missingId;
      }

      id = R.id.tvTips;
      TextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      return new FragmentHwSeriesAlertSettingBinding((LinearLayout) rootView, alertValueUnit,
          highAlertValue, highValueRulerView, saveSetting, switchToggle, tvTips);
    }
    // Example: if only saveSetting is absent, the first three lookups succeed, the break happens
    // at saveSetting with id set to R.id.saveSetting, and the message ends in id/saveSetting;
    // switchToggle and tvTips are not looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
