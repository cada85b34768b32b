/*
 * Wraps the item_ai_match_card layout: a FrameLayout root holding an ImageButton, two TextViews
 * used as save and try-on controls, a SuitPinCardView, and a tag TextView. Both inflate overloads
 * inflate the layout and pass the root to bind, which can also wrap a view that already exists.
 * bind looks up all five children in a fixed order, and a returned binding has every field
 * non-null.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.wearwow.R;
import com.renvozo.wearwow.ui.home.suitpin.SuitPinCardView;

public final class ItemAiMatchCardBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageButton btnMore;

    /**
     * Declared as a TextView, so the view with ID btn_save in the layout must be a TextView or a
     * subclass of it. The same holds for btnTryon.
     */
    @NonNull
    public final TextView btnSave;

    @NonNull
    public final TextView btnTryon;

    @NonNull
    public final SuitPinCardView suitPinCard;

    @NonNull
    public final TextView tvTag;

    private ItemAiMatchCardBinding(@NonNull FrameLayout rootView, @NonNull ImageButton btnMore,
        @NonNull TextView btnSave, @NonNull TextView btnTryon,
        @NonNull SuitPinCardView suitPinCard, @NonNull TextView tvTag) {
        this.rootView = rootView;
        this.btnMore = btnMore;
        this.btnSave = btnSave;
        this.btnTryon = btnTryon;
        this.suitPinCard = suitPinCard;
        this.tvTag = tvTag;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemAiMatchCardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemAiMatchCardBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches; parent contributes only layout parameters. When
        // attachToParent is true, the root is added explicitly, and parent must then be non-null.
        View root = inflater.inflate(R.layout.item_ai_match_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemAiMatchCardBinding bind(@NonNull View rootView) {
        int id;
        // The lookups run in the order btn_more, btn_save, btn_tryon, suit_pin_card, tv_tag. The
        // first null breaks out of this block, so only the earliest missing child is reported.
        missingId:
        {
            id = R.id.btn_more;
            ImageButton btnMore = ViewBindings.findChildViewById(rootView, id);
            if (btnMore == null) {
                break missingId;
            }

            id = R.id.btn_save;
            TextView btnSave = ViewBindings.findChildViewById(rootView, id);
            if (btnSave == null) {
                break missingId;
            }

            id = R.id.btn_tryon;
            TextView btnTryon = ViewBindings.findChildViewById(rootView, id);
            if (btnTryon == null) {
                break missingId;
            }

            id = R.id.suit_pin_card;
            // The generic lookup is cast on assignment. A view with this ID that is not a
            // SuitPinCardView fails with ClassCastException rather than reaching the throw below.
            SuitPinCardView suitPinCard = ViewBindings.findChildViewById(rootView, id);
            if (suitPinCard == null) {
                break missingId;
            }

            id = R.id.tv_tag;
            TextView tvTag = ViewBindings.findChildViewById(rootView, id);
            if (tvTag == null) {
                break missingId;
            }

            return new ItemAiMatchCardBinding((FrameLayout) rootView, btnMore, btnSave, btnTryon,
                suitPinCard, tvTag);
        }
        // Example: if btn_save and tv_tag are both missing, the loop stops at btn_save. id equals
        // R.id.btn_save, so the message ends with id/btn_save, and tv_tag is never searched.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
