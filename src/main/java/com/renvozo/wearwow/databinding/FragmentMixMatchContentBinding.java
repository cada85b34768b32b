/*
 * Binds the mix-and-match content layout: a ConstraintLayout root with a MixMatchStickerCanvas, a
 * FragmentContainerView, and six LinearLayouts. inflate creates the view tree and passes its root
 * to bind. bind resolves eight children by ID in a fixed order and constructs the binding only
 * when all of them are found. Fields are final, so the binding stays tied to the tree it was built
 * from.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.wearwow.R;
import com.renvozo.wearwow.imagekit.mixmatch.MixMatchStickerCanvas;

public final class FragmentMixMatchContentBinding implements ViewBinding {
    /**
     * getRoot returns this field with its concrete ConstraintLayout type.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final LinearLayout btnAddOutfitImage;

    @NonNull
    public final LinearLayout btnAddSingleItem;

    @NonNull
    public final LinearLayout btnBackground;

    @NonNull
    public final LinearLayout btnOneClickLayout;

    /**
     * Typed as MixMatchStickerCanvas, so the view with ID canvas_card must be of that class at
     * runtime; otherwise the assignment in bind throws ClassCastException.
     */
    @NonNull
    public final MixMatchStickerCanvas canvasCard;

    @NonNull
    public final FragmentContainerView containerMixMatchBottomPanel;

    @NonNull
    public final LinearLayout layoutBottomSheet;

    @NonNull
    public final LinearLayout layoutBottomTools;

    /**
     * Reached only from bind, which has already confirmed that every argument is non-null.
     */
    private FragmentMixMatchContentBinding(@NonNull ConstraintLayout rootView,
            @NonNull LinearLayout btnAddOutfitImage, @NonNull LinearLayout btnAddSingleItem,
            @NonNull LinearLayout btnBackground, @NonNull LinearLayout btnOneClickLayout,
            @NonNull MixMatchStickerCanvas canvasCard,
            @NonNull FragmentContainerView containerMixMatchBottomPanel,
            @NonNull LinearLayout layoutBottomSheet, @NonNull LinearLayout layoutBottomTools) {
        this.rootView = rootView;
        this.btnAddOutfitImage = btnAddOutfitImage;
        this.btnAddSingleItem = btnAddSingleItem;
        this.btnBackground = btnBackground;
        this.btnOneClickLayout = btnOneClickLayout;
        this.canvasCard = canvasCard;
        this.containerMixMatchBottomPanel = containerMixMatchBottomPanel;
        this.layoutBottomSheet = layoutBottomSheet;
        this.layoutBottomTools = layoutBottomTools;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentMixMatchContentBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as the three-argument form with no parent and no attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentMixMatchContentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so that inflate returns the layout's root. The parent, if given,
        // is used only for layout parameters, and addView below does the attaching. With
        // attachToParent true, parent must not be null.
        View root = inflater.inflate(R.layout.fragment_mix_match_content, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentMixMatchContentBinding bind(@NonNull View rootView) {
        // Look up each required child; leave the block at the first missing one.
        int id;
        // For example, if btn_background were absent, the first two lookups succeed, id becomes
        // R.id.btn_background, and the break skips the remaining five lookups. The message then
        // names btn_background even if later views are also missing.
        missingId: {
            id = R.id.btn_add_outfit_image;
            LinearLayout btnAddOutfitImage = ViewBindings.findChildViewById(rootView, id);
            if (btnAddOutfitImage == null) {
                break missingId;
            }

            id = R.id.btn_add_single_item;
            LinearLayout btnAddSingleItem = ViewBindings.findChildViewById(rootView, id);
            if (btnAddSingleItem == null) {
                break missingId;
            }

            id = R.id.btn_background;
            LinearLayout btnBackground = ViewBindings.findChildViewById(rootView, id);
            if (btnBackground == null) {
                break missingId;
            }

            id = R.id.btn_one_click_layout;
            LinearLayout btnOneClickLayout = ViewBindings.findChildViewById(rootView, id);
            if (btnOneClickLayout == null) {
                break missingId;
            }

            id = R.id.canvas_card;
            MixMatchStickerCanvas canvasCard = ViewBindings.findChildViewById(rootView, id);
            if (canvasCard == null) {
                break missingId;
            }

            id = R.id.container_mix_match_bottom_panel;
            // bind only stores this reference and places no fragment in it.
            FragmentContainerView containerMixMatchBottomPanel = ViewBindings.findChildViewById(rootView, id);
            if (containerMixMatchBottomPanel == null) {
                break missingId;
            }

            id = R.id.layout_bottom_sheet;
            LinearLayout layoutBottomSheet = ViewBindings.findChildViewById(rootView, id);
            if (layoutBottomSheet == null) {
                break missingId;
            }

            id = R.id.layout_bottom_tools;
            LinearLayout layoutBottomTools = ViewBindings.findChildViewById(rootView, id);
            if (layoutBottomTools == null) {
                break missingId;
            }

            // Casting the root can still throw ClassCastException after all eight lookups succeed,
            // if bind was given a root that is not a ConstraintLayout.
            return new FragmentMixMatchContentBinding((ConstraintLayout) rootView, btnAddOutfitImage,
                    btnAddSingleItem, btnBackground, btnOneClickLayout, canvasCard,
                    containerMixMatchBottomPanel, layoutBottomSheet, layoutBottomTools);
        }
        // Reached only through a break, with id naming the view that was not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
