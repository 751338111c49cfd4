/*
 * Gives the about screen's seven text views as ready fields, so callers do not search the view
 * tree for them. inflate builds the layout and passes the new tree to bind; callers who already
 * have the tree can call bind directly. bind finds every required child first and only then calls
 * the private constructor, so a returned object never has a null field. getRoot returns the top
 * LinearLayout, which callers use as the screen's content view.
 */
package com.zenvolix.shenai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvolix.shenai.R;

public final class FragmentAboutBinding implements ViewBinding {
  /**
   * Typed LinearLayout because bind casts the layout root to it; a root of any other type throws
   * ClassCastException there.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView dataSyncPrivacy;

  @NonNull
  public final TextView newVersionFlag;

  @NonNull
  public final TextView privacy;

  @NonNull
  public final TextView protocol;

  @NonNull
  public final TextView rateUs;

  @NonNull
  public final TextView update;

  @NonNull
  public final TextView versionInfo;

  private FragmentAboutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView dataSyncPrivacy, @NonNull TextView newVersionFlag,
      @NonNull TextView privacy, @NonNull TextView protocol, @NonNull TextView rateUs,
      @NonNull TextView update, @NonNull TextView versionInfo) {
    this.rootView = rootView;
    this.dataSyncPrivacy = dataSyncPrivacy;
    this.newVersionFlag = newVersionFlag;
    this.privacy = privacy;
    this.protocol = protocol;
    this.rateUs = rateUs;
    this.update = update;
    this.versionInfo = versionInfo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAboutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached to
    // anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can create layout params for the root.
    // attachToRoot is always false, and attaching is done separately below, so the view handed to
    // bind is always the layout root and never the parent.
    View root = inflater.inflate(R.layout.fragment_about, parent, false);
    // A true attachToParent needs a non-null parent, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAboutBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id.
    int id;
    // Each step stores its id before searching, so a break leaves id naming the missing view. For
    // example, if rateUs is absent, the first four lookups succeed and id holds R.id.rateUs. The
    // message then ends with a name such as ":id/rateUs", and update and versionInfo are never
    // searched.
    missingId: {
      id = R.id.dataSyncPrivacy;
      TextView dataSyncPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (dataSyncPrivacy == null) {
        break missingId;
      }

      id = R.id.newVersionFlag;
      TextView newVersionFlag = ViewBindings.findChildViewById(rootView, id);
      if (newVersionFlag == null) {
        break missingId;
      }

      id = R.id.privacy;
      TextView privacy = ViewBindings.findChildViewById(rootView, id);
      if (privacy == null) {
        break missingId;
      }

      id = R.id.protocol;
      TextView protocol = ViewBindings.findChildViewById(rootView, id);
      if (protocol == null) {
        break missingId;
      }

      id = R.id.rateUs;
      TextView rateUs = ViewBindings.findChildViewById(rootView, id);
      if (rateUs == null) {
        break missingId;
      }

      id = R.id.update;
      TextView update = ViewBindings.findChildViewById(rootView, id);
      if (update == null) {
        break missingId;
      }

      id = R.id.versionInfo;
      TextView versionInfo = ViewBindings.findChildViewById(rootView, id);
      if (versionInfo == null) {
        break missingId;
      }

      return new FragmentAboutBinding((LinearLayout) rootView, dataSyncPrivacy, newVersionFlag,
          privacy, protocol, rateUs, update, versionInfo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
