/*
 * Wraps the item_adjust_outfit layout: a FrameLayout root holding a FrameLayout checkbox
 * container, a SuitPinCardView card, and a view_checkbox view. Both inflate overloads inflate the
 * layout and hand the root to bind. Callers with an existing view can call bind directly. bind
 * looks up the three children in a fixed order and throws on the first one that is absent.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.wearwow.R;
import com.renvozo.wearwow.ui.home.suitpin.SuitPinCardView;

public final class ItemAdjustOutfitBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout layoutCheckbox;

    @NonNull
    public final SuitPinCardView suitPinCard;

    /**
     * Typed as plain View, so any kind of view carrying this ID is accepted.
     */
    @NonNull
    public final View viewCheckbox;

    private ItemAdjustOutfitBinding(@NonNull FrameLayout rootView,
        @NonNull FrameLayout layoutCheckbox, @NonNull SuitPinCardView suitPinCard,
        @NonNull View viewCheckbox) {
        this.rootView = rootView;
        this.layoutCheckbox = layoutCheckbox;
        this.suitPinCard = suitPinCard;
        this.viewCheckbox = viewCheckbox;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemAdjustOutfitBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemAdjustOutfitBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is fixed to false, so parent only supplies layout parameters during
        // inflation. The addView below is the only way the root gets attached, and it requires a
        // non-null parent.
        View root = inflater.inflate(R.layout.item_adjust_outfit, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemAdjustOutfitBinding bind(@NonNull View rootView) {
        int id;
        // Every null lookup breaks to the shared throw after this block. id holds whichever of
        // layout_checkbox, suit_pin_card or view_checkbox was being searched.
        missingId:
        {
            id = R.id.layout_checkbox;
            FrameLayout layoutCheckbox = ViewBindings.findChildViewById(rootView, id);
            if (layoutCheckbox == null) {
                break missingId;
            }

            id = R.id.suit_pin_card;
            // findChildViewById is generic, so the assignment casts to SuitPinCardView. A view of
            // another type with this ID throws ClassCastException here instead of the missing-view
            // exception.
            SuitPinCardView suitPinCard = ViewBindings.findChildViewById(rootView, id);
            if (suitPinCard == null) {
                break missingId;
            }

            id = R.id.view_checkbox;
            View viewCheckbox = ViewBindings.findChildViewById(rootView, id);
            if (viewCheckbox == null) {
                break missingId;
            }

            return new ItemAdjustOutfitBinding((FrameLayout) rootView, layoutCheckbox, suitPinCard,
                viewCheckbox);
        }
        // Example: layout_checkbox and suit_pin_card are found but view_checkbox is not. id equals
        // R.id.view_checkbox, and the message ends with id/view_checkbox.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
