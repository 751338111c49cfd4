/*
 * Gives typed access to the nine child views of the dialog_fragment_upgrade layout under a
 * ConstraintLayout root. These include a LinearLayout downloadLayout, a LinearProgressIndicator
 * downloadProgress, an upgrade button and several texts such as versionCode. The inflate overloads
 * inflate that layout, optionally attach it, and then pass the root to bind. bind resolves each
 * child by id and either builds the binding or throws, naming the first missing view.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvolix.shenai.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;

public final class DialogFragmentUpgradeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView close;

  @NonNull
  public final TextView content;

  /**
   * A view at this id that is not a LinearLayout makes bind fail with a ClassCastException when
   * the lookup result is assigned.
   */
  @NonNull
  public final LinearLayout downloadLayout;

  /**
   * Typed as the Material Components LinearProgressIndicator so callers can use its progress
   * methods without casting.
   */
  @NonNull
  public final LinearProgressIndicator downloadProgress;

  @NonNull
  public final TextView downloadTitle;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  @NonNull
  public final MaterialButton upgrade;

  @NonNull
  public final TextView versionCode;

  private DialogFragmentUpgradeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView close, @NonNull TextView content, @NonNull LinearLayout downloadLayout,
      @NonNull LinearProgressIndicator downloadProgress, @NonNull TextView downloadTitle,
      @NonNull TextView subtitle, @NonNull TextView title, @NonNull MaterialButton upgrade,
      @NonNull TextView versionCode) {
    this.rootView = rootView;
    this.close = close;
    this.content = content;
    this.downloadLayout = downloadLayout;
    this.downloadProgress = downloadProgress;
    this.downloadTitle = downloadTitle;
    this.subtitle = subtitle;
    this.title = title;
    this.upgrade = upgrade;
    this.versionCode = versionCode;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFragmentUpgradeBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so attaching is not possible and attachToParent is fixed to false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFragmentUpgradeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not handed to the inflater because an attaching inflate returns parent
    // rather than the inflated view. Adding the root separately means bind always receives the
    // layout's own root.
    View root = inflater.inflate(R.layout.dialog_fragment_upgrade, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFragmentUpgradeBinding bind(@NonNull View rootView) {
    int id;
    // Lookups go close, content, downloadLayout, downloadProgress, downloadTitle, subtitle, title,
    // upgrade, versionCode, and the first null breaks out with id set to that view. For example,
    // with downloadProgress absent the error names R.id.downloadProgress and the last five are
    // skipped.
    missingId: {
      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.content;
      TextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.downloadLayout;
      LinearLayout downloadLayout = ViewBindings.findChildViewById(rootView, id);
      if (downloadLayout == null) {
        break missingId;
      }

      id = R.id.downloadProgress;
      LinearProgressIndicator downloadProgress = ViewBindings.findChildViewById(rootView, id);
      if (downloadProgress == null) {
        break missingId;
      }

      id = R.id.downloadTitle;
      TextView downloadTitle = ViewBindings.findChildViewById(rootView, id);
      if (downloadTitle == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.upgrade;
      MaterialButton upgrade = ViewBindings.findChildViewById(rootView, id);
      if (upgrade == null) {
        break missingId;
      }

      id = R.id.versionCode;
      TextView versionCode = ViewBindings.findChildViewById(rootView, id);
      if (versionCode == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded; the root cast to ConstraintLayout is the
      // last check that can fail.
      return new DialogFragmentUpgradeBinding((ConstraintLayout) rootView, close, content,
          downloadLayout, downloadProgress, downloadTitle, subtitle, title, upgrade, versionCode);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
