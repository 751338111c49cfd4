/*
 * Binds a health library list row. It has a LinearLayout root with a cover image and title and
 * description texts. Inflate creates the row and passes it to bind, which treats the root as
 * healthLibLayout and looks up the other three children. It returns a complete binding or throws
 * naming the missing id.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvolix.shenai.R;

/**
 * Binds item_rv_health_library.
 */
public final class ItemRvHealthLibraryBinding implements ViewBinding {
  /**
   * Same reference as healthLibLayout. getRoot exposes it for attaching the row.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout healthLibLayout;

  @NonNull
  public final ImageView libraryItemCover;

  @NonNull
  public final TextView libraryItemDesc;

  @NonNull
  public final TextView libraryItemTitle;

  private ItemRvHealthLibraryBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout healthLibLayout, @NonNull ImageView libraryItemCover, @NonNull TextView libraryItemDesc, @NonNull TextView libraryItemTitle) {
    this.rootView = rootView;
    this.healthLibLayout = healthLibLayout;
    this.libraryItemCover = libraryItemCover;
    this.libraryItemDesc = libraryItemDesc;
    this.libraryItemTitle = libraryItemTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRvHealthLibraryBinding inflate(@NonNull LayoutInflater inflater) {
    // The no-parent form: the row comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRvHealthLibraryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and then added to parent only on request. A true attachToParent with a
    // null parent fails at addView.
    View root = inflater.inflate(R.layout.item_rv_health_library, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRvHealthLibraryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is cast before any id is set. A wrong root type throws ClassCastException and
      // never reaches the missing-id path, which only a break can enter.
      LinearLayout healthLibLayout = (LinearLayout) rootView;

      id = R.id.libraryItemCover;
      // Lookups run in the order cover, description, title. The first absent one is the one
      // reported.
      ImageView libraryItemCover = ViewBindings.findChildViewById(rootView, id);
      if (libraryItemCover == null) {
        break missingId;
      }

      id = R.id.libraryItemDesc;
      TextView libraryItemDesc = ViewBindings.findChildViewById(rootView, id);
      if (libraryItemDesc == null) {
        break missingId;
      }

      id = R.id.libraryItemTitle;
      TextView libraryItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (libraryItemTitle == null) {
        break missingId;
      }

      return new ItemRvHealthLibraryBinding((LinearLayout) rootView, healthLibLayout, libraryItemCover, libraryItemDesc, libraryItemTitle);
    }
    // id here always holds the id whose lookup returned null, because every break follows its own
    // assignment.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
