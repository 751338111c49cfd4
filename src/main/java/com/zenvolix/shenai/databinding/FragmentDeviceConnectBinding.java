/*
 * Binds the device connection screen under a ConstraintLayout root: an included app bar, the
 * device name, two status texts, three images and a reconnect button. inflate builds the tree and
 * calls bind. bind finds each child in a fixed order and wraps the app bar view in a
 * ViewAppBarBinding as soon as it is found. It constructs the object only after every lookup has
 * succeeded. Callers reach the app bar's own views through the appBar field.
 */
package com.zenvolix.shenai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvolix.shenai.R;
import com.google.android.material.button.MaterialButton;

public final class FragmentDeviceConnectBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds a nested binding rather than a view, because the app bar is a separate layout; it is
   * built from the child found under R.id.appBar.
   */
  @NonNull
  public final ViewAppBarBinding appBar;

  @NonNull
  public final TextView deviceName;

  @NonNull
  public final ImageView finishFlag;

  @NonNull
  public final ImageView imgPhone;

  @NonNull
  public final ImageView imgWatch;

  @NonNull
  public final MaterialButton reconnect;

  @NonNull
  public final TextView status;

  @NonNull
  public final TextView status2;

  private FragmentDeviceConnectBinding(@NonNull ConstraintLayout rootView,
      @NonNull ViewAppBarBinding appBar, @NonNull TextView deviceName,
      @NonNull ImageView finishFlag, @NonNull ImageView imgPhone, @NonNull ImageView imgWatch,
      @NonNull MaterialButton reconnect, @NonNull TextView status, @NonNull TextView status2) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.deviceName = deviceName;
    this.finishFlag = finishFlag;
    this.imgPhone = imgPhone;
    this.imgWatch = imgWatch;
    this.reconnect = reconnect;
    this.status = status;
    this.status2 = status2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDeviceConnectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDeviceConnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; the view is attached afterwards so bind always
    // gets the inflated root.
    View root = inflater.inflate(R.layout.fragment_device_connect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDeviceConnectBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id.
    int id;
    // The lookup order is appBar, deviceName, finishFlag, imgPhone, imgWatch, reconnect, status,
    // status2. If only status2 is missing, seven lookups succeed and the message names status2.
    missingId: {
      id = R.id.appBar;
      // Kept as a plain View because it is handed to the nested binding, not stored directly.
      View appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }
      // This runs before the remaining lookups. Any exception it throws propagates as is and does
      // not go through this method's missing-view message. The app bar is bound even when a later
      // view turns out to be missing.
      ViewAppBarBinding binding_appBar = ViewAppBarBinding.bind(appBar);

      id = R.id.deviceName;
      TextView deviceName = ViewBindings.findChildViewById(rootView, id);
      if (deviceName == null) {
        break missingId;
      }

      id = R.id.finishFlag;
      ImageView finishFlag = ViewBindings.findChildViewById(rootView, id);
      if (finishFlag == null) {
        break missingId;
      }

      id = R.id.imgPhone;
      ImageView imgPhone = ViewBindings.findChildViewById(rootView, id);
      if (imgPhone == null) {
        break missingId;
      }

      id = R.id.imgWatch;
      ImageView imgWatch = ViewBindings.findChildViewById(rootView, id);
      if (imgWatch == null) {
        break missingId;
      }

      id = R.id.reconnect;
      MaterialButton reconnect = ViewBindings.findChildViewById(rootView, id);
      if (reconnect == null) {
        break missingId;
      }

      id = R.id.status;
      TextView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      id = R.id.status2;
      TextView status2 = ViewBindings.findChildViewById(rootView, id);
      if (status2 == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout to match the field type, or the cast throws.
      return new FragmentDeviceConnectBinding((ConstraintLayout) rootView, binding_appBar,
          deviceName, finishFlag, imgPhone, imgWatch, reconnect, status, status2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
