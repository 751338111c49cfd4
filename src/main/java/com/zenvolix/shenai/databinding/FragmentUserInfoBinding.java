/*
 * Binds the fragment_user_info layout, whose FrameLayout root holds an appBack image, an avatar, a
 * separate avatarLayout FrameLayout and four RecyclerViews. Either inflate overload inflates the
 * layout and calls bind. bind requires all seven children, checks them in declaration order, and
 * throws naming the first one missing. The four lists are separate numbered fields, so callers
 * address each by its number.
 */
package com.zenvolix.shenai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvolix.shenai.R;
import com.google.android.material.imageview.ShapeableImageView;

public final class FragmentUserInfoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView appBack;

  @NonNull
  public final ShapeableImageView avatar;

  @NonNull
  public final FrameLayout avatarLayout;

  @NonNull
  public final RecyclerView rvInfo1;

  @NonNull
  public final RecyclerView rvInfo2;

  @NonNull
  public final RecyclerView rvInfo3;

  @NonNull
  public final RecyclerView rvInfo4;

  /**
   * Private, and bind is the only caller, so each field is set once and is non-null.
   */
  private FragmentUserInfoBinding(@NonNull FrameLayout rootView, @NonNull ImageView appBack,
      @NonNull ShapeableImageView avatar, @NonNull FrameLayout avatarLayout,
      @NonNull RecyclerView rvInfo1, @NonNull RecyclerView rvInfo2, @NonNull RecyclerView rvInfo3,
      @NonNull RecyclerView rvInfo4) {
    this.rootView = rootView;
    this.appBack = appBack;
    this.avatar = avatar;
    this.avatarLayout = avatarLayout;
    this.rvInfo1 = rvInfo1;
    this.rvInfo2 = rvInfo2;
    this.rvInfo3 = rvInfo3;
    this.rvInfo4 = rvInfo4;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUserInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root's XML layout parameters are not applied to a container here.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is added to parent by hand only when attachToParent is true, which keeps bind
    // working on this layout's root.
    View root = inflater.inflate(R.layout.fragment_user_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUserInfoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The lookups run appBack, avatar, avatarLayout, then rvInfo1 to rvInfo4. With rvInfo2 and
    // rvInfo4 both absent, the break at rvInfo2 leaves id on rvInfo2, and that name is reported.
    missingId: {
      id = R.id.appBack;
      ImageView appBack = ViewBindings.findChildViewById(rootView, id);
      if (appBack == null) {
        break missingId;
      }

      id = R.id.avatar;
      // avatar and avatarLayout are each found by their own id below the root, so both must carry
      // an id in the layout.
      ShapeableImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.avatarLayout;
      FrameLayout avatarLayout = ViewBindings.findChildViewById(rootView, id);
      if (avatarLayout == null) {
        break missingId;
      }

      id = R.id.rvInfo1;
      RecyclerView rvInfo1 = ViewBindings.findChildViewById(rootView, id);
      if (rvInfo1 == null) {
        break missingId;
      }

      id = R.id.rvInfo2;
      RecyclerView rvInfo2 = ViewBindings.findChildViewById(rootView, id);
      if (rvInfo2 == null) {
        break missingId;
      }

      id = R.id.rvInfo3;
      RecyclerView rvInfo3 = ViewBindings.findChildViewById(rootView, id);
      if (rvInfo3 == null) {
        break missingId;
      }

      id = R.id.rvInfo4;
      RecyclerView rvInfo4 = ViewBindings.findChildViewById(rootView, id);
      if (rvInfo4 == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or the cast throws ClassCastException after every child
      // was found.
      return new FragmentUserInfoBinding((FrameLayout) rootView, appBack, avatar, avatarLayout,
          rvInfo1, rvInfo2, rvInfo3, rvInfo4);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
