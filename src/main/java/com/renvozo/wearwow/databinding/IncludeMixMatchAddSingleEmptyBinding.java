/*
 * Wraps the include_mix_match_add_single_empty layout, whose LinearLayout root is also exposed as
 * the empty-state container, together with a LinearLayout add-item control and a title TextView.
 * Both inflate overloads inflate the layout and hand the root to bind. bind is also the entry
 * point for a view that already exists. bind either returns a binding with every field set or
 * throws.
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

import com.renvozo.wearwow.R;

public final class IncludeMixMatchAddSingleEmptyBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout btnAddItem;

    @NonNull
    public final LinearLayout emptyContainer;

    @NonNull
    public final TextView tvEmptyTitle;

    private IncludeMixMatchAddSingleEmptyBinding(@NonNull LinearLayout rootView,
        @NonNull LinearLayout btnAddItem, @NonNull LinearLayout emptyContainer,
        @NonNull TextView tvEmptyTitle) {
        this.rootView = rootView;
        this.btnAddItem = btnAddItem;
        this.emptyContainer = emptyContainer;
        this.tvEmptyTitle = tvEmptyTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static IncludeMixMatchAddSingleEmptyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static IncludeMixMatchAddSingleEmptyBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches by itself; parent only provides layout parameters. Only
        // attachToParent causes the addView call, so passing true with a null parent is not
        // allowed.
        View root = inflater.inflate(R.layout.include_mix_match_add_single_empty, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static IncludeMixMatchAddSingleEmptyBinding bind(@NonNull View rootView) {
        int id;
        // The labelled block sends every failed lookup to the single throw after it. At that point
        // id still holds the ID whose lookup failed.
        missingId:
        {
            id = R.id.btn_add_item;
            LinearLayout btnAddItem = ViewBindings.findChildViewById(rootView, id);
            if (btnAddItem == null) {
                break missingId;
            }

            // emptyContainer is the root view itself, so it and getRoot() are the same object.
            // This cast runs before tv_empty_title is checked, so a root that is not a
            // LinearLayout throws ClassCastException instead of the missing-view message.
            LinearLayout emptyContainer = (LinearLayout) rootView;

            id = R.id.tv_empty_title;
            TextView tvEmptyTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvEmptyTitle == null) {
                break missingId;
            }

            return new IncludeMixMatchAddSingleEmptyBinding((LinearLayout) rootView, btnAddItem,
                emptyContainer, tvEmptyTitle);
        }
        // Example: btn_add_item is found but tv_empty_title is not. Here id equals
        // R.id.tv_empty_title, and the message ends with id/tv_empty_title.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
