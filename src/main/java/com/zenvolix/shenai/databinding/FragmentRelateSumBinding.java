/*
 * Binds the fragment_relate_sum layout, a LinearLayout root, to seven direct views plus a nested
 * binding for an included app bar. bind walks the ids in a fixed order. For appBar it first finds
 * the container view and then hands it to ViewAppBarBinding.bind, so the bar's own views come
 * through that binding. Any missing id in this layout stops the walk and throws with that id's
 * name; the inflate overloads only create the tree and delegate to bind.
 */
package com.zenvolix.shenai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvolix.shenai.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;

public final class FragmentRelateSumBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton addFamily;

  /**
   * Typed as a nested binding rather than a View, so callers reach the bar's inner views through
   * this field.
   */
  @NonNull
  public final ViewAppBarBinding appBar;

  @NonNull
  public final ShapeableImageView mainAvatar;

  @NonNull
  public final TextView mainFlag;

  @NonNull
  public final TextView mainName;

  @NonNull
  public final TextView mainSwitch;

  @NonNull
  public final LinearLayout noFamilyLayout;

  @NonNull
  public final RecyclerView rvFamily;

  /**
   * Private; bind is the only path in, and it passes the appBar binding it built rather than the
   * raw view.
   */
  private FragmentRelateSumBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton addFamily, @NonNull ViewAppBarBinding appBar,
      @NonNull ShapeableImageView mainAvatar, @NonNull TextView mainFlag,
      @NonNull TextView mainName, @NonNull TextView mainSwitch,
      @NonNull LinearLayout noFamilyLayout, @NonNull RecyclerView rvFamily) {
    this.rootView = rootView;
    this.addFamily = addFamily;
    this.appBar = appBar;
    this.mainAvatar = mainAvatar;
    this.mainFlag = mainFlag;
    this.mainName = mainName;
    this.mainSwitch = mainSwitch;
    this.noFamilyLayout = noFamilyLayout;
    this.rvFamily = rvFamily;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRelateSumBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRelateSumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment stays off in the inflater call so the result is this layout's root. The parent
    // only shapes its layout params, and it must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_relate_sum, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRelateSumBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Each step sets id before its lookup, so a break leaves id on the view that was not found.
    missingId: {
      id = R.id.addFamily;
      MaterialButton addFamily = ViewBindings.findChildViewById(rootView, id);
      if (addFamily == null) {
        break missingId;
      }

      id = R.id.appBar;
      // Found as a plain View because only its id is checked here; its inner views are resolved by
      // the nested bind below.
      View appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }
      // Runs between the appBar and mainAvatar lookups, so whatever ViewAppBarBinding.bind does
      // with this container happens before the remaining ids here are checked.
      ViewAppBarBinding binding_appBar = ViewAppBarBinding.bind(appBar);

      id = R.id.mainAvatar;
      ShapeableImageView mainAvatar = ViewBindings.findChildViewById(rootView, id);
      if (mainAvatar == null) {
        break missingId;
      }

      id = R.id.mainFlag;
      TextView mainFlag = ViewBindings.findChildViewById(rootView, id);
      if (mainFlag == null) {
        break missingId;
      }

      id = R.id.mainName;
      TextView mainName = ViewBindings.findChildViewById(rootView, id);
      if (mainName == null) {
        break missingId;
      }

      id = R.id.mainSwitch;
      TextView mainSwitch = ViewBindings.findChildViewById(rootView, id);
      if (mainSwitch == null) {
        break missingId;
      }

      id = R.id.noFamilyLayout;
      LinearLayout noFamilyLayout = ViewBindings.findChildViewById(rootView, id);
      if (noFamilyLayout == null) {
        break missingId;
      }

      id = R.id.rvFamily;
      RecyclerView rvFamily = ViewBindings.findChildViewById(rootView, id);
      if (rvFamily == null) {
        break missingId;
      }

      // Passes the nested binding, not the found appBar view; the root cast assumes a LinearLayout
      // top element.
      return new FragmentRelateSumBinding((LinearLayout) rootView, addFamily, binding_appBar,
          mainAvatar, mainFlag, mainName, mainSwitch, noFamilyLayout, rvFamily);
    }
    // Names the last id tried in this method; ids checked inside ViewAppBarBinding.bind are not
    // reported here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
