/*
 * Holds typed references to the six child views of the fragment_hw_device_scan layout, whose root
 * is a LinearLayout. Either inflate overload inflates that layout and passes the root to bind, and
 * bind can also be called on an existing root. bind builds the object only after every lookup
 * succeeds; otherwise it throws, naming the first id that was not found.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvolix.shenai.R;

public final class FragmentHwDeviceScanBinding implements ViewBinding {
  /**
   * Filled by casting the view given to bind, so the layout root must be a LinearLayout or bind
   * throws ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView reScan;

  @NonNull
  public final RecyclerView rvScan;

  @NonNull
  public final ImageView scanImg;

  @NonNull
  public final LinearLayout scanLayout;

  @NonNull
  public final ConstraintLayout scanResultLayout;

  @NonNull
  public final TextView title;

  /**
   * Private, so bind is the only caller, and it passes arguments only after checking each one is
   * non-null.
   */
  private FragmentHwDeviceScanBinding(@NonNull LinearLayout rootView, @NonNull TextView reScan,
      @NonNull RecyclerView rvScan, @NonNull ImageView scanImg, @NonNull LinearLayout scanLayout,
      @NonNull ConstraintLayout scanResultLayout, @NonNull TextView title) {
    this.rootView = rootView;
    this.reScan = reScan;
    this.rvScan = rvScan;
    this.scanImg = scanImg;
    this.scanLayout = scanLayout;
    this.scanResultLayout = scanResultLayout;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the root is inflated without layout params from any ViewGroup.
   */
  @NonNull
  public static FragmentHwDeviceScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHwDeviceScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, whatever the flag says. Attaching during inflation would make
    // inflate return the parent rather than the layout root that bind casts, so addView attaches
    // it below instead.
    View root = inflater.inflate(R.layout.fragment_hw_device_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHwDeviceScanBinding bind(@NonNull View rootView) {
    // Looks up each required view in order; the first missing one breaks out with its id.
    int id;
    // Lookups run in the order reScan, rvScan, scanImg, scanLayout, scanResultLayout, title. After
    // a break, id holds the last one tried, and that is the one reported.
    missingId: {
      id = R.id.reScan;
      TextView reScan = ViewBindings.findChildViewById(rootView, id);
      if (reScan == null) {
        break missingId;
      }

      id = R.id.rvScan;
      RecyclerView rvScan = ViewBindings.findChildViewById(rootView, id);
      if (rvScan == null) {
        break missingId;
      }

      id = R.id.scanImg;
      ImageView scanImg = ViewBindings.findChildViewById(rootView, id);
      if (scanImg == null) {
        break missingId;
      }

      id = R.id.scanLayout;
      LinearLayout scanLayout = ViewBindings.findChildViewById(rootView, id);
      if (scanLayout == null) {
        break missingId;
      }

      id = R.id.scanResultLayout;
      ConstraintLayout scanResultLayout = ViewBindings.findChildViewById(rootView, id);
      if (scanResultLayout == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all six views were found.
      return new FragmentHwDeviceScanBinding((LinearLayout) rootView, reScan, rvScan, scanImg,
          scanLayout, scanResultLayout, title);
    }
    // Example: with rvScan and title both absent, the break happens at rvScan, so the message
    // names id/rvScan and the remaining ids are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
