/*
 * Gives typed access to the eight child views of the rights info dialog layout: one text button,
 * the gradient submit layout, an image, two texts, a RecyclerView, and the message and title
 * texts. No btn_negative view is bound, so the layout need not contain one. Both inflate overloads
 * end in the three-argument one, which inflates
 * R.layout.mtsub_vip__dialog_vip_sub_rights_info_dialog_alert and hands the root to bind. bind is
 * the only path to the private constructor, so every public field is non-null once an instance
 * exists.
 */
package com.renvozo.library.mtsubxml.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.library.mtsubxml.R;
import com.renvozo.library.mtsubxml.widget.MtSubGradientBackgroundLayout;

public final class MtsubVipDialogVipSubRightsInfoDialogAlertBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final AppCompatTextView btnPositive;

    @NonNull
    public final MtSubGradientBackgroundLayout mtsubVipLlVipSubProductSubmit;

    @NonNull
    public final ImageView mtsubVipRightsInfoIv;

    @NonNull
    public final TextView mtsubVipRightsInfoTv1;

    @NonNull
    public final TextView mtsubVipRightsInfoTv2;

    /**
     * No adapter or layout manager is set on it here; the caller supplies both before any rows
     * show.
     */
    @NonNull
    public final RecyclerView rightsInfoDialogRv;

    @NonNull
    public final TextView tvDialogMessage;

    @NonNull
    public final TextView tvDialogTitle;

    /**
     * mtsubVipRightsInfoTv1, mtsubVipRightsInfoTv2, tvDialogMessage and tvDialogTitle are all
     * TextView parameters. Reordering them here or in the call inside bind would compile but bind
     * the wrong views.
     */
    private MtsubVipDialogVipSubRightsInfoDialogAlertBinding(@NonNull RelativeLayout rootView,
            @NonNull AppCompatTextView btnPositive,
            @NonNull MtSubGradientBackgroundLayout mtsubVipLlVipSubProductSubmit,
            @NonNull ImageView mtsubVipRightsInfoIv, @NonNull TextView mtsubVipRightsInfoTv1,
            @NonNull TextView mtsubVipRightsInfoTv2, @NonNull RecyclerView rightsInfoDialogRv,
            @NonNull TextView tvDialogMessage, @NonNull TextView tvDialogTitle) {
        this.rootView = rootView;
        this.btnPositive = btnPositive;
        this.mtsubVipLlVipSubProductSubmit = mtsubVipLlVipSubProductSubmit;
        this.mtsubVipRightsInfoIv = mtsubVipRightsInfoIv;
        this.mtsubVipRightsInfoTv1 = mtsubVipRightsInfoTv1;
        this.mtsubVipRightsInfoTv2 = mtsubVipRightsInfoTv2;
        this.rightsInfoDialogRv = rightsInfoDialogRv;
        this.tvDialogMessage = tvDialogMessage;
        this.tvDialogTitle = tvDialogTitle;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Shorthand with no parent, so layout_ attributes on the root are not applied until the caller
     * adds the view with its own params.
     */
    @NonNull
    public static MtsubVipDialogVipSubRightsInfoDialogAlertBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent only supplies layout params during inflation, since attachToRoot is always false. The
     * later addView runs only when attachToParent is true and then needs a non-null parent.
     */
    @NonNull
    public static MtsubVipDialogVipSubRightsInfoDialogAlertBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.mtsub_vip__dialog_vip_sub_rights_info_dialog_alert, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after the attach, so a missing view throws with the root already added to
        // parent.
        return bind(root);
    }

    /**
     * Looks up eight IDs in alphabetical order, setting id before each one, and reports only the
     * first that is missing.
     */
    @NonNull
    public static MtsubVipDialogVipSubRightsInfoDialogAlertBinding bind(@NonNull View rootView) {
        // Breaks out with the ID of the first required view that is missing.
        int id;
        missingId: {
            id = R.id.btn_positive;
            AppCompatTextView btnPositive = ViewBindings.findChildViewById(rootView, id);
            if (btnPositive == null) {
                break missingId;
            }

            id = R.id.mtsub_vip__ll_vip_sub_product_submit;
            MtSubGradientBackgroundLayout mtsubVipLlVipSubProductSubmit = ViewBindings.findChildViewById(rootView, id);
            if (mtsubVipLlVipSubProductSubmit == null) {
                break missingId;
            }

            // The declared type must match the layout's view class. findChildViewById is generic,
            // so a mismatch throws ClassCastException here instead of returning null.
            id = R.id.mtsub_vip__rights_info_iv;
            ImageView mtsubVipRightsInfoIv = ViewBindings.findChildViewById(rootView, id);
            if (mtsubVipRightsInfoIv == null) {
                break missingId;
            }

            id = R.id.mtsub_vip__rights_info_tv1;
            TextView mtsubVipRightsInfoTv1 = ViewBindings.findChildViewById(rootView, id);
            if (mtsubVipRightsInfoTv1 == null) {
                break missingId;
            }

            id = R.id.mtsub_vip__rights_info_tv2;
            TextView mtsubVipRightsInfoTv2 = ViewBindings.findChildViewById(rootView, id);
            if (mtsubVipRightsInfoTv2 == null) {
                break missingId;
            }

            id = R.id.rights_info_dialog_rv;
            RecyclerView rightsInfoDialogRv = ViewBindings.findChildViewById(rootView, id);
            if (rightsInfoDialogRv == null) {
                break missingId;
            }

            id = R.id.tv_dialog_message;
            TextView tvDialogMessage = ViewBindings.findChildViewById(rootView, id);
            if (tvDialogMessage == null) {
                break missingId;
            }

            id = R.id.tv_dialog_title;
            TextView tvDialogTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvDialogTitle == null) {
                break missingId;
            }

            // Reached only when all eight lookups succeeded. A root that is not a RelativeLayout
            // fails at this cast with ClassCastException.
            return new MtsubVipDialogVipSubRightsInfoDialogAlertBinding((RelativeLayout) rootView, btnPositive,
                    mtsubVipLlVipSubProductSubmit, mtsubVipRightsInfoIv, mtsubVipRightsInfoTv1, mtsubVipRightsInfoTv2,
                    rightsInfoDialogRv, tvDialogMessage, tvDialogTitle);
        }
        // Example: with mtsub_vip__rights_info_tv2 absent, the first four checks pass and id holds
        // R.id.mtsub_vip__rights_info_tv2, so the message ends in a name like
        // package:id/mtsub_vip__rights_info_tv2.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
