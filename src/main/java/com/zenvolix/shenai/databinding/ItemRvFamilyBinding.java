/*
 * Wraps the view tree of R.layout.item_rv_family, whose root is a SwipeMenuLayout, with references
 * to its avatar image, currentFlag view and the familySwitch, name and unbind text views. inflate
 * builds the tree and bind resolves the children by id. The root itself also fills
 * familySwipeMenuLayout instead of being looked up, so that field and getRoot return the same
 * object.
 */
package com.zenvolix.shenai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zenvolix.shenai.view.SwipeMenuLayout;

import com.zenvolix.shenai.R;

/**
 * Binds item_rv_family.
 */
public final class ItemRvFamilyBinding implements ViewBinding {
  @NonNull
  private final SwipeMenuLayout rootView;

  @NonNull
  public final ImageView avatar;

  /**
   * Declared as a plain View, so any view type with this id satisfies the lookup.
   */
  @NonNull
  public final View currentFlag;

  @NonNull
  public final SwipeMenuLayout familySwipeMenuLayout;

  @NonNull
  public final TextView familySwitch;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView unbind;

  private ItemRvFamilyBinding(@NonNull SwipeMenuLayout rootView, @NonNull ImageView avatar, @NonNull View currentFlag, @NonNull SwipeMenuLayout familySwipeMenuLayout, @NonNull TextView familySwitch, @NonNull TextView name, @NonNull TextView unbind) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.currentFlag = currentFlag;
    this.familySwipeMenuLayout = familySwipeMenuLayout;
    this.familySwitch = familySwitch;
    this.name = name;
    this.unbind = unbind;
  }

  @Override
  @NonNull
  public SwipeMenuLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRvFamilyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRvFamilyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent gives the root layout params from it without attaching; attachToParent true
    // needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.item_rv_family, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRvFamilyBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.avatar;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.currentFlag;
      View currentFlag = ViewBindings.findChildViewById(rootView, id);
      if (currentFlag == null) {
        break missingId;
      }

      // familySwipeMenuLayout is the root itself, so it needs no lookup and cannot reach the
      // missing-id branch; the cast throws ClassCastException if the root is not a
      // SwipeMenuLayout.
      SwipeMenuLayout familySwipeMenuLayout = (SwipeMenuLayout) rootView;

      // Lookups resume after the root cast; the first of familySwitch, name or unbind found
      // missing breaks out with id set to it.
      id = R.id.familySwitch;
      TextView familySwitch = ViewBindings.findChildViewById(rootView, id);
      if (familySwitch == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.unbind;
      TextView unbind = ViewBindings.findChildViewById(rootView, id);
      if (unbind == null) {
        break missingId;
      }

      return new ItemRvFamilyBinding((SwipeMenuLayout) rootView, avatar, currentFlag, familySwipeMenuLayout, familySwitch, name, unbind);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
