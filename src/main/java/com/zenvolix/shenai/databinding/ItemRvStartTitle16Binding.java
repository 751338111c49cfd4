/*
 * Binds the item_rv_start_title16 layout, whose root is a single TextView with no children to look
 * up. inflate creates the view, and bind wraps it, storing the same TextView as both the root and
 * itemTitle.
 */
package com.zenvolix.shenai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenvolix.shenai.R;

public final class ItemRvStartTitle16Binding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView itemTitle;

  private ItemRvStartTitle16Binding(@NonNull TextView rootView, @NonNull TextView itemTitle) {
    this.rootView = rootView;
    this.itemTitle = itemTitle;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRvStartTitle16Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRvStartTitle16Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_rv_start_title16, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRvStartTitle16Binding bind(@NonNull View rootView) {
    // There are no child lookups that would dereference rootView, and casting null succeeds in
    // Java, so without this check a null root would slip into the holder.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The layout's root must be a TextView; any other view type fails this cast.
    TextView itemTitle = (TextView) rootView;

    return new ItemRvStartTitle16Binding(itemTitle, itemTitle);
  }
}
