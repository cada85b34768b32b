/*
 * Binds the model-selection layout, rooted at a LinearLayout, to fourteen typed child fields: two
 * ViewPager2 pagers, several text views and plain views, an EmptyStateView and a MaterialButton.
 * inflate builds the tree and delegates to bind. bind looks up each child by ID in a fixed order
 * and calls the private constructor only when every lookup succeeds. Otherwise it throws
 * NullPointerException carrying the resource name of the first missing view. The binding only
 * stores references; it sets no adapters, listeners or text on the views it holds.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;
import com.renvozo.wearwow.R;
import com.renvozo.wearwow.ui.widget.EmptyStateView;

public final class FragmentModelSelectBinding implements ViewBinding {
    /**
     * getRoot hands this out typed as LinearLayout; the value comes from bind's cast of the view
     * it was given.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView btnClose;

    @NonNull
    public final MaterialButton btnConfirm;

    @NonNull
    public final EmptyStateView emptyStateCustomModel;

    @NonNull
    public final LinearLayout llAddModel;

    @NonNull
    public final LinearLayout llModelTags;

    @NonNull
    public final TextView tvBodyShape;

    @NonNull
    public final TextView tvClothingSize;

    @NonNull
    public final TextView tvTabCustom;

    @NonNull
    public final TextView tvTabPreset;

    /**
     * Typed as plain View, so bind checks only that a view with the ID exists, not its class; any
     * widget in the XML satisfies this field and the two below it.
     */
    @NonNull
    public final View viewIndicatorCustom;

    @NonNull
    public final View viewIndicatorPreset;

    @NonNull
    public final View viewTagSpacer;

    /**
     * Only the pager widgets are held here; bind attaches no adapter, so pages appear only after a
     * caller sets one.
     */
    @NonNull
    public final ViewPager2 vpCustomModel;

    @NonNull
    public final ViewPager2 vpPresetModel;

    /**
     * Called only from bind, with the root and fourteen children, each already checked for null.
     */
    private FragmentModelSelectBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnClose,
            @NonNull MaterialButton btnConfirm, @NonNull EmptyStateView emptyStateCustomModel,
            @NonNull LinearLayout llAddModel, @NonNull LinearLayout llModelTags,
            @NonNull TextView tvBodyShape, @NonNull TextView tvClothingSize,
            @NonNull TextView tvTabCustom, @NonNull TextView tvTabPreset,
            @NonNull View viewIndicatorCustom, @NonNull View viewIndicatorPreset,
            @NonNull View viewTagSpacer, @NonNull ViewPager2 vpCustomModel,
            @NonNull ViewPager2 vpPresetModel) {
        this.rootView = rootView;
        this.btnClose = btnClose;
        this.btnConfirm = btnConfirm;
        this.emptyStateCustomModel = emptyStateCustomModel;
        this.llAddModel = llAddModel;
        this.llModelTags = llModelTags;
        this.tvBodyShape = tvBodyShape;
        this.tvClothingSize = tvClothingSize;
        this.tvTabCustom = tvTabCustom;
        this.tvTabPreset = tvTabPreset;
        this.viewIndicatorCustom = viewIndicatorCustom;
        this.viewIndicatorPreset = viewIndicatorPreset;
        this.viewTagSpacer = viewTagSpacer;
        this.vpCustomModel = vpCustomModel;
        this.vpPresetModel = vpPresetModel;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentModelSelectBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with no parent and no attaching, so the root gets no layout parameters from a
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentModelSelectBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so that inflate returns the layout's own root for bind rather than
        // the parent. With attachToParent true, parent must be non-null because addView is called
        // on it directly.
        View root = inflater.inflate(R.layout.fragment_model_select, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentModelSelectBinding bind(@NonNull View rootView) {
        // Look up each required child; leave the block at the first missing one.
        int id;
        // Lookups stop at the first miss. If both vp_custom_model and vp_preset_model were
        // missing, id would be R.id.vp_custom_model when the break runs, so only that name would
        // appear in the message. Restoring it would expose vp_preset_model on the next bind.
        missingId: {
            id = R.id.btn_close;
            ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
            if (btnClose == null) {
                break missingId;
            }

            id = R.id.btn_confirm;
            // The view with this ID must be a MaterialButton or a subclass at runtime; otherwise
            // this assignment throws ClassCastException.
            MaterialButton btnConfirm = ViewBindings.findChildViewById(rootView, id);
            if (btnConfirm == null) {
                break missingId;
            }

            id = R.id.empty_state_custom_model;
            EmptyStateView emptyStateCustomModel = ViewBindings.findChildViewById(rootView, id);
            if (emptyStateCustomModel == null) {
                break missingId;
            }

            id = R.id.ll_add_model;
            LinearLayout llAddModel = ViewBindings.findChildViewById(rootView, id);
            if (llAddModel == null) {
                break missingId;
            }

            id = R.id.ll_model_tags;
            LinearLayout llModelTags = ViewBindings.findChildViewById(rootView, id);
            if (llModelTags == null) {
                break missingId;
            }

            id = R.id.tv_body_shape;
            TextView tvBodyShape = ViewBindings.findChildViewById(rootView, id);
            if (tvBodyShape == null) {
                break missingId;
            }

            id = R.id.tv_clothing_size;
            TextView tvClothingSize = ViewBindings.findChildViewById(rootView, id);
            if (tvClothingSize == null) {
                break missingId;
            }

            id = R.id.tv_tab_custom;
            TextView tvTabCustom = ViewBindings.findChildViewById(rootView, id);
            if (tvTabCustom == null) {
                break missingId;
            }

            id = R.id.tv_tab_preset;
            TextView tvTabPreset = ViewBindings.findChildViewById(rootView, id);
            if (tvTabPreset == null) {
                break missingId;
            }

            id = R.id.view_indicator_custom;
            View viewIndicatorCustom = ViewBindings.findChildViewById(rootView, id);
            if (viewIndicatorCustom == null) {
                break missingId;
            }

            id = R.id.view_indicator_preset;
            View viewIndicatorPreset = ViewBindings.findChildViewById(rootView, id);
            if (viewIndicatorPreset == null) {
                break missingId;
            }

            id = R.id.view_tag_spacer;
            View viewTagSpacer = ViewBindings.findChildViewById(rootView, id);
            if (viewTagSpacer == null) {
                break missingId;
            }

            id = R.id.vp_custom_model;
            ViewPager2 vpCustomModel = ViewBindings.findChildViewById(rootView, id);
            if (vpCustomModel == null) {
                break missingId;
            }

            id = R.id.vp_preset_model;
            ViewPager2 vpPresetModel = ViewBindings.findChildViewById(rootView, id);
            if (vpPresetModel == null) {
                break missingId;
            }

            // The root cast is the last check: a root other than a LinearLayout throws
            // ClassCastException even though every child was found.
            return new FragmentModelSelectBinding((LinearLayout) rootView, btnClose, btnConfirm,
                    emptyStateCustomModel, llAddModel, llModelTags, tvBodyShape, tvClothingSize,
                    tvTabCustom, tvTabPreset, viewIndicatorCustom, viewIndicatorPreset, viewTagSpacer,
                    vpCustomModel, vpPresetModel);
        }
        // id names the view whose lookup failed, and getResourceName gives its full
        // package:id/name form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
