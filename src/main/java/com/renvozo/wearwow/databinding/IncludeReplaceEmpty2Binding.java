/*
 * Wraps the include_replace_empty2 layout: a LinearLayout root that doubles as the empty-state
 * container, a TextView used as the add-item control, and a title TextView. Both inflate overloads
 * pass the inflated root to bind. bind can also take a view that already exists. bind checks the
 * two looked-up children in order and throws on the first one that is missing.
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

public final class IncludeReplaceEmpty2Binding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView btnAddItem;

    @NonNull
    public final LinearLayout emptyContainer;

    @NonNull
    public final TextView tvEmptyTitle;

    private IncludeReplaceEmpty2Binding(@NonNull LinearLayout rootView,
        @NonNull TextView btnAddItem, @NonNull LinearLayout emptyContainer,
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
    public static IncludeReplaceEmpty2Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static IncludeReplaceEmpty2Binding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here, and attaching is done by hand below. A true
        // attachToParent therefore requires a non-null parent, while a null parent only leaves the
        // root without layout parameters.
        View root = inflater.inflate(R.layout.include_replace_empty2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static IncludeReplaceEmpty2Binding bind(@NonNull View rootView) {
        int id;
        // A break leaves this block for the shared throw below, with id still set to the lookup
        // that returned null.
        missingId:
        {
            id = R.id.btn_add_item;
            TextView btnAddItem = ViewBindings.findChildViewById(rootView, id);
            if (btnAddItem == null) {
                break missingId;
            }

            // No lookup is needed for emptyContainer; it is the root cast to LinearLayout and is
            // identical to getRoot(). A root of another type fails here with ClassCastException,
            // before tv_empty_title is searched.
            LinearLayout emptyContainer = (LinearLayout) rootView;

            id = R.id.tv_empty_title;
            TextView tvEmptyTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvEmptyTitle == null) {
                break missingId;
            }

            return new IncludeReplaceEmpty2Binding((LinearLayout) rootView, btnAddItem,
                emptyContainer, tvEmptyTitle);
        }
        // getResourceName turns the numeric ID into a name such as one ending in id/btn_add_item,
        // so the message points at the layout entry instead of an integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
