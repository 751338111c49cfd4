/*
 * Binds the item_rv_health_card_spo2h layout, the largest of these cards. Its FrameLayout root
 * holds a background image, a date, a label, a title, a subtitle, a Spo2Bar exposed as chart, and
 * a CusIndicatorBar. The inflate overloads inflate the layout and hand the root to bind. bind
 * resolves seven children by id and returns a binding only when every one exists. cardLayout is
 * the root itself, so it is never searched for.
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
import com.zenvolix.shenai.view.CusIndicatorBar;
import com.zenvolix.shenai.view.Spo2Bar;

import com.zenvolix.shenai.R;

/**
 * Binds item_rv_health_card_spo2h.
 */
public final class ItemRvHealthCardSpo2hBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView bgImg;

  @NonNull
  public final FrameLayout cardLayout;

  /**
   * This is typed as Spo2Bar, so a view of another type under this id would throw
   * ClassCastException at the lookup.
   */
  @NonNull
  public final Spo2Bar chart;

  @NonNull
  public final TextView date;

  /**
   * This is a separate view from chart. Both must be present for bind to succeed.
   */
  @NonNull
  public final CusIndicatorBar indicatorBar;

  @NonNull
  public final TextView label;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  private ItemRvHealthCardSpo2hBinding(@NonNull FrameLayout rootView, @NonNull ImageView bgImg, @NonNull FrameLayout cardLayout, @NonNull Spo2Bar chart, @NonNull TextView date, @NonNull CusIndicatorBar indicatorBar, @NonNull TextView label, @NonNull TextView subtitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.bgImg = bgImg;
    this.cardLayout = cardLayout;
    this.chart = chart;
    this.date = date;
    this.indicatorBar = indicatorBar;
    this.label = label;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRvHealthCardSpo2hBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRvHealthCardSpo2hBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root takes layout params from the parent but is not attached by the inflater. The check
    // below adds it, and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_rv_health_card_spo2h, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRvHealthCardSpo2hBinding bind(@NonNull View rootView) {
    int id;
    // The lookups go bgImg, chart, date, indicatorBar, label, subtitle, title. Because id is
    // reassigned first, a layout missing indicatorBar and label reports indicatorBar.
    missingId: {
      id = R.id.bgImg;
      ImageView bgImg = ViewBindings.findChildViewById(rootView, id);
      if (bgImg == null) {
        break missingId;
      }

      // This is a cast of the root, not a search, so it cannot be the view reported as missing.
      FrameLayout cardLayout = (FrameLayout) rootView;

      id = R.id.chart;
      Spo2Bar chart = ViewBindings.findChildViewById(rootView, id);
      if (chart == null) {
        break missingId;
      }

      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.indicatorBar;
      CusIndicatorBar indicatorBar = ViewBindings.findChildViewById(rootView, id);
      if (indicatorBar == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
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

      // This is reached only after all seven lookups return non-null. The root is cast again here
      // for the private rootView field.
      return new ItemRvHealthCardSpo2hBinding((FrameLayout) rootView, bgImg, cardLayout, chart, date, indicatorBar, label, subtitle, title);
    }
    // The failing id is converted to its resource name so the message identifies the view that is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
