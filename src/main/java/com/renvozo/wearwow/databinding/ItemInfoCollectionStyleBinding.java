/*
 * Binds a style card whose root is a MaterialCardView holding an AppCompatImageView, an
 * AppCompatTextView and two plain Views, gradient_overlay and v_shadow. inflate builds the tree
 * from item_info_collection_style and hands it to bind. bind takes the card from the root by cast,
 * then looks up the four children in order, throwing with the first ID it cannot find.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.renvozo.wearwow.R;

public final class ItemInfoCollectionStyleBinding implements ViewBinding {
    private final MaterialCardView rootView;

    /**
     * This is the root card itself, the same object getRoot() returns, not a child found by ID.
     */
    public final MaterialCardView cardBodyType;

    public final View gradientOverlay;

    public final AppCompatImageView ivStyle;

    public final AppCompatTextView tvName;

    public final View vShadow;

    private ItemInfoCollectionStyleBinding(@NonNull MaterialCardView rootView,
            @NonNull MaterialCardView cardBodyType, @NonNull View gradientOverlay,
            @NonNull AppCompatImageView ivStyle, @NonNull AppCompatTextView tvName,
            @NonNull View vShadow) {
        this.rootView = rootView;
        this.cardBodyType = cardBodyType;
        this.gradientOverlay = gradientOverlay;
        this.ivStyle = ivStyle;
        this.tvName = tvName;
        this.vShadow = vShadow;
    }

    @Override
    @NonNull
    public MaterialCardView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemInfoCollectionStyleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemInfoCollectionStyleBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent supplies layout params only. With attachToParent true it must be non-null, since
        // addView is called on it directly.
        View root = inflater.inflate(R.layout.item_info_collection_style, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemInfoCollectionStyleBinding bind(@NonNull View rootView) {
        // Breaks out with the ID of the first missing view.
        int id;
        missingId: {
            // Cast before any lookup, so a root that is not a MaterialCardView throws
            // ClassCastException here. No break can come before the first assignment of id below.
            MaterialCardView cardBodyType = (MaterialCardView) rootView;

            id = R.id.gradient_overlay;
            View gradientOverlay = ViewBindings.findChildViewById(rootView, id);
            if (gradientOverlay == null) {
                break missingId;
            }

            id = R.id.iv_style;
            AppCompatImageView ivStyle = ViewBindings.findChildViewById(rootView, id);
            if (ivStyle == null) {
                break missingId;
            }

            id = R.id.tv_name;
            AppCompatTextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }

            id = R.id.v_shadow;
            View vShadow = ViewBindings.findChildViewById(rootView, id);
            if (vShadow == null) {
                break missingId;
            }

            // The first two arguments are the same cast rootView, so rootView and cardBodyType
            // hold one object.
            return new ItemInfoCollectionStyleBinding((MaterialCardView) rootView, cardBodyType,
                    gradientOverlay, ivStyle, tvName, vShadow);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
