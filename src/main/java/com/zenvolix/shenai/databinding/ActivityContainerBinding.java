/*
 * Gives typed access to fcView, the fragment container in activity_container. Every inflate path
 * ends in bind. bind fails fast with a NullPointerException naming the id when fcView is missing
 * from the inflated tree.
 */
package com.zenvolix.shenai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvolix.shenai.R;
import androidx.fragment.app.FragmentContainerView;

/**
 * Binding for the activity_container layout: one fragment container filling the screen.
 */
public final class ActivityContainerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FragmentContainerView fcView;

  private ActivityContainerBinding(@NonNull FrameLayout rootView, @NonNull FragmentContainerView fcView) {
    this.rootView = rootView;
    this.fcView = fcView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityContainerBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand that inflates with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the parent only shapes layout params; adding is done by hand next. A
    // true flag with a null parent therefore throws in addView.
    View root = inflater.inflate(R.layout.activity_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityContainerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.fcView;
      FragmentContainerView fcView = ViewBindings.findChildViewById(rootView, id);
      if (fcView == null) {
        break missingId;
      }

      // The root view must be a FrameLayout for this cast to succeed.
      return new ActivityContainerBinding((FrameLayout) rootView, fcView);
    }
    // getResourceName turns the numeric id into a package:id/fcView name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
