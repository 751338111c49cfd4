/*
 * Exposes the phone and code inputs and the two tappable texts of activity_login. inflate ends in
 * bind. bind checks editAuthCode, editPhone, getAuthCode and loginRegister in that order and
 * builds the holder only when all four exist. Otherwise it throws a NullPointerException naming
 * the first one missing. getAuthCode is a public view field, not a method.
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

/**
 * Binds activity_login.
 */
public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText editAuthCode;

  @NonNull
  public final EditText editPhone;

  @NonNull
  public final TextView getAuthCode;

  @NonNull
  public final TextView loginRegister;

  private ActivityLoginBinding(@NonNull LinearLayout rootView, @NonNull EditText editAuthCode, @NonNull EditText editPhone, @NonNull TextView getAuthCode, @NonNull TextView loginRegister) {
    this.rootView = rootView;
    this.editAuthCode = editAuthCode;
    this.editPhone = editPhone;
    this.getAuthCode = getAuthCode;
    this.loginRegister = loginRegister;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the root as a LinearLayout rather than a plain View.
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached tree; the caller adds getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false uses parent only for layout params. The manual addView
    // below requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    int id;
    // Every failed lookup breaks out with id still set to the id being checked. For example, if
    // editPhone and loginRegister are both absent, the search stops at editPhone and that is the
    // only id reported.
    missingId: {
      id = R.id.editAuthCode;
      // findChildViewById searches the descendants below the root and returns null instead of
      // throwing when no view matches.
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
      TextView getAuthCode = ViewBindings.findChildViewById(rootView, id);
      if (getAuthCode == null) {
        break missingId;
      }

      id = R.id.loginRegister;
      TextView loginRegister = ViewBindings.findChildViewById(rootView, id);
      if (loginRegister == null) {
        break missingId;
      }

      // Reached only when all four lookups succeed. The root must be a LinearLayout for the cast.
      return new ActivityLoginBinding((LinearLayout) rootView, editAuthCode, editPhone, getAuthCode, loginRegister);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
