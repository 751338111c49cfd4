/*
 * Binds the fragment_user_init layout, a form on a LinearLayout root with an included app bar, a
 * name EditText, a gender TabLayout, birthday, height and weight rows with their TextViews, and a
 * save button. The inflate overloads inflate the layout and pass its root to bind. bind checks ten
 * children in a fixed order. The app bar is found as a plain View and wrapped in its own
 * ViewAppBarBinding, so callers reach the bar through appBar. A missing child stops binding with a
 * NullPointerException naming its id.
 */
package com.zenvolix.shenai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvolix.shenai.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;

public final class FragmentUserInitBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A nested binding rather than a view, built from the included bar.
   */
  @NonNull
  public final ViewAppBarBinding appBar;

  @NonNull
  public final LinearLayout birthLayout;

  @NonNull
  public final TextView birthday;

  @NonNull
  public final TabLayout genderTabLayout;

  @NonNull
  public final TextView height;

  @NonNull
  public final LinearLayout heightLayout;

  @NonNull
  public final EditText name;

  @NonNull
  public final MaterialButton save;

  @NonNull
  public final TextView weight;

  @NonNull
  public final LinearLayout weightLayout;

  private FragmentUserInitBinding(@NonNull LinearLayout rootView, @NonNull ViewAppBarBinding appBar,
      @NonNull LinearLayout birthLayout, @NonNull TextView birthday,
      @NonNull TabLayout genderTabLayout, @NonNull TextView height,
      @NonNull LinearLayout heightLayout, @NonNull EditText name, @NonNull MaterialButton save,
      @NonNull TextView weight, @NonNull LinearLayout weightLayout) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.birthLayout = birthLayout;
    this.birthday = birthday;
    this.genderTabLayout = genderTabLayout;
    this.height = height;
    this.heightLayout = heightLayout;
    this.name = name;
    this.save = save;
    this.weight = weight;
    this.weightLayout = weightLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUserInitBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so no parent-specific layout parameters are created for the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserInitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done after inflation, so bind always receives the inflated root.
    View root = inflater.inflate(R.layout.fragment_user_init, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUserInitBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step records its id before the lookup, so the exception names the first missing view in
    // the order appBar, birthLayout, birthday, genderTabLayout, height, heightLayout, name, save,
    // weight, weightLayout.
    missingId: {
      id = R.id.appBar;
      // Found as a plain View because the typed wrapping is left to ViewAppBarBinding.bind on the
      // following step.
      View appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }
      // The nested bind runs before the remaining lookups, so the app bar is bound even when a
      // later view is missing and this method throws.
      ViewAppBarBinding binding_appBar = ViewAppBarBinding.bind(appBar);

      id = R.id.birthLayout;
      // birthday, height and weight each pair a TextView with a LinearLayout row, and both members
      // of every pair are required.
      LinearLayout birthLayout = ViewBindings.findChildViewById(rootView, id);
      if (birthLayout == null) {
        break missingId;
      }

      id = R.id.birthday;
      TextView birthday = ViewBindings.findChildViewById(rootView, id);
      if (birthday == null) {
        break missingId;
      }

      id = R.id.genderTabLayout;
      TabLayout genderTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (genderTabLayout == null) {
        break missingId;
      }

      id = R.id.height;
      TextView height = ViewBindings.findChildViewById(rootView, id);
      if (height == null) {
        break missingId;
      }

      id = R.id.heightLayout;
      LinearLayout heightLayout = ViewBindings.findChildViewById(rootView, id);
      if (heightLayout == null) {
        break missingId;
      }

      id = R.id.name;
      EditText name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.save;
      MaterialButton save = ViewBindings.findChildViewById(rootView, id);
      if (save == null) {
        break missingId;
      }

      id = R.id.weight;
      TextView weight = ViewBindings.findChildViewById(rootView, id);
      if (weight == null) {
        break missingId;
      }

      id = R.id.weightLayout;
      LinearLayout weightLayout = ViewBindings.findChildViewById(rootView, id);
      if (weightLayout == null) {
        break missingId;
      }

      // Passes the nested binding rather than the raw app bar view. The cast needs a LinearLayout
      // root.
      return new FragmentUserInitBinding((LinearLayout) rootView, binding_appBar, birthLayout,
          birthday, genderTabLayout, height, heightLayout, name, save, weight, weightLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
