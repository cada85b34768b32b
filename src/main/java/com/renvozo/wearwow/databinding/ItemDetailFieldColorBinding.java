/*
 * Wraps the color field layout and holds typed references to its LinearLayout root, a tv_label
 * TextView and a container_colors LinearLayout. Both inflate overloads build the view tree from
 * item_detail_field_color and pass it to bind. bind looks up each child by ID and returns a filled
 * binding, or throws naming the first ID it could not find.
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

public final class ItemDetailFieldColorBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final LinearLayout containerColors;

    /**
     * Same object as rootView, because bind fills this field by casting the root view itself
     * rather than looking it up.
     */
    public final LinearLayout root;

    public final TextView tvLabel;

    private ItemDetailFieldColorBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout containerColors, @NonNull LinearLayout root,
            @NonNull TextView tvLabel) {
        this.rootView = rootView;
        this.containerColors = containerColors;
        this.root = root;
        this.tvLabel = tvLabel;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemDetailFieldColorBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemDetailFieldColorBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates against parent so the root gets that parent's layout params, but attaches by
        // hand afterwards. parent must be non-null when attachToParent is true, or addView throws
        // NullPointerException.
        View root = inflater.inflate(R.layout.item_detail_field_color, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemDetailFieldColorBinding bind(@NonNull View rootView) {
        // Breaks out with the ID of the first missing view.
        int id;
        missingId: {
            id = R.id.container_colors;
            LinearLayout containerColors = ViewBindings.findChildViewById(rootView, id);
            if (containerColors == null) {
                break missingId;
            }

            // The root itself fills the root field. A root that is not a LinearLayout fails here
            // with ClassCastException, before the missing-ID message can be built.
            LinearLayout root = (LinearLayout) rootView;

            id = R.id.tv_label;
            TextView tvLabel = ViewBindings.findChildViewById(rootView, id);
            if (tvLabel == null) {
                break missingId;
            }

            return new ItemDetailFieldColorBinding((LinearLayout) rootView, containerColors, root,
                    tvLabel);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
