/*
 * Binds the item_rv_scan_result layout, a ConstraintLayout row holding a MaterialButton named
 * connect, an image view named icon and two text views named mac and name. inflate creates the
 * tree and defers to bind. bind resolves connect, icon, mac and name in that order and throws on
 * the first one that is missing. The root is kept only in the private field returned by getRoot.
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

public final class ItemRvScanResultBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton connect;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView mac;

  @NonNull
  public final TextView name;

  private ItemRvScanResultBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton connect, @NonNull ImageView icon, @NonNull TextView mac,
      @NonNull TextView name) {
    this.rootView = rootView;
    this.connect = connect;
    this.icon = icon;
    this.mac = mac;
    this.name = name;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRvScanResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRvScanResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout parameters here. The child is attached by the
    // addView call below when requested, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.item_rv_scan_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRvScanResultBinding bind(@NonNull View rootView) {
    // Because id is reassigned before each lookup, a failure on mac reports mac rather than
    // connect or icon, which were already found.
    int id;
    missingId: {
      id = R.id.connect;
      MaterialButton connect = ViewBindings.findChildViewById(rootView, id);
      if (connect == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.mac;
      TextView mac = ViewBindings.findChildViewById(rootView, id);
      if (mac == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout. A different root type fails here with a
      // ClassCastException, but only after all four children have been found.
      return new ItemRvScanResultBinding((ConstraintLayout) rootView, connect, icon, mac, name);
    }
    // Reached only through a break, so id is always set when its name is resolved for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
