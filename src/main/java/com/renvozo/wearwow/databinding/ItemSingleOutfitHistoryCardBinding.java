/*
 * Wraps the item_single_outfit_history_card layout, whose root is a FrameLayout holding one
 * SuitPinCardView. Both inflate overloads end in bind, which looks up the card by its id and
 * throws NullPointerException naming that id if it is absent, so any binding returned holds a
 * non-null card.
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

public final class ItemSingleOutfitHistoryCardBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final SuitPinCardView suitPinCard;

    /**
     * Private, so bind is the only way to get an instance, and only after the card lookup has
     * succeeded.
     */
    private ItemSingleOutfitHistoryCardBinding(@NonNull FrameLayout rootView,
            @NonNull SuitPinCardView suitPinCard) {
        this.rootView = rootView;
        this.suitPinCard = suitPinCard;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSingleOutfitHistoryCardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSingleOutfitHistoryCardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Parent is passed so the root gets layout params from it, but attach is always false
        // here; attaching happens below only on request, so attachToParent true needs a non-null
        // parent.
        View root = inflater.inflate(R.layout.item_single_outfit_history_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemSingleOutfitHistoryCardBinding bind(@NonNull View rootView) {
        int id = R.id.suit_pin_card;
        SuitPinCardView suitPinCard = ViewBindings.findChildViewById(rootView, id);
        if (suitPinCard == null) {
            throw new NullPointerException(
                    "Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        // The cast throws ClassCastException if the view handed in is not a FrameLayout.
        return new ItemSingleOutfitHistoryCardBinding((FrameLayout) rootView, suitPinCard);
    }
}
