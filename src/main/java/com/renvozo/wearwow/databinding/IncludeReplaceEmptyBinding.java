/*
 * Wraps the include_replace_empty layout: a LinearLayout root that also serves as the empty-state
 * container, an add-item TextView, and title and subtitle TextViews. Both inflate overloads
 * inflate the layout and hand the root to bind. bind is also the way to wrap an existing view.
 * bind runs three lookups in a fixed order and returns a binding only when all three succeed.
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

public final class IncludeReplaceEmptyBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView btnAddItem;

    @NonNull
    public final LinearLayout emptyContainer;

    @NonNull
    public final TextView tvEmptySubtitle;

    @NonNull
    public final TextView tvEmptyTitle;

    private IncludeReplaceEmptyBinding(@NonNull LinearLayout rootView,
        @NonNull TextView btnAddItem, @NonNull LinearLayout emptyContainer,
        @NonNull TextView tvEmptySubtitle, @NonNull TextView tvEmptyTitle) {
        this.rootView = rootView;
        this.btnAddItem = btnAddItem;
        this.emptyContainer = emptyContainer;
        this.tvEmptySubtitle = tvEmptySubtitle;
        this.tvEmptyTitle = tvEmptyTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static IncludeReplaceEmptyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static IncludeReplaceEmptyBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is inflated detached so that parent can supply layout parameters without the
        // inflater adding the view. The explicit addView then handles attaching, which needs a
        // non-null parent whenever attachToParent is true.
        View root = inflater.inflate(R.layout.include_replace_empty, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static IncludeReplaceEmptyBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup breaks out to the one throw below. Because id is reassigned before
        // each lookup, it always names the child that was missing.
        missingId:
        {
            id = R.id.btn_add_item;
            TextView btnAddItem = ViewBindings.findChildViewById(rootView, id);
            if (btnAddItem == null) {
                break missingId;
            }

            // emptyContainer is the root itself, not a child, so it and getRoot() are one object.
            // The cast happens before the subtitle and title are checked, so a non-LinearLayout
            // root throws ClassCastException first.
            LinearLayout emptyContainer = (LinearLayout) rootView;

            // The subtitle is checked before the title. If both are missing, the exception names
            // tv_empty_subtitle.
            id = R.id.tv_empty_subtitle;
            TextView tvEmptySubtitle = ViewBindings.findChildViewById(rootView, id);
            if (tvEmptySubtitle == null) {
                break missingId;
            }

            id = R.id.tv_empty_title;
            TextView tvEmptyTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvEmptyTitle == null) {
                break missingId;
            }

            return new IncludeReplaceEmptyBinding((LinearLayout) rootView, btnAddItem, emptyContainer,
                tvEmptySubtitle, tvEmptyTitle);
        }
        // Example: the add-item and subtitle views exist but tv_empty_title does not. id then
        // equals R.id.tv_empty_title, and the thrown message ends with id/tv_empty_title.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
