/*
 * Holds the views of the dialog_fragment_device_reconnect layout: a CardView root with four
 * TextViews and one ImageView. inflate builds the tree and passes it to bind. bind finds each
 * child by id and either constructs the binding or throws, naming the first id that is missing.
 */
package com.zenvolix.shenai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvolix.shenai.R;

public final class DialogFragmentDeviceReconnectBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final TextView confirm;

  @NonNull
  public final TextView deviceId;

  @NonNull
  public final ImageView deviceImg;

  @NonNull
  public final TextView deviceName;

  private DialogFragmentDeviceReconnectBinding(@NonNull CardView rootView,
      @NonNull TextView cancel, @NonNull TextView confirm, @NonNull TextView deviceId,
      @NonNull ImageView deviceImg, @NonNull TextView deviceName) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.confirm = confirm;
    this.deviceId = deviceId;
    this.deviceImg = deviceImg;
    this.deviceName = deviceName;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFragmentDeviceReconnectBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFragmentDeviceReconnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is only used for layout params here, because the attach step happens below and
    // dereferences parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_fragment_device_reconnect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFragmentDeviceReconnectBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    missingId: {
      // The search runs from cancel to deviceName; the first id not found is the one reported.
      id = R.id.cancel;
      TextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.confirm;
      TextView confirm = ViewBindings.findChildViewById(rootView, id);
      if (confirm == null) {
        break missingId;
      }

      id = R.id.deviceId;
      TextView deviceId = ViewBindings.findChildViewById(rootView, id);
      if (deviceId == null) {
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

      // The cast demands a CardView root; another root type throws ClassCastException instead of
      // the missing-view error.
      return new DialogFragmentDeviceReconnectBinding((CardView) rootView, cancel, confirm, deviceId,
          deviceImg, deviceName);
    }
    // For example, a layout without deviceImg but with the three TextViews before it produces a
    // message ending in id/deviceImg.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
