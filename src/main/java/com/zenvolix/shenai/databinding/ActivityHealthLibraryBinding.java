/*
 * Exposes the library list and the SmartRefreshLayout around the page from
 * activity_health_library. inflate always ends in bind. bind checks libraryList and then
 * refreshLayout, and returns the holder only when both exist. Otherwise it throws a
 * NullPointerException naming the first missing id.
 */
package com.zenvolix.shenai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.zenvolix.shenai.R;

/**
 * Binds activity_health_library.
 */
public final class ActivityHealthLibraryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView libraryList;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  private ActivityHealthLibraryBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView libraryList, @NonNull SmartRefreshLayout refreshLayout) {
    this.rootView = rootView;
    this.libraryList = libraryList;
    this.refreshLayout = refreshLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the root with its concrete LinearLayout type.
    return rootView;
  }

  @NonNull
  public static ActivityHealthLibraryBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHealthLibraryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, only shapes layout params here. Attaching is done by hand below, so
    // attachToParent true with a null parent fails in addView.
    View root = inflater.inflate(R.layout.activity_health_library, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHealthLibraryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.libraryList;
      // The lookup covers the whole subtree under the root, so views nested inside other
      // containers are found too.
      RecyclerView libraryList = ViewBindings.findChildViewById(rootView, id);
      if (libraryList == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      // Reached only when libraryList was found. If both views are missing, the message names
      // libraryList, because id still holds its value.
      if (refreshLayout == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast.
      return new ActivityHealthLibraryBinding((LinearLayout) rootView, libraryList, refreshLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
