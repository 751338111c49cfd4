/*
 * Binds the fragment_set_sleep layout, a LinearLayout root whose only bound child is an app bar,
 * exposed as a nested ViewAppBarBinding. bind finds the appBar container by id and throws, naming
 * it, if it is absent. Otherwise it passes the container to ViewAppBarBinding.bind to resolve the
 * bar's inner views.
 */
package com.zenvolix.shenai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvolix.shenai.R;

public final class FragmentSetSleepBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ViewAppBarBinding appBar;

  /**
   * Private; instances come only from bind once the app bar binding exists.
   */
  private FragmentSetSleepBinding(@NonNull LinearLayout rootView, @NonNull ViewAppBarBinding appBar) {
    this.rootView = rootView;
    this.appBar = appBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSetSleepBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSetSleepBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params; it must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_set_sleep, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSetSleepBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.appBar;
      View appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }
      // Reached only when the container was found; the resulting binding, not the raw view, is
      // what gets stored.
      ViewAppBarBinding binding_appBar = ViewAppBarBinding.bind(appBar);

      return new FragmentSetSleepBinding((LinearLayout) rootView, binding_appBar);
    }
    // The only id this method can report is appBar, since no other id is ever assigned.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
