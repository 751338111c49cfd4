/*
 * Gives typed access to the home layout, whose root is a SwipeRefreshLayout that also serves as
 * the refreshLayout field. Both inflate overloads load R.layout.fragment_home and delegate to
 * bind. bind resolves seventeen children by id in a fixed order and takes the root itself for
 * refreshLayout, and only then calls the private constructor. Its fields cover image views, text
 * views, layouts and the RecyclerView rvHome. A missing child stops bind with a
 * NullPointerException that names it.
 */
package com.zenvolix.shenai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvolix.shenai.R;
import com.google.android.material.imageview.ShapeableImageView;

public final class FragmentHomeBinding implements ViewBinding {
  /**
   * Same object as refreshLayout; getRoot returns it typed as SwipeRefreshLayout.
   */
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final ImageView arrow2;

  @NonNull
  public final ShapeableImageView avatar;

  @NonNull
  public final TextView bindDevice;

  @NonNull
  public final FrameLayout bindDeviceLayout;

  @NonNull
  public final LinearLayout docChat;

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
  public final TextView name;

  /**
   * Not looked up by id: bind assigns the root view here, so this field and getRoot always refer
   * to the same view.
   */
  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView rvHome;

  @NonNull
  public final TextView statusContent;

  @NonNull
  public final TextView statusDate;

  @NonNull
  public final ConstraintLayout statusLayout;

  @NonNull
  public final TextView statusTitle;

  @NonNull
  public final ConstraintLayout userCardLayout;

  /**
   * Private and reached only from bind, which passes the root twice, once as rootView and once as
   * refreshLayout.
   */
  private FragmentHomeBinding(@NonNull SwipeRefreshLayout rootView, @NonNull ImageView arrow2,
      @NonNull ShapeableImageView avatar, @NonNull TextView bindDevice,
      @NonNull FrameLayout bindDeviceLayout, @NonNull LinearLayout docChat,
      @NonNull ShapeableImageView doctorAvatar1, @NonNull ShapeableImageView doctorAvatar2,
      @NonNull ShapeableImageView doctorAvatar3, @NonNull LinearLayout doctorTeamLayout,
      @NonNull TextView doctorTitle, @NonNull TextView name,
      @NonNull SwipeRefreshLayout refreshLayout, @NonNull RecyclerView rvHome,
      @NonNull TextView statusContent, @NonNull TextView statusDate,
      @NonNull ConstraintLayout statusLayout, @NonNull TextView statusTitle,
      @NonNull ConstraintLayout userCardLayout) {
    this.rootView = rootView;
    this.arrow2 = arrow2;
    this.avatar = avatar;
    this.bindDevice = bindDevice;
    this.bindDeviceLayout = bindDeviceLayout;
    this.docChat = docChat;
    this.doctorAvatar1 = doctorAvatar1;
    this.doctorAvatar2 = doctorAvatar2;
    this.doctorAvatar3 = doctorAvatar3;
    this.doctorTeamLayout = doctorTeamLayout;
    this.doctorTitle = doctorTitle;
    this.name = name;
    this.refreshLayout = refreshLayout;
    this.rvHome = rvHome;
    this.statusContent = statusContent;
    this.statusDate = statusDate;
    this.statusLayout = statusLayout;
    this.statusTitle = statusTitle;
    this.userCardLayout = userCardLayout;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no container, leaving the root detached and without parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached; a given parent only supplies layout params, and the check below
    // attaches on request.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    // A true flag with a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so when a null result breaks out of this block, id still names
    // that view and the views after it are never searched. If docChat were missing, the message
    // would name docChat regardless of any later gaps.
    missingId: {
      id = R.id.arrow2;
      ImageView arrow2 = ViewBindings.findChildViewById(rootView, id);
      if (arrow2 == null) {
        break missingId;
      }

      id = R.id.avatar;
      ShapeableImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.bindDevice;
      TextView bindDevice = ViewBindings.findChildViewById(rootView, id);
      if (bindDevice == null) {
        break missingId;
      }

      id = R.id.bindDeviceLayout;
      FrameLayout bindDeviceLayout = ViewBindings.findChildViewById(rootView, id);
      if (bindDeviceLayout == null) {
        break missingId;
      }

      id = R.id.docChat;
      LinearLayout docChat = ViewBindings.findChildViewById(rootView, id);
      if (docChat == null) {
        break missingId;
      }

      // The three doctor avatars are separate required ids, and all three must be present.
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

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // Casts the root instead of searching its children, so id is left unchanged here. This
      // throws ClassCastException if the root is not a SwipeRefreshLayout, before rvHome and the
      // later views are checked.
      SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) rootView;

      id = R.id.rvHome;
      RecyclerView rvHome = ViewBindings.findChildViewById(rootView, id);
      if (rvHome == null) {
        break missingId;
      }

      id = R.id.statusContent;
      TextView statusContent = ViewBindings.findChildViewById(rootView, id);
      if (statusContent == null) {
        break missingId;
      }

      id = R.id.statusDate;
      TextView statusDate = ViewBindings.findChildViewById(rootView, id);
      if (statusDate == null) {
        break missingId;
      }

      id = R.id.statusLayout;
      ConstraintLayout statusLayout = ViewBindings.findChildViewById(rootView, id);
      if (statusLayout == null) {
        break missingId;
      }

      id = R.id.statusTitle;
      TextView statusTitle = ViewBindings.findChildViewById(rootView, id);
      if (statusTitle == null) {
        break missingId;
      }

      // This is the last lookup; once it succeeds no break is possible and the instance is built.
      id = R.id.userCardLayout;
      ConstraintLayout userCardLayout = ViewBindings.findChildViewById(rootView, id);
      if (userCardLayout == null) {
        break missingId;
      }

      // The same root is cast again for rootView, so rootView and refreshLayout are one object.
      return new FragmentHomeBinding((SwipeRefreshLayout) rootView, arrow2, avatar, bindDevice,
          bindDeviceLayout, docChat, doctorAvatar1, doctorAvatar2, doctorAvatar3, doctorTeamLayout,
          doctorTitle, name, refreshLayout, rvHome, statusContent, statusDate, statusLayout,
          statusTitle, userCardLayout);
    }
    // Reached only through a break; the resource name comes from the id last assigned, which
    // always belongs to the view whose lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
