/*
 * Holds the views of the dialog_fragment_bind_doctor_info layout: a LinearLayout root with five
 * TextViews, two ImageViews and a RecyclerView found by id. Either inflate overload inflates the
 * layout and passes the tree to bind. bind looks up each child in turn and returns an instance
 * only when all eight exist; otherwise it throws naming the first id it could not find. The fields
 * are public and final, so callers read them directly and cannot swap them after binding.
 */
package com.zenvolix.shenai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvolix.shenai.R;

public final class DialogFragmentBindDoctorInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView bindAction;

  @NonNull
  public final ImageView close;

  @NonNull
  public final ImageView doctorAvatar;

  @NonNull
  public final TextView doctorDep;

  @NonNull
  public final TextView doctorName;

  @NonNull
  public final TextView doctorSubName;

  @NonNull
  public final RecyclerView doctorTeamRecyclerView;

  @NonNull
  public final TextView doctorTeamTitle;

  private DialogFragmentBindDoctorInfoBinding(@NonNull LinearLayout rootView,
      @NonNull TextView bindAction, @NonNull ImageView close, @NonNull ImageView doctorAvatar,
      @NonNull TextView doctorDep, @NonNull TextView doctorName, @NonNull TextView doctorSubName,
      @NonNull RecyclerView doctorTeamRecyclerView, @NonNull TextView doctorTeamTitle) {
    this.rootView = rootView;
    this.bindAction = bindAction;
    this.close = close;
    this.doctorAvatar = doctorAvatar;
    this.doctorDep = doctorDep;
    this.doctorName = doctorName;
    this.doctorSubName = doctorSubName;
    this.doctorTeamRecyclerView = doctorTeamRecyclerView;
    this.doctorTeamTitle = doctorTeamTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFragmentBindDoctorInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a detached inflation with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFragmentBindDoctorInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params here, because the attach flag passed to
    // the inflater is always false. A true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.dialog_fragment_bind_doctor_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFragmentBindDoctorInfoBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    missingId: {
      // The order of the lookups decides which id is reported: if both bindAction and close are
      // missing, only bindAction is named.
      id = R.id.bindAction;
      TextView bindAction = ViewBindings.findChildViewById(rootView, id);
      if (bindAction == null) {
        break missingId;
      }

      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.doctorAvatar;
      ImageView doctorAvatar = ViewBindings.findChildViewById(rootView, id);
      if (doctorAvatar == null) {
        break missingId;
      }

      id = R.id.doctorDep;
      TextView doctorDep = ViewBindings.findChildViewById(rootView, id);
      if (doctorDep == null) {
        break missingId;
      }

      id = R.id.doctorName;
      TextView doctorName = ViewBindings.findChildViewById(rootView, id);
      if (doctorName == null) {
        break missingId;
      }

      id = R.id.doctorSubName;
      TextView doctorSubName = ViewBindings.findChildViewById(rootView, id);
      if (doctorSubName == null) {
        break missingId;
      }

      id = R.id.doctorTeamRecyclerView;
      RecyclerView doctorTeamRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (doctorTeamRecyclerView == null) {
        break missingId;
      }

      id = R.id.doctorTeamTitle;
      TextView doctorTeamTitle = ViewBindings.findChildViewById(rootView, id);
      if (doctorTeamTitle == null) {
        break missingId;
      }

      // The LinearLayout cast relies on the layout's root type; a different root type throws
      // ClassCastException here rather than the missing-view error below.
      return new DialogFragmentBindDoctorInfoBinding((LinearLayout) rootView, bindAction, close,
          doctorAvatar, doctorDep, doctorName, doctorSubName, doctorTeamRecyclerView,
          doctorTeamTitle);
    }
    // This point is reached only by a break, with id set to the view that was just found to be
    // absent, and getResourceName renders that id as package:id/name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
