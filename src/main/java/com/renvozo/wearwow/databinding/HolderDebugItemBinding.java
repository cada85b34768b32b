/*
 * Wraps the holder_debug_item layout in typed references: a LinearLayout root holding one
 * ImageView and one TextView. Both inflate overloads inflate the layout and pass the result to
 * bind. Callers that already have the view can call bind directly. bind checks that each required
 * child exists before it builds the instance, so a returned binding never holds a null field.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.wearwow.R;

public final class HolderDebugItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView ivIcon;
    @NonNull
    public final TextView tvTitle;

    private HolderDebugItemBinding(@NonNull LinearLayout rootView,
        @NonNull ImageView ivIcon,
        @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.ivIcon = ivIcon;
        this.tvTitle = tvTitle;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static HolderDebugItemBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root gets no layout parameters from a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HolderDebugItemBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent) {
        // The inflater is always told not to attach, so parent only supplies layout parameters
        // here. Attaching happens explicitly on the next lines, which means attachToParent set to
        // true needs a non-null parent.
        View root = inflater.inflate(R.layout.holder_debug_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HolderDebugItemBinding bind(@NonNull View view) {
        int id;

        // The children are looked up one after another, so if both are absent the exception names
        // iv_icon. The message uses the full resource name from getResourceName, for example one
        // ending in id/iv_icon.
        id = R.id.iv_icon;
        ImageView ivIcon = (ImageView) ViewBindings.findChildViewById(view, id);
        if (ivIcon == null) {
            throw new NullPointerException("Missing required view with ID: "
                + view.getResources().getResourceName(id));
        }

        id = R.id.tv_title;
        TextView tvTitle = (TextView) ViewBindings.findChildViewById(view, id);
        if (tvTitle == null) {
            throw new NullPointerException("Missing required view with ID: "
                + view.getResources().getResourceName(id));
        }

        // The cast means a root that is not a LinearLayout fails with ClassCastException, but only
        // after both children were found.
        return new HolderDebugItemBinding((LinearLayout) view, ivIcon, tvTitle);
    }
}
