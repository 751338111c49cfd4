/*
 * Binds the fragment_system_permission layout, a LinearLayout root that holds a NestedScrollView
 * and a RecyclerView. The inflate overloads inflate the layout and delegate to bind. bind requires
 * both children and throws with the resource name of the first missing one, checking the list
 * before the scroll view.
 */
package com.zenvolix.shenai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvolix.shenai.R;

public final class FragmentSystemPermissionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView permissionDescRecyclerView;

  @NonNull
  public final NestedScrollView scrollView;

  private FragmentSystemPermissionBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView permissionDescRecyclerView, @NonNull NestedScrollView scrollView) {
    this.rootView = rootView;
    this.permissionDescRecyclerView = permissionDescRecyclerView;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSystemPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSystemPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so bind receives this layout's root. When attachToParent is
    // true, the root is added to parent afterwards.
    View root = inflater.inflate(R.layout.fragment_system_permission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSystemPermissionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The list is looked up first, so if both ids are missing the message names
      // permissionDescRecyclerView.
      id = R.id.permissionDescRecyclerView;
      RecyclerView permissionDescRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (permissionDescRecyclerView == null) {
        break missingId;
      }

      id = R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // Because the cast happens here, a root of another type fails with ClassCastException only
      // after both children were found.
      return new FragmentSystemPermissionBinding((LinearLayout) rootView,
          permissionDescRecyclerView, scrollView);
    }
    // getResourceName turns the int left in id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
