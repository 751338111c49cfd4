/*
 * Binds the fragment_tongue_question_commit layout, a LinearLayout root holding two ImageViews,
 * appBack and gifLoading. The inflate overloads inflate the layout and pass the root to bind. bind
 * looks up appBack and then gifLoading, and either builds the binding or throws naming the first
 * absent id.
 */
package com.zenvolix.shenai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvolix.shenai.R;

public final class FragmentTongueQuestionCommitBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView appBack;

  @NonNull
  public final ImageView gifLoading;

  private FragmentTongueQuestionCommitBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView appBack, @NonNull ImageView gifLoading) {
    this.rootView = rootView;
    this.appBack = appBack;
    this.gifLoading = gifLoading;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTongueQuestionCommitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTongueQuestionCommitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root itself, so the returned view is this layout's root and
    // can be handed straight to bind.
    View root = inflater.inflate(R.layout.fragment_tongue_question_commit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTongueQuestionCommitBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Leaving this block by break skips the return, so the code after it runs only for a missing
    // view, with id set to the one that failed.
    missingId: {
      id = R.id.appBack;
      ImageView appBack = ViewBindings.findChildViewById(rootView, id);
      if (appBack == null) {
        break missingId;
      }

      id = R.id.gifLoading;
      ImageView gifLoading = ViewBindings.findChildViewById(rootView, id);
      if (gifLoading == null) {
        break missingId;
      }

      return new FragmentTongueQuestionCommitBinding((LinearLayout) rootView, appBack, gifLoading);
    }
    // Resolves that id to its resource name; for example, the name of gifLoading is reported when
    // only that view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
