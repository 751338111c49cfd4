/*
 * Binds the item_rv_health_card_hr layout: a FrameLayout root with a background image, a date, a
 * title, a subtitle, a LineChart and a plain View with the id singleFlag. Both inflate overloads
 * inflate the layout and pass the root to bind. bind fetches the six children in order and builds
 * the binding only when all are present. cardLayout reuses the root, so it involves no lookup.
 */
package com.zenvolix.shenai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.github.mikephil.charting.charts.LineChart;

import com.zenvolix.shenai.R;

/**
 * Binds item_rv_health_card_hr.
 */
public final class ItemRvHealthCardHrBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView bgImg;

  /**
   * This is the same object as rootView, taken from the root by a cast.
   */
  @NonNull
  public final FrameLayout cardLayout;

  @NonNull
  public final LineChart chart;

  @NonNull
  public final TextView date;

  /**
   * This is typed as plain View, so any view type carrying this id satisfies the lookup.
   */
  @NonNull
  public final View singleFlag;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  private ItemRvHealthCardHrBinding(@NonNull FrameLayout rootView, @NonNull ImageView bgImg, @NonNull FrameLayout cardLayout, @NonNull LineChart chart, @NonNull TextView date, @NonNull View singleFlag, @NonNull TextView subtitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.bgImg = bgImg;
    this.cardLayout = cardLayout;
    this.chart = chart;
    this.date = date;
    this.singleFlag = singleFlag;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRvHealthCardHrBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRvHealthCardHrBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params here. Adding to the parent depends on attachToParent
    // below.
    View root = inflater.inflate(R.layout.item_rv_health_card_hr, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRvHealthCardHrBinding bind(@NonNull View rootView) {
    int id;
    // The order is bgImg, chart, date, singleFlag, subtitle, title. id is updated before every
    // search, so a missing chart is reported even if later views are also absent.
    missingId: {
      id = R.id.bgImg;
      ImageView bgImg = ViewBindings.findChildViewById(rootView, id);
      if (bgImg == null) {
        break missingId;
      }

      // This is a cast rather than a search, so it never triggers the missing-view path. A wrong
      // root type throws ClassCastException instead.
      FrameLayout cardLayout = (FrameLayout) rootView;

      id = R.id.chart;
      LineChart chart = ViewBindings.findChildViewById(rootView, id);
      if (chart == null) {
        break missingId;
      }

      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.singleFlag;
      // There is no narrowing to a subtype here, so this lookup can only fail by the id being
      // absent.
      View singleFlag = ViewBindings.findChildViewById(rootView, id);
      if (singleFlag == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ItemRvHealthCardHrBinding((FrameLayout) rootView, bgImg, cardLayout, chart, date, singleFlag, subtitle, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
