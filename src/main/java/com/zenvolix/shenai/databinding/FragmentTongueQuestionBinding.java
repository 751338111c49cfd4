/*
 * Binds the fragment_tongue_question layout: a LinearLayout root with a commit button and a
 * question RecyclerView. Callers inflate through either overload, which ends in bind. bind returns
 * a binding only when both children exist and otherwise throws a NullPointerException naming the
 * first id it failed to find.
 */
package com.zenvolix.shenai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvolix.shenai.R;
import com.google.android.material.button.MaterialButton;

public final class FragmentTongueQuestionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton commit;

  @NonNull
  public final RecyclerView rvQuestion;

  private FragmentTongueQuestionBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton commit, @NonNull RecyclerView rvQuestion) {
    this.rootView = rootView;
    this.commit = commit;
    this.rvQuestion = rvQuestion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTongueQuestionBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent-specific layout parameters at inflation.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTongueQuestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand after inflating, so bind always gets the inflated root
    // itself.
    View root = inflater.inflate(R.layout.fragment_tongue_question, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTongueQuestionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // commit is checked before rvQuestion. id keeps the last id tried, which is the missing one
    // when the block is left by break.
    missingId: {
      id = R.id.commit;
      MaterialButton commit = ViewBindings.findChildViewById(rootView, id);
      if (commit == null) {
        break missingId;
      }

      id = R.id.rvQuestion;
      RecyclerView rvQuestion = ViewBindings.findChildViewById(rootView, id);
      if (rvQuestion == null) {
        break missingId;
      }

      // Reached only when both lookups succeeded. The cast needs the root to be a LinearLayout.
      return new FragmentTongueQuestionBinding((LinearLayout) rootView, commit, rvQuestion);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
