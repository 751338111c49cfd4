/*
 * Holds direct references to the views of the device-setting layout, a LinearLayout root with
 * seven required children. Both inflate overloads build the tree from
 * R.layout.fragment_device_setting and pass it to bind. bind resolves every child by id before
 * calling the private constructor, and it also accepts a tree inflated elsewhere.
 */
package com.zenvolix.shenai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvolix.shenai.R;
import com.google.android.material.button.MaterialButton;

public final class FragmentDeviceSettingBinding implements ViewBinding {
  /**
   * Private, so callers reach the top-level view only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView deviceBattery;

  @NonNull
  public final ImageView deviceIcon;

  @NonNull
  public final TextView deviceMac;

  @NonNull
  public final TextView deviceName;

  @NonNull
  public final TextView deviceStatus;

  @NonNull
  public final RecyclerView rvDeviceSet;

  @NonNull
  public final MaterialButton unbind;

  /**
   * Only bind calls this, and only after all seven lookups have returned non-null views.
   */
  private FragmentDeviceSettingBinding(@NonNull LinearLayout rootView,
      @NonNull TextView deviceBattery, @NonNull ImageView deviceIcon, @NonNull TextView deviceMac,
      @NonNull TextView deviceName, @NonNull TextView deviceStatus,
      @NonNull RecyclerView rvDeviceSet, @NonNull MaterialButton unbind) {
    this.rootView = rootView;
    this.deviceBattery = deviceBattery;
    this.deviceIcon = deviceIcon;
    this.deviceMac = deviceMac;
    this.deviceName = deviceName;
    this.deviceStatus = deviceStatus;
    this.rvDeviceSet = rvDeviceSet;
    this.unbind = unbind;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDeviceSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so at this point the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDeviceSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build the root's layout params, while false leaves the
    // attaching to the step below.
    View root = inflater.inflate(R.layout.fragment_device_setting, parent, false);
    // A true flag needs a non-null parent despite the Nullable mark, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDeviceSettingBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup sets id before it searches, so a break leaves id naming the first absent view
    // and skips the rest. If deviceMac were missing, the message would name deviceMac even when
    // later views are also absent.
    missingId: {
      id = R.id.deviceBattery;
      TextView deviceBattery = ViewBindings.findChildViewById(rootView, id);
      if (deviceBattery == null) {
        break missingId;
      }

      id = R.id.deviceIcon;
      ImageView deviceIcon = ViewBindings.findChildViewById(rootView, id);
      if (deviceIcon == null) {
        break missingId;
      }

      id = R.id.deviceMac;
      TextView deviceMac = ViewBindings.findChildViewById(rootView, id);
      if (deviceMac == null) {
        break missingId;
      }

      id = R.id.deviceName;
      TextView deviceName = ViewBindings.findChildViewById(rootView, id);
      if (deviceName == null) {
        break missingId;
      }

      id = R.id.deviceStatus;
      TextView deviceStatus = ViewBindings.findChildViewById(rootView, id);
      if (deviceStatus == null) {
        break missingId;
      }

      id = R.id.rvDeviceSet;
      RecyclerView rvDeviceSet = ViewBindings.findChildViewById(rootView, id);
      if (rvDeviceSet == null) {
        break missingId;
      }

      id = R.id.unbind;
      MaterialButton unbind = ViewBindings.findChildViewById(rootView, id);
      if (unbind == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a LinearLayout.
      return new FragmentDeviceSettingBinding((LinearLayout) rootView, deviceBattery, deviceIcon,
          deviceMac, deviceName, deviceStatus, rvDeviceSet, unbind);
    }
    // Reached only through a break, where the saved id becomes the full resource name shown in the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
