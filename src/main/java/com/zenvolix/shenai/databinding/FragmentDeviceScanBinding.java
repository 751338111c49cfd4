/*
 * Binds the device scan screen's nine child views under a LinearLayout root: two images, four text
 * views, a RecyclerView, a FrameLayout and a nested ConstraintLayout. inflate builds the tree and
 * calls bind. bind searches the ids in a fixed order and throws at the first one missing, naming
 * it. The private constructor is reached only when all nine are found, so no field is ever null.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvolix.shenai.R;

public final class FragmentDeviceScanBinding implements ViewBinding {
  /**
   * Typed LinearLayout to match the cast in bind, while scanStopLayout below is a ConstraintLayout
   * inside it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgScan;

  @NonNull
  public final ImageView imgScanStop;

  @NonNull
  public final TextView reScan;

  @NonNull
  public final RecyclerView rvScanResult;

  @NonNull
  public final FrameLayout scanListTitle;

  @NonNull
  public final TextView scanStatus;

  @NonNull
  public final ConstraintLayout scanStopLayout;

  @NonNull
  public final TextView scanSubtitle;

  @NonNull
  public final TextView titleScanFinish;

  private FragmentDeviceScanBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgScan,
      @NonNull ImageView imgScanStop, @NonNull TextView reScan,
      @NonNull RecyclerView rvScanResult, @NonNull FrameLayout scanListTitle,
      @NonNull TextView scanStatus, @NonNull ConstraintLayout scanStopLayout,
      @NonNull TextView scanSubtitle, @NonNull TextView titleScanFinish) {
    this.rootView = rootView;
    this.imgScan = imgScan;
    this.imgScanStop = imgScanStop;
    this.reScan = reScan;
    this.rvScanResult = rvScanResult;
    this.scanListTitle = scanListTitle;
    this.scanStatus = scanStatus;
    this.scanStopLayout = scanStopLayout;
    this.scanSubtitle = scanSubtitle;
    this.titleScanFinish = titleScanFinish;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDeviceScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDeviceScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies only layout params; a true attachToParent needs a non-null parent for
    // addView.
    View root = inflater.inflate(R.layout.fragment_device_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDeviceScanBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id.
    int id;
    // The lookup order follows the field order, from imgScan to titleScanFinish. For example, if
    // scanStopLayout is absent, six lookups succeed, id holds R.id.scanStopLayout, and
    // scanSubtitle and titleScanFinish are never searched.
    missingId: {
      id = R.id.imgScan;
      ImageView imgScan = ViewBindings.findChildViewById(rootView, id);
      if (imgScan == null) {
        break missingId;
      }

      id = R.id.imgScanStop;
      ImageView imgScanStop = ViewBindings.findChildViewById(rootView, id);
      if (imgScanStop == null) {
        break missingId;
      }

      id = R.id.reScan;
      TextView reScan = ViewBindings.findChildViewById(rootView, id);
      if (reScan == null) {
        break missingId;
      }

      id = R.id.rvScanResult;
      // The view under this id must be a RecyclerView, or the assignment throws ClassCastException
      // before any null check.
      RecyclerView rvScanResult = ViewBindings.findChildViewById(rootView, id);
      if (rvScanResult == null) {
        break missingId;
      }

      id = R.id.scanListTitle;
      FrameLayout scanListTitle = ViewBindings.findChildViewById(rootView, id);
      if (scanListTitle == null) {
        break missingId;
      }

      id = R.id.scanStatus;
      TextView scanStatus = ViewBindings.findChildViewById(rootView, id);
      if (scanStatus == null) {
        break missingId;
      }

      id = R.id.scanStopLayout;
      // Each child must match its own declared type, independent of the root's type.
      ConstraintLayout scanStopLayout = ViewBindings.findChildViewById(rootView, id);
      if (scanStopLayout == null) {
        break missingId;
      }

      id = R.id.scanSubtitle;
      TextView scanSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (scanSubtitle == null) {
        break missingId;
      }

      id = R.id.titleScanFinish;
      TextView titleScanFinish = ViewBindings.findChildViewById(rootView, id);
      if (titleScanFinish == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameter order. There are two ImageViews and
      // four TextViews, so swapping two of the same type would still compile but bind fields to
      // the wrong views.
      return new FragmentDeviceScanBinding((LinearLayout) rootView, imgScan, imgScanStop, reScan,
          rvScanResult, scanListTitle, scanStatus, scanStopLayout, scanSubtitle, titleScanFinish);
    }
    // getResourceName turns the stored id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
