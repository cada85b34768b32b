/*
 * Binds a layout made of a single MaterialButton, exposed both as the root and as btnPill, with no
 * child lookups.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.renvozo.wearwow.R;

public final class ItemInfoCollectionClothingPriceRangeBinding implements ViewBinding {
    private final MaterialButton rootView;

    /**
     * Same object as rootView; both names refer to the button itself.
     */
    public final MaterialButton btnPill;

    private ItemInfoCollectionClothingPriceRangeBinding(@NonNull MaterialButton rootView,
            @NonNull MaterialButton btnPill) {
        this.rootView = rootView;
        this.btnPill = btnPill;
    }

    @Override
    @NonNull
    public MaterialButton getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemInfoCollectionClothingPriceRangeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemInfoCollectionClothingPriceRangeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Layout params come from parent, while attaching is done below by addView. addView needs
        // a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.item_info_collection_clothing_price_range, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemInfoCollectionClothingPriceRangeBinding bind(@NonNull View rootView) {
        // The annotation does not stop a null at runtime, and casting null would succeed. This
        // check is what keeps a binding from holding null fields.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        MaterialButton btnPill = (MaterialButton) rootView;

        return new ItemInfoCollectionClothingPriceRangeBinding((MaterialButton) rootView, btnPill);
    }
}
