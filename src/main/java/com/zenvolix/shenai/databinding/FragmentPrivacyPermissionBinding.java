/*
 * Binds the fragment_privacy_permission layout to five typed views under a LinearLayout root: two
 * LinearLayouts, two TextViews and a RecyclerView. Callers inflate through either overload, which
 * forwards the new tree to bind. bind searches for each id in field order and throws on the first
 * absent one, so a binding never exists with a null field.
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

/**
 * Each public field is final and set once in the constructor, so callers may read the views
 * directly without null checks.
 */
public final class FragmentPrivacyPermissionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout agreementReadTip;

  @NonNull
  public final LinearLayout dataShareSubtitle;

  @NonNull
  public final TextView dataShareTitle;

  @NonNull
  public final RecyclerView rvFamily;

  @NonNull
  public final TextView systemPermission;

  private FragmentPrivacyPermissionBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout agreementReadTip, @NonNull LinearLayout dataShareSubtitle,
      @NonNull TextView dataShareTitle, @NonNull RecyclerView rvFamily,
      @NonNull TextView systemPermission) {
    this.rootView = rootView;
    this.agreementReadTip = agreementReadTip;
    this.dataShareSubtitle = dataShareSubtitle;
    this.dataShareTitle = dataShareTitle;
    this.rvFamily = rvFamily;
    this.systemPermission = systemPermission;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPrivacyPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument form with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPrivacyPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachment off so the returned view is the layout root itself; passing parent
    // only informs its layout params.
    View root = inflater.inflate(R.layout.fragment_privacy_permission, parent, false);
    if (attachToParent) {
      // Requires parent to be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPrivacyPermissionBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Lookup order is agreementReadTip, dataShareSubtitle, dataShareTitle, rvFamily,
    // systemPermission. If dataShareTitle and rvFamily are both absent, the break after
    // dataShareTitle leaves id on it, so that is the one reported.
    missingId: {
      id = R.id.agreementReadTip;
      LinearLayout agreementReadTip = ViewBindings.findChildViewById(rootView, id);
      if (agreementReadTip == null) {
        break missingId;
      }

      id = R.id.dataShareSubtitle;
      LinearLayout dataShareSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (dataShareSubtitle == null) {
        break missingId;
      }

      id = R.id.dataShareTitle;
      TextView dataShareTitle = ViewBindings.findChildViewById(rootView, id);
      if (dataShareTitle == null) {
        break missingId;
      }

      id = R.id.rvFamily;
      RecyclerView rvFamily = ViewBindings.findChildViewById(rootView, id);
      if (rvFamily == null) {
        break missingId;
      }

      id = R.id.systemPermission;
      TextView systemPermission = ViewBindings.findChildViewById(rootView, id);
      if (systemPermission == null) {
        break missingId;
      }

      // All five views were found; the root cast throws if the layout's top element is not a
      // LinearLayout.
      return new FragmentPrivacyPermissionBinding((LinearLayout) rootView, agreementReadTip,
          dataShareSubtitle, dataShareTitle, rvFamily, systemPermission);
    }
    // Builds the message from the resource name of the last id tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
