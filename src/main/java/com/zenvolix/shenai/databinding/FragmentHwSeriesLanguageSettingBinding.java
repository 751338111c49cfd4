/*
 * Holds typed references to the two child views, currentLanguage and languageLayout, of the
 * fragment_hw_series_language_setting layout under a LinearLayout root. inflate inflates the
 * layout and hands its root to bind, which constructs the object only if both views are found and
 * otherwise throws naming the missing id.
 */
package com.zenvolix.shenai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvolix.shenai.R;

public final class FragmentHwSeriesLanguageSettingBinding implements ViewBinding {
  /**
   * Obtained by casting the view given to bind, so the layout root must be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView currentLanguage;

  @NonNull
  public final FrameLayout languageLayout;

  /**
   * Private, so bind is the only path to an instance, and it checks both views for null first.
   */
  private FragmentHwSeriesLanguageSettingBinding(@NonNull LinearLayout rootView,
      @NonNull TextView currentLanguage, @NonNull FrameLayout languageLayout) {
    this.rootView = rootView;
    this.currentLanguage = currentLanguage;
    this.languageLayout = languageLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHwSeriesLanguageSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root receives no layout params from a ViewGroup during inflation.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHwSeriesLanguageSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps inflate returning the layout root rather than the parent, which is what bind
    // casts; attaching is done afterwards by addView.
    View root = inflater.inflate(R.layout.fragment_hw_series_language_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHwSeriesLanguageSettingBinding bind(@NonNull View rootView) {
    // Looks up each required view in order; the first missing one breaks out with its id.
    int id;
    // currentLanguage is checked before languageLayout, so if both are absent the message names
    // currentLanguage.
    missingId: {
      id = R.id.currentLanguage;
      TextView currentLanguage = ViewBindings.findChildViewById(rootView, id);
      if (currentLanguage == null) {
        break missingId;
      }

      id = R.id.languageLayout;
      FrameLayout languageLayout = ViewBindings.findChildViewById(rootView, id);
      if (languageLayout == null) {
        break missingId;
      }

      return new FragmentHwSeriesLanguageSettingBinding((LinearLayout) rootView, currentLanguage,
          languageLayout);
    }
    // getResourceName gives the package:id/entry form of whichever id was last assigned before the
    // break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
