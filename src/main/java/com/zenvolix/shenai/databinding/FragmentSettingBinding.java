/*
 * Binds the views of the fragment_setting layout into typed fields, so callers can reach the
 * account, goal, notification and cache controls and the quit button without repeated lookups.
 * Either inflate overload builds the view tree and hands its root to bind. bind finds each
 * required child by id and calls the private constructor only when all seven are found; otherwise
 * it throws, naming the first id it could not find. The root must be a LinearLayout, and instances
 * keep no state beyond these view references.
 */
package com.zenvolix.shenai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvolix.shenai.R;
import com.google.android.material.button.MaterialButton;

public final class FragmentSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView account;

  @NonNull
  public final FrameLayout cacheLayout;

  @NonNull
  public final TextView cacheSize;

  @NonNull
  public final TextView clearCache;

  @NonNull
  public final TextView goal;

  @NonNull
  public final TextView notification;

  @NonNull
  public final MaterialButton quit;

  /**
   * Private, so every instance comes from bind, which has already checked that each argument is
   * non-null.
   */
  private FragmentSettingBinding(@NonNull LinearLayout rootView, @NonNull TextView account,
      @NonNull FrameLayout cacheLayout, @NonNull TextView cacheSize, @NonNull TextView clearCache,
      @NonNull TextView goal, @NonNull TextView notification, @NonNull MaterialButton quit) {
    this.rootView = rootView;
    this.account = account;
    this.cacheLayout = cacheLayout;
    this.cacheSize = cacheSize;
    this.clearCache = clearCache;
    this.goal = goal;
    this.notification = notification;
    this.quit = quit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout parameters from the XML are not resolved
    // against any container until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, and the root is added afterwards when
    // attachToParent is true, so bind always receives the layout's own root rather than the
    // parent. Passing parent still lets the root's layout parameters be generated for that parent
    // type.
    View root = inflater.inflate(R.layout.fragment_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup first stores its id in id, so a break leaves id holding the one that failed. The
    // lookups run in this order, so with both goal and quit absent the error names goal.
    missingId: {
      id = R.id.account;
      // findChildViewById searches below rootView, so these ids must belong to descendants, not to
      // the root itself.
      TextView account = ViewBindings.findChildViewById(rootView, id);
      if (account == null) {
        break missingId;
      }

      id = R.id.cacheLayout;
      FrameLayout cacheLayout = ViewBindings.findChildViewById(rootView, id);
      if (cacheLayout == null) {
        break missingId;
      }

      id = R.id.cacheSize;
      TextView cacheSize = ViewBindings.findChildViewById(rootView, id);
      if (cacheSize == null) {
        break missingId;
      }

      id = R.id.clearCache;
      TextView clearCache = ViewBindings.findChildViewById(rootView, id);
      if (clearCache == null) {
        break missingId;
      }

      id = R.id.goal;
      TextView goal = ViewBindings.findChildViewById(rootView, id);
      if (goal == null) {
        break missingId;
      }

      id = R.id.notification;
      TextView notification = ViewBindings.findChildViewById(rootView, id);
      if (notification == null) {
        break missingId;
      }

      id = R.id.quit;
      MaterialButton quit = ViewBindings.findChildViewById(rootView, id);
      if (quit == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the bound view is not a LinearLayout, and that
      // only happens after all seven children were found.
      return new FragmentSettingBinding((LinearLayout) rootView, account, cacheLayout, cacheSize,
          clearCache, goal, notification, quit);
    }
    // Converts the failing numeric id to its full resource name, so the message shows the layout's
    // id rather than an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
