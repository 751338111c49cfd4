/*
 * Binds the fragment_web_view layout, a LinearLayout root containing an included app bar and a
 * WebView. The inflate overloads inflate the layout and pass its root to bind. bind finds the app
 * bar, wraps it in a ViewAppBarBinding, finds the WebView, and throws naming the first id it could
 * not find. The root also serves as webViewLayout.
 */
package com.zenvolix.shenai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvolix.shenai.R;

public final class FragmentWebViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ViewAppBarBinding appBar;

  @NonNull
  public final WebView webView;

  @NonNull
  public final LinearLayout webViewLayout;

  private FragmentWebViewBinding(@NonNull LinearLayout rootView, @NonNull ViewAppBarBinding appBar,
      @NonNull WebView webView, @NonNull LinearLayout webViewLayout) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.webView = webView;
    this.webViewLayout = webViewLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWebViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root; the manual addView keeps bind working on the inflated
    // root.
    View root = inflater.inflate(R.layout.fragment_web_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWebViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // appBar is tried first, so if both ids are absent the message names appBar.
    missingId: {
      id = R.id.appBar;
      View appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }
      ViewAppBarBinding binding_appBar = ViewAppBarBinding.bind(appBar);

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The same object as the root; the layout is not searched for a separate container.
      LinearLayout webViewLayout = (LinearLayout) rootView;

      return new FragmentWebViewBinding((LinearLayout) rootView, binding_appBar, webView,
          webViewLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
