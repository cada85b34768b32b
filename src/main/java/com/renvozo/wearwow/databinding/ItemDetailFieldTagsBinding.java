/*
 * Binds the tags field layout: a LinearLayout root holding a tv_label TextView and a
 * container_tags FlexboxLayout, which is a wrapping container from the flexbox library. Either
 * inflate overload creates the tree from item_detail_field_tags and hands it to bind. bind
 * resolves container_tags before tv_label and stops at the first one that is absent.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;
import com.renvozo.wearwow.R;

public final class ItemDetailFieldTagsBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final FlexboxLayout containerTags;

    public final LinearLayout root;

    public final TextView tvLabel;

    private ItemDetailFieldTagsBinding(@NonNull LinearLayout rootView,
            @NonNull FlexboxLayout containerTags, @NonNull LinearLayout root,
            @NonNull TextView tvLabel) {
        this.rootView = rootView;
        this.containerTags = containerTags;
        this.root = root;
        this.tvLabel = tvLabel;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemDetailFieldTagsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemDetailFieldTagsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false here and calling addView below keeps the layout params from parent while
        // leaving the attach choice to the caller. A null parent with attachToParent true throws
        // NullPointerException at addView.
        View root = inflater.inflate(R.layout.item_detail_field_tags, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemDetailFieldTagsBinding bind(@NonNull View rootView) {
        // Breaks out with the ID of the first missing view.
        int id;
        missingId: {
            id = R.id.container_tags;
            // findChildViewById returns null when no view below rootView carries the id. That
            // sends control out of the labeled block with id still set to container_tags.
            FlexboxLayout containerTags = ViewBindings.findChildViewById(rootView, id);
            if (containerTags == null) {
                break missingId;
            }

            LinearLayout root = (LinearLayout) rootView;

            id = R.id.tv_label;
            TextView tvLabel = ViewBindings.findChildViewById(rootView, id);
            if (tvLabel == null) {
                break missingId;
            }

            return new ItemDetailFieldTagsBinding((LinearLayout) rootView, containerTags, root,
                    tvLabel);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // Turns the numeric id left by the break into its resource name, so the exception text
        // names the absent view. For example, it ends in id/tv_label when only the label is
        // absent.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
