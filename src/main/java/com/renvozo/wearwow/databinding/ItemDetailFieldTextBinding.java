/*
 * Binds a label-and-value field: a LinearLayout root with two TextViews, tv_label and tv_value.
 * inflate creates the tree from item_detail_field_text, and bind resolves the two text views in
 * that order. bind returns the binding only when both exist.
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

public final class ItemDetailFieldTextBinding implements ViewBinding {
    private final LinearLayout rootView;

    /**
     * Holds the same view as rootView and getRoot(), taken from the root by a cast in bind.
     */
    public final LinearLayout root;

    public final TextView tvLabel;

    public final TextView tvValue;

    private ItemDetailFieldTextBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout root,
            @NonNull TextView tvLabel, @NonNull TextView tvValue) {
        this.rootView = rootView;
        this.root = root;
        this.tvLabel = tvLabel;
        this.tvValue = tvValue;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemDetailFieldTextBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemDetailFieldTextBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_detail_field_text, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemDetailFieldTextBinding bind(@NonNull View rootView) {
        // Breaks out with the ID of the first missing view.
        int id;
        missingId: {
            // The cast comes first, so a root of the wrong type throws ClassCastException before
            // any ID check runs. id is only read after a later assignment, which keeps it
            // definitely assigned at each break.
            LinearLayout root = (LinearLayout) rootView;

            id = R.id.tv_label;
            TextView tvLabel = ViewBindings.findChildViewById(rootView, id);
            if (tvLabel == null) {
                break missingId;
            }

            id = R.id.tv_value;
            TextView tvValue = ViewBindings.findChildViewById(rootView, id);
            if (tvValue == null) {
                break missingId;
            }

            return new ItemDetailFieldTextBinding((LinearLayout) rootView, root, tvLabel, tvValue);
        }
        // Reached only through a break, with id holding tv_label or tv_value, whichever lookup
        // came back null first.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
