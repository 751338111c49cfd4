/*
 * Binds the view_app_bar layout: a ConstraintLayout root with back, close and more image views and
 * a title text view. Callers either inflate it, optionally adding it to a parent, or call bind on
 * a root they already have. bind resolves appBack, appClose, appTitle and more in that order. It
 * returns the holder only when all four are found, otherwise it throws a NullPointerException
 * naming the first missing ID.
 */
package com.zenvolix.shenai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvolix.shenai.R;

public final class ViewAppBarBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView appBack;

    @NonNull
    public final ImageView appClose;

    @NonNull
    public final TextView appTitle;

    @NonNull
    public final ImageView more;

    private ViewAppBarBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView appBack,
            @NonNull ImageView appClose, @NonNull TextView appTitle, @NonNull ImageView more) {
        this.rootView = rootView;
        this.appBack = appBack;
        this.appClose = appClose;
        this.appTitle = appTitle;
        this.more = more;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewAppBarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewAppBarBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent while not attaching gives the root the parent's layout parameters.
        // The separate addView then does the attach when attachToParent is true, which needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.view_app_bar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewAppBarBinding bind(@NonNull View rootView) {
        // The labeled block lets every failed lookup share one error path. Each break jumps past
        // the constructor call with id still set to the child being sought.
        int id;
        missingId: {
            id = R.id.appBack;
            // findChildViewById searches the views under the root rather than the root itself, and
            // it returns null when no such view has the ID, which is what each check below tests.
            ImageView appBack = ViewBindings.findChildViewById(rootView, id);
            if (appBack == null) {
                break missingId;
            }

            id = R.id.appClose;
            ImageView appClose = ViewBindings.findChildViewById(rootView, id);
            if (appClose == null) {
                break missingId;
            }

            id = R.id.appTitle;
            TextView appTitle = ViewBindings.findChildViewById(rootView, id);
            if (appTitle == null) {
                break missingId;
            }

            id = R.id.more;
            ImageView more = ViewBindings.findChildViewById(rootView, id);
            if (more == null) {
                break missingId;
            }

            // The cast requires the layout's root to be a ConstraintLayout; the four children are
            // passed exactly as found.
            return new ViewAppBarBinding((ConstraintLayout) rootView, appBack, appClose, appTitle,
                    more);
        }
        // For example, if appTitle is absent, appBack and appClose were found, id is
        // R.id.appTitle, and the message names that entry.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
