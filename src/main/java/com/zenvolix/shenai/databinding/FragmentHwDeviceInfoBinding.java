/*
 * Holds typed references to the views of the fragment_hw_device_info layout, whose root is a
 * LinearLayout. Callers get an instance from either inflate overload, which inflates the layout
 * and hands its root to bind, or by calling bind directly on a root already inflated from that
 * layout. bind looks up sixteen ids under the root and wraps the app bar view in its own
 * ViewAppBarBinding. It builds the object only when every lookup succeeds, so all public fields
 * are non-null afterwards, and it throws naming the first id that is not found. Instances keep no
 * state beyond these final references.
 */
package com.zenvolix.shenai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvolix.shenai.R;
import com.zenvolix.shenai.view.BatteryView;
import com.google.android.material.button.MaterialButton;

public final class FragmentHwDeviceInfoBinding implements ViewBinding {
  /**
   * The inflated layout root, reachable only through getRoot. bind fills it by casting the view it
   * was given, so a root of any other type fails there with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * A nested binding object rather than a view: the view found under R.id.appBar is passed to
   * ViewAppBarBinding.bind, and only the result is kept.
   */
  @NonNull
  public final ViewAppBarBinding appBar;

  @NonNull
  public final TextView battery;

  @NonNull
  public final BatteryView batteryView;

  @NonNull
  public final LinearLayout connectingLayout;

  @NonNull
  public final MaterialButton delete;

  @NonNull
  public final ImageView deviceImg;

  @NonNull
  public final TextView deviceName;

  @NonNull
  public final TextView healthMonitor;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final TextView progressStatus;

  @NonNull
  public final MaterialButton reScan;

  @NonNull
  public final RecyclerView rvInfo;

  @NonNull
  public final TextView status;

  @NonNull
  public final FrameLayout statusLayout;

  @NonNull
  public final TextView title2;

  @NonNull
  public final TextView useGuide;

  private FragmentHwDeviceInfoBinding(@NonNull LinearLayout rootView,
      @NonNull ViewAppBarBinding appBar, @NonNull TextView battery,
      @NonNull BatteryView batteryView, @NonNull LinearLayout connectingLayout,
      @NonNull MaterialButton delete, @NonNull ImageView deviceImg, @NonNull TextView deviceName,
      @NonNull TextView healthMonitor, @NonNull NestedScrollView nestedScrollView,
      @NonNull TextView progressStatus, @NonNull MaterialButton reScan, @NonNull RecyclerView rvInfo,
      @NonNull TextView status, @NonNull FrameLayout statusLayout, @NonNull TextView title2,
      @NonNull TextView useGuide) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.battery = battery;
    this.batteryView = batteryView;
    this.connectingLayout = connectingLayout;
    this.delete = delete;
    this.deviceImg = deviceImg;
    this.deviceName = deviceName;
    this.healthMonitor = healthMonitor;
    this.nestedScrollView = nestedScrollView;
    this.progressStatus = progressStatus;
    this.reScan = reScan;
    this.rvInfo = rvInfo;
    this.status = status;
    this.statusLayout = statusLayout;
    this.title2 = title2;
    this.useGuide = useGuide;
  }

  /**
   * Narrows the ViewBinding return type from View to LinearLayout, so callers get the layout root
   * without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHwDeviceInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no ViewGroup to build layout params for the root, so the
    // root's layout_ attributes take effect only once it is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHwDeviceInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, even when the caller asks to attach. Inflating with true
    // would return the parent instead of the layout root, and bind would then search and cast the
    // parent. Attaching is done by hand below, while the parent still supplies the root's layout
    // params.
    View root = inflater.inflate(R.layout.fragment_hw_device_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so when a view is missing the exception is thrown after the root
    // has already been added to the parent.
    return bind(root);
  }

  @NonNull
  public static FragmentHwDeviceInfoBinding bind(@NonNull View rootView) {
    // Looks up each required view in order; the first missing one breaks out with its id.
    int id;
    // Each failed lookup jumps out of this labeled block with id still holding the id that failed.
    // The block ends in a return, so the code after it runs only after a break.
    missingId: {
      id = R.id.appBar;
      View appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }
      // The app bar is bound before the battery lookup, so an exception from
      // ViewAppBarBinding.bind surfaces ahead of any later missing id.
      ViewAppBarBinding binding_appBar = ViewAppBarBinding.bind(appBar);

      id = R.id.battery;
      TextView battery = ViewBindings.findChildViewById(rootView, id);
      if (battery == null) {
        break missingId;
      }

      id = R.id.batteryView;
      BatteryView batteryView = ViewBindings.findChildViewById(rootView, id);
      if (batteryView == null) {
        break missingId;
      }

      id = R.id.connectingLayout;
      LinearLayout connectingLayout = ViewBindings.findChildViewById(rootView, id);
      if (connectingLayout == null) {
        break missingId;
      }

      id = R.id.delete;
      MaterialButton delete = ViewBindings.findChildViewById(rootView, id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.deviceImg;
      ImageView deviceImg = ViewBindings.findChildViewById(rootView, id);
      if (deviceImg == null) {
        break missingId;
      }

      id = R.id.deviceName;
      TextView deviceName = ViewBindings.findChildViewById(rootView, id);
      if (deviceName == null) {
        break missingId;
      }

      id = R.id.healthMonitor;
      TextView healthMonitor = ViewBindings.findChildViewById(rootView, id);
      if (healthMonitor == null) {
        break missingId;
      }

      id = R.id.nestedScrollView;
      NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.progressStatus;
      TextView progressStatus = ViewBindings.findChildViewById(rootView, id);
      if (progressStatus == null) {
        break missingId;
      }

      id = R.id.reScan;
      MaterialButton reScan = ViewBindings.findChildViewById(rootView, id);
      if (reScan == null) {
        break missingId;
      }

      id = R.id.rvInfo;
      RecyclerView rvInfo = ViewBindings.findChildViewById(rootView, id);
      if (rvInfo == null) {
        break missingId;
      }

      id = R.id.status;
      TextView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      id = R.id.statusLayout;
      FrameLayout statusLayout = ViewBindings.findChildViewById(rootView, id);
      if (statusLayout == null) {
        break missingId;
      }

      id = R.id.title2;
      TextView title2 = ViewBindings.findChildViewById(rootView, id);
      if (title2 == null) {
        break missingId;
      }

      id = R.id.useGuide;
      TextView useGuide = ViewBindings.findChildViewById(rootView, id);
      if (useGuide == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups returned non-null views.
      return new FragmentHwDeviceInfoBinding((LinearLayout) rootView, binding_appBar, battery,
          batteryView, connectingLayout, delete, deviceImg, deviceName, healthMonitor,
          nestedScrollView, progressStatus, reScan, rvInfo, status, statusLayout, title2,
          useGuide);
    }
    // Turns the numeric id into its resource name, in the form package:id/entry. Example: if both
    // status and title2 are absent, status is checked first, so the message ends in id/status and
    // title2 is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
