/*
 * Binds a layout with a single RecyclerView under a LinearLayout root. inflate builds the tree and
 * calls bind. bind finds the list or throws, naming its id, so the returned object always has a
 * non-null rvDeviceSelect.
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

import com.zenvolix.shenai.R;

public final class FragmentDeviceSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvDeviceSelect;

  private FragmentDeviceSelectBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvDeviceSelect) {
    this.rootView = rootView;
    this.rvDeviceSelect = rvDeviceSelect;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDeviceSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDeviceSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; attaching is done by addView, so bind receives
    // the inflated root.
    View root = inflater.inflate(R.layout.fragment_device_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDeviceSelectBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id.
    int id;
    missingId: {
      // This is the only lookup, so any missing-view message can only name rvDeviceSelect. A view
      // of another type under this id throws ClassCastException instead.
      id = R.id.rvDeviceSelect;
      RecyclerView rvDeviceSelect = ViewBindings.findChildViewById(rootView, id);
      if (rvDeviceSelect == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new FragmentDeviceSelectBinding((LinearLayout) rootView, rvDeviceSelect);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
