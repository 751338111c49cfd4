/*
 * Holds typed references to the item_rv_device_fun layout, whose LinearLayout root holds a single
 * title TextView. The inflate overloads inflate the layout and pass the root to bind. bind has
 * only one child to look up, so it checks that view inline rather than through a labelled block.
 */
package com.zenvolix.shenai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvolix.shenai.R;

public final class ItemRvDeviceFunBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout funLayout;

  @NonNull
  public final TextView title;

  private ItemRvDeviceFunBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout funLayout, @NonNull TextView title) {
    this.rootView = rootView;
    this.funLayout = funLayout;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRvDeviceFunBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's XML layout params are not applied and the item is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRvDeviceFunBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here; addView below does the attaching, so the
    // binding's root is always the item itself.
    View root = inflater.inflate(R.layout.item_rv_device_fun, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRvDeviceFunBinding bind(@NonNull View rootView) {
    // funLayout is the root cast to LinearLayout, so it needs no lookup and is the same object as
    // the binding's root. A root of another type throws ClassCastException here, before title is
    // looked up.
    LinearLayout rootView_ = (LinearLayout) rootView;

    int id = R.id.title;
    TextView title = ViewBindings.findChildViewById(rootView, id);
    if (title == null) {
      // Turns the numeric id into its full resource name so the exception shows which view the
      // layout lacks.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new ItemRvDeviceFunBinding((LinearLayout) rootView, rootView_, title);
  }
}
