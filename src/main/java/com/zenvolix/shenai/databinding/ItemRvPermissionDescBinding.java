/*
 * Holds typed references to the views of the item_rv_permission_desc layout: a ConstraintLayout
 * root with two image views and three text views. Either inflate overload creates the layout and
 * hands its root to bind. bind looks up each child by ID in a fixed order and builds the holder
 * only when every one is found. The root is kept twice, as the private rootView returned by
 * getRoot and as the public permissionDescLayout field. A missing child stops the lookup at the
 * first absent ID and throws a NullPointerException naming that resource.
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

public final class ItemRvPermissionDescBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView arrowIcon;

    @NonNull
    public final TextView permissionDesc;

    @NonNull
    public final ConstraintLayout permissionDescLayout;

    @NonNull
    public final ImageView permissionIcon;

    @NonNull
    public final TextView permissionName;

    @NonNull
    public final TextView permissionStatus;

    private ItemRvPermissionDescBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView arrowIcon, @NonNull TextView permissionDesc,
            @NonNull ConstraintLayout permissionDescLayout, @NonNull ImageView permissionIcon,
            @NonNull TextView permissionName, @NonNull TextView permissionStatus) {
        this.rootView = rootView;
        this.arrowIcon = arrowIcon;
        this.permissionDesc = permissionDesc;
        this.permissionDescLayout = permissionDescLayout;
        this.permissionIcon = permissionIcon;
        this.permissionName = permissionName;
        this.permissionStatus = permissionStatus;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemRvPermissionDescBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout parameters from a container until
        // some caller adds it to one.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemRvPermissionDescBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent, when given, only supplies layout parameters because attachToParent is passed
        // as false here; the root is attached by the addView below, so it is never added twice.
        // When attachToParent is true, parent must be non-null for addView to work.
        View root = inflater.inflate(R.layout.item_rv_permission_desc, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemRvPermissionDescBinding bind(@NonNull View rootView) {
        // id always holds the last ID tried, so after a break out of the labeled block it names
        // the child that was not found. For example, if permissionIcon is absent, the arrow and
        // description lookups have already succeeded and the message names permissionIcon.
        int id;
        missingId: {
            id = R.id.arrowIcon;
            ImageView arrowIcon = ViewBindings.findChildViewById(rootView, id);
            if (arrowIcon == null) {
                break missingId;
            }

            id = R.id.permissionDesc;
            TextView permissionDesc = ViewBindings.findChildViewById(rootView, id);
            if (permissionDesc == null) {
                break missingId;
            }

            // The root itself serves as permissionDescLayout, so no lookup or null check is needed
            // for it, but the layout's root must be a ConstraintLayout or this cast throws.
            ConstraintLayout permissionDescLayout = (ConstraintLayout) rootView;

            id = R.id.permissionIcon;
            ImageView permissionIcon = ViewBindings.findChildViewById(rootView, id);
            if (permissionIcon == null) {
                break missingId;
            }

            id = R.id.permissionName;
            TextView permissionName = ViewBindings.findChildViewById(rootView, id);
            if (permissionName == null) {
                break missingId;
            }

            id = R.id.permissionStatus;
            TextView permissionStatus = ViewBindings.findChildViewById(rootView, id);
            if (permissionStatus == null) {
                break missingId;
            }

            return new ItemRvPermissionDescBinding((ConstraintLayout) rootView, arrowIcon,
                    permissionDesc, permissionDescLayout, permissionIcon, permissionName,
                    permissionStatus);
        }
        // getResourceName turns the numeric ID into its full resource name, so the exception
        // message is readable rather than a bare integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
