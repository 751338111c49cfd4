/*
 * Gives typed access to the family-add layout, a LinearLayout root with an included app bar, two
 * EditTexts and two MaterialButtons. inflate loads R.layout.fragment_family_add and passes the
 * tree to bind. bind looks up the app bar first and wraps it in a nested ViewAppBarBinding, then
 * finds the four remaining views before calling the private constructor.
 */
package com.zenvolix.shenai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvolix.shenai.R;
import com.google.android.material.button.MaterialButton;

public final class FragmentFamilyAddBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the nested binding built from the app-bar view, not the view itself.
   */
  @NonNull
  public final ViewAppBarBinding appBar;

  @NonNull
  public final MaterialButton commit;

  @NonNull
  public final EditText editAuthCode;

  @NonNull
  public final EditText editPhone;

  @NonNull
  public final MaterialButton getAuthCode;

  private FragmentFamilyAddBinding(@NonNull LinearLayout rootView,
      @NonNull ViewAppBarBinding appBar, @NonNull MaterialButton commit,
      @NonNull EditText editAuthCode, @NonNull EditText editPhone,
      @NonNull MaterialButton getAuthCode) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.commit = commit;
    this.editAuthCode = editAuthCode;
    this.editPhone = editPhone;
    this.getAuthCode = getAuthCode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFamilyAddBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFamilyAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; parent only feeds layout params, and addView below attaches when
    // asked.
    View root = inflater.inflate(R.layout.fragment_family_add, parent, false);
    // parent must not be null here, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFamilyAddBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup, so the exception raised after a break names the first
    // absent view. The app bar comes first, so if it is missing nothing else is searched.
    missingId: {
      id = R.id.appBar;
      View appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }
      // This runs before the remaining lookups, so it is called even when a later view turns out
      // to be missing and bind still throws.
      ViewAppBarBinding binding_appBar = ViewAppBarBinding.bind(appBar);

      id = R.id.commit;
      MaterialButton commit = ViewBindings.findChildViewById(rootView, id);
      if (commit == null) {
        break missingId;
      }

      id = R.id.editAuthCode;
      EditText editAuthCode = ViewBindings.findChildViewById(rootView, id);
      if (editAuthCode == null) {
        break missingId;
      }

      id = R.id.editPhone;
      EditText editPhone = ViewBindings.findChildViewById(rootView, id);
      if (editPhone == null) {
        break missingId;
      }

      id = R.id.getAuthCode;
      MaterialButton getAuthCode = ViewBindings.findChildViewById(rootView, id);
      if (getAuthCode == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new FragmentFamilyAddBinding((LinearLayout) rootView, binding_appBar, commit,
          editAuthCode, editPhone, getAuthCode);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
