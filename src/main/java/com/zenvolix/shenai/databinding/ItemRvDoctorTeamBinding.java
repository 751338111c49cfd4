/*
 * Wraps the item_rv_doctor_team layout, whose root is a single TextView, so teamDoctorInfo and the
 * root refer to the same view. Both inflate overloads finish in bind. bind checks the view for
 * null and casts it, without looking up any child.
 */
package com.zenvolix.shenai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenvolix.shenai.R;

public final class ItemRvDoctorTeamBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView teamDoctorInfo;

  private ItemRvDoctorTeamBinding(@NonNull TextView rootView,
      @NonNull TextView teamDoctorInfo) {
    this.rootView = rootView;
    this.teamDoctorInfo = teamDoctorInfo;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRvDoctorTeamBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRvDoctorTeamBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies only layout params here; attaching, if asked for, is done by addView so
    // the binding's root stays the TextView.
    View root = inflater.inflate(R.layout.item_rv_doctor_team, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRvDoctorTeamBinding bind(@NonNull View rootView) {
    // bind has no child lookups, so this explicit check is its only null guard, and the message
    // names the argument.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the layout's root is not a TextView.
    TextView rootView_ = (TextView) rootView;

    return new ItemRvDoctorTeamBinding((TextView) rootView, rootView_);
  }
}
