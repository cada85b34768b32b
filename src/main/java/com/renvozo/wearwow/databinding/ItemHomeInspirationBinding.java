/*
 * Holds typed references to the views of the home inspiration item, whose root is a
 * RoundedCornerFrameLayout. The tree contains two FrameLayouts, three ImageViews, a
 * SuitPinCardView and a plain View. inflate builds the tree from item_home_inspiration, and bind
 * looks up the seven children by ID in a fixed order, stopping at the first that is absent. Only
 * the root is reached by cast; every other field comes from a lookup, so each of those IDs must
 * exist somewhere beneath the root.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.wearwow.R;
import com.renvozo.wearwow.ui.home.suitpin.SuitPinCardView;
import com.renvozo.wearwow.ui.widget.RoundedCornerFrameLayout;

public final class ItemHomeInspirationBinding implements ViewBinding {
    private final RoundedCornerFrameLayout rootView;

    public final ImageView ivFavorite;

    public final ImageView ivModelWearImage;

    public final ImageView ivViewFullImage;

    public final FrameLayout mediaContainer;

    public final SuitPinCardView suitPinCardView;

    public final FrameLayout suitPinContainer;

    /**
     * Typed only as View, so callers get no widget-specific methods on it without a cast.
     */
    public final View viewSelectedBorder;

    private ItemHomeInspirationBinding(@NonNull RoundedCornerFrameLayout rootView,
            @NonNull ImageView ivFavorite, @NonNull ImageView ivModelWearImage,
            @NonNull ImageView ivViewFullImage, @NonNull FrameLayout mediaContainer,
            @NonNull SuitPinCardView suitPinCardView, @NonNull FrameLayout suitPinContainer,
            @NonNull View viewSelectedBorder) {
        this.rootView = rootView;
        this.ivFavorite = ivFavorite;
        this.ivModelWearImage = ivModelWearImage;
        this.ivViewFullImage = ivViewFullImage;
        this.mediaContainer = mediaContainer;
        this.suitPinCardView = suitPinCardView;
        this.suitPinContainer = suitPinContainer;
        this.viewSelectedBorder = viewSelectedBorder;
    }

    @Override
    @NonNull
    public RoundedCornerFrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemHomeInspirationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemHomeInspirationBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with parent for layout params but with attach false, then adds by hand.
        // attachToParent true with a null parent throws NullPointerException at addView.
        View root = inflater.inflate(R.layout.item_home_inspiration, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemHomeInspirationBinding bind(@NonNull View rootView) {
        // Breaks out with the ID of the first missing view.
        int id;
        // Each step assigns id before its lookup, so when a lookup returns null the break leaves
        // id on that view's resource. For example, if iv_favorite and iv_model_wear_image exist
        // but iv_view_full_image does not, the message names iv_view_full_image.
        missingId: {
            id = R.id.iv_favorite;
            ImageView ivFavorite = ViewBindings.findChildViewById(rootView, id);
            if (ivFavorite == null) {
                break missingId;
            }

            id = R.id.iv_model_wear_image;
            ImageView ivModelWearImage = ViewBindings.findChildViewById(rootView, id);
            if (ivModelWearImage == null) {
                break missingId;
            }

            id = R.id.iv_view_full_image;
            ImageView ivViewFullImage = ViewBindings.findChildViewById(rootView, id);
            if (ivViewFullImage == null) {
                break missingId;
            }

            id = R.id.media_container;
            FrameLayout mediaContainer = ViewBindings.findChildViewById(rootView, id);
            if (mediaContainer == null) {
                break missingId;
            }

            id = R.id.suitPinCardView;
            // The lookup result is typed by assignment, so a view with this id that is not a
            // SuitPinCardView fails with ClassCastException rather than breaking out.
            SuitPinCardView suitPinCardView = ViewBindings.findChildViewById(rootView, id);
            if (suitPinCardView == null) {
                break missingId;
            }

            id = R.id.suit_pin_container;
            FrameLayout suitPinContainer = ViewBindings.findChildViewById(rootView, id);
            if (suitPinContainer == null) {
                break missingId;
            }

            id = R.id.view_selected_border;
            View viewSelectedBorder = ViewBindings.findChildViewById(rootView, id);
            if (viewSelectedBorder == null) {
                break missingId;
            }

            // The cast requires the inflated root to be a RoundedCornerFrameLayout. It runs only
            // after all seven lookups have succeeded.
            return new ItemHomeInspirationBinding((RoundedCornerFrameLayout) rootView, ivFavorite,
                    ivModelWearImage, ivViewFullImage, mediaContainer, suitPinCardView,
                    suitPinContainer, viewSelectedBorder);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
