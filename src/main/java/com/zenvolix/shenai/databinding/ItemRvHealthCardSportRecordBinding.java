/*
 * Holds direct references to the views of a sport record card row: a FrameLayout root with a
 * background image, a sport image and three text views. Inflating goes through bind, which finds
 * each child by id in a fixed order and returns a fully populated binding or throws. Callers set
 * text and images through the public fields after binding. rootView and cardLayout both point to
 * the same root view.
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

import com.zenvolix.shenai.R;

/**
 * Binds item_rv_health_card_sport_record.
 */
public final class ItemRvHealthCardSportRecordBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Background image of the card, found as a child of the root, never the root itself.
   */
  @NonNull
  public final ImageView bgImg;

  @NonNull
  public final FrameLayout cardLayout;

  @NonNull
  public final TextView date;

  /**
   * The one view that sets this row apart from the plain sport card, which has a progress bar in
   * its place.
   */
  @NonNull
  public final ImageView sportImg;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  private ItemRvHealthCardSportRecordBinding(@NonNull FrameLayout rootView, @NonNull ImageView bgImg, @NonNull FrameLayout cardLayout, @NonNull TextView date, @NonNull ImageView sportImg, @NonNull TextView subtitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.bgImg = bgImg;
    this.cardLayout = cardLayout;
    this.date = date;
    this.sportImg = sportImg;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRvHealthCardSportRecordBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating without a parent; the result must be attached by the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRvHealthCardSportRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed so the inflater only uses parent for sizing. Adding to the parent happens in
    // the next step, and only when attachToParent is true.
    View root = inflater.inflate(R.layout.item_rv_health_card_sport_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRvHealthCardSportRecordBinding bind(@NonNull View rootView) {
    int id;
    // Control leaves this block in one of two ways: a return with all views found, or a break with
    // id set to the view that was missing. Lookup order is bgImg, date, sportImg, subtitle, title.
    missingId: {
      id = R.id.bgImg;
      ImageView bgImg = ViewBindings.findChildViewById(rootView, id);
      if (bgImg == null) {
        break missingId;
      }

      // No lookup is needed because the root is the card. A non-FrameLayout root throws
      // ClassCastException before any further checks.
      FrameLayout cardLayout = (FrameLayout) rootView;

      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.sportImg;
      ImageView sportImg = ViewBindings.findChildViewById(rootView, id);
      if (sportImg == null) {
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

      return new ItemRvHealthCardSportRecordBinding((FrameLayout) rootView, bgImg, cardLayout, date, sportImg, subtitle, title);
    }
    // Reached only through a break, so id always names a lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
