/*
 * Connects the fragment_mine layout to typed fields so callers reach its eleven named views
 * without doing their own lookups. Either inflate overload builds the view tree and hands it to
 * bind. bind finds each view by id in a fixed order and builds the binding only when every one is
 * present; otherwise it throws and names the first id it could not find. getRoot returns the
 * NestedScrollView at the top of the tree, and every field keeps the same view for the life of the
 * binding.
 */
package com.zenvolix.shenai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvolix.shenai.R;
import com.google.android.material.imageview.ShapeableImageView;

/**
 * Holds only final references, so one instance matches one inflated tree; inflating again yields a
 * new binding over new view objects.
 */
public final class FragmentMineBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final ShapeableImageView avatar;

  @NonNull
  public final ShapeableImageView doctorAvatar1;

  @NonNull
  public final ShapeableImageView doctorAvatar2;

  @NonNull
  public final ShapeableImageView doctorAvatar3;

  @NonNull
  public final LinearLayout doctorTeamLayout;

  @NonNull
  public final TextView doctorTitle;

  @NonNull
  public final LinearLayout familyReportLayout;

  @NonNull
  public final TextView genderAge;

  @NonNull
  public final ConstraintLayout mineLayout;

  @NonNull
  public final TextView name;

  @NonNull
  public final RecyclerView rvMineFun;

  /**
   * Private so that every instance comes from bind, the only place that checks all eleven views
   * exist before the fields are set.
   */
  private FragmentMineBinding(@NonNull NestedScrollView rootView,
      @NonNull ShapeableImageView avatar, @NonNull ShapeableImageView doctorAvatar1,
      @NonNull ShapeableImageView doctorAvatar2, @NonNull ShapeableImageView doctorAvatar3,
      @NonNull LinearLayout doctorTeamLayout, @NonNull TextView doctorTitle,
      @NonNull LinearLayout familyReportLayout, @NonNull TextView genderAge,
      @NonNull ConstraintLayout mineLayout, @NonNull TextView name,
      @NonNull RecyclerView rvMineFun) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.doctorAvatar1 = doctorAvatar1;
    this.doctorAvatar2 = doctorAvatar2;
    this.doctorAvatar3 = doctorAvatar3;
    this.doctorTeamLayout = doctorTeamLayout;
    this.doctorTitle = doctorTitle;
    this.familyReportLayout = familyReportLayout;
    this.genderAge = genderAge;
    this.mineLayout = mineLayout;
    this.name = name;
    this.rvMineFun = rvMineFun;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand with no parent: no layout params come from a container and nothing is attached, so
    // the caller must add getRoot() to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root; attachment
    // stays false here and is done below by hand, so the returned view is the new root rather than
    // the parent.
    View root = inflater.inflate(R.layout.fragment_mine, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true; with a null parent this line
      // throws before bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMineBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Each lookup sets id first and breaks out on null, so after a break id still holds the
    // missing view's id. For example, if avatar is found but doctorAvatar1 is not, the error names
    // doctorAvatar1 and the later ids are never checked.
    missingId: {
      id = R.id.avatar;
      ShapeableImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.doctorAvatar1;
      ShapeableImageView doctorAvatar1 = ViewBindings.findChildViewById(rootView, id);
      if (doctorAvatar1 == null) {
        break missingId;
      }

      id = R.id.doctorAvatar2;
      ShapeableImageView doctorAvatar2 = ViewBindings.findChildViewById(rootView, id);
      if (doctorAvatar2 == null) {
        break missingId;
      }

      id = R.id.doctorAvatar3;
      ShapeableImageView doctorAvatar3 = ViewBindings.findChildViewById(rootView, id);
      if (doctorAvatar3 == null) {
        break missingId;
      }

      id = R.id.doctorTeamLayout;
      LinearLayout doctorTeamLayout = ViewBindings.findChildViewById(rootView, id);
      if (doctorTeamLayout == null) {
        break missingId;
      }

      id = R.id.doctorTitle;
      TextView doctorTitle = ViewBindings.findChildViewById(rootView, id);
      if (doctorTitle == null) {
        break missingId;
      }

      id = R.id.familyReportLayout;
      LinearLayout familyReportLayout = ViewBindings.findChildViewById(rootView, id);
      if (familyReportLayout == null) {
        break missingId;
      }

      id = R.id.genderAge;
      TextView genderAge = ViewBindings.findChildViewById(rootView, id);
      if (genderAge == null) {
        break missingId;
      }

      id = R.id.mineLayout;
      ConstraintLayout mineLayout = ViewBindings.findChildViewById(rootView, id);
      if (mineLayout == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.rvMineFun;
      RecyclerView rvMineFun = ViewBindings.findChildViewById(rootView, id);
      if (rvMineFun == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded; the cast still relies on the root being a
      // NestedScrollView.
      return new FragmentMineBinding((NestedScrollView) rootView, avatar, doctorAvatar1,
          doctorAvatar2, doctorAvatar3, doctorTeamLayout, doctorTitle, familyReportLayout,
          genderAge, mineLayout, name, rvMineFun);
    }
    // Turns the numeric id into its resource name, in the package:type/entry form, so the message
    // says which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
