/*
 * Wraps the item_category_section layout: a LinearLayout root holding a FlexboxLayout for tags and
 * a section title TextView. Both inflate overloads inflate the layout and pass the root to bind,
 * which can also wrap a view that already exists. bind checks both children in order and throws on
 * the first one that is missing.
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

public final class ItemCategorySectionBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * FlexboxLayout comes from the Google flexbox library. The view with ID flexbox_tags must be
     * that class or a subclass, or the lookup's assignment throws ClassCastException.
     */
    @NonNull
    public final FlexboxLayout flexboxTags;

    @NonNull
    public final TextView tvSectionTitle;

    private ItemCategorySectionBinding(@NonNull LinearLayout rootView,
        @NonNull FlexboxLayout flexboxTags, @NonNull TextView tvSectionTitle) {
        this.rootView = rootView;
        this.flexboxTags = flexboxTags;
        this.tvSectionTitle = tvSectionTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemCategorySectionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemCategorySectionBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater does not attach; parent only supplies layout parameters. Attaching is done
        // explicitly, so attachToParent true requires a non-null parent.
        View root = inflater.inflate(R.layout.item_category_section, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemCategorySectionBinding bind(@NonNull View rootView) {
        int id;
        // A null lookup breaks to the single throw below, with id still naming the child that was
        // searched.
        missingId:
        {
            id = R.id.flexbox_tags;
            FlexboxLayout flexboxTags = ViewBindings.findChildViewById(rootView, id);
            if (flexboxTags == null) {
                break missingId;
            }

            // The title is checked after the flexbox, so a layout lacking both reports
            // flexbox_tags.
            id = R.id.tv_section_title;
            TextView tvSectionTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvSectionTitle == null) {
                break missingId;
            }

            return new ItemCategorySectionBinding((LinearLayout) rootView, flexboxTags,
                tvSectionTitle);
        }
        // Example: flexbox_tags resolves but tv_section_title does not. id equals
        // R.id.tv_section_title, and the message ends with id/tv_section_title.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
