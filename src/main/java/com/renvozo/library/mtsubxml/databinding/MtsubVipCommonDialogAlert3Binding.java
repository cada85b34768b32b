/*
 * Holds typed references to the views of the mtsub_vip__common_dialog_alert3 layout: two
 * FontIconViews, two AppCompatTextViews, two TextViews, a MtSubGradientBackgroundLayout and two
 * ConstraintLayouts under a RelativeLayout root. inflate inflates the layout and passes the root
 * to bind. bind looks up nine ids in a fixed order and stops at the first with no view, throwing
 * NullPointerException that names it; otherwise it builds the instance through the private
 * constructor. Field names, ids and view types match MtsubVipCommonDialogAlert4Binding one for
 * one; apart from the class, only the inflated layout resource differs.
 */
package com.renvozo.library.mtsubxml.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.library.mtsubxml.R;
import com.renvozo.library.mtsubxml.widget.FontIconView;
import com.renvozo.library.mtsubxml.widget.MtSubGradientBackgroundLayout;

public final class MtsubVipCommonDialogAlert3Binding implements ViewBinding {
    /**
     * Set from the view given to bind after a cast to RelativeLayout, so a root of another type
     * fails with ClassCastException.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final FontIconView btnClose;

    @NonNull
    public final AppCompatTextView btnNegative;

    @NonNull
    public final AppCompatTextView btnPositive;

    @NonNull
    public final FontIconView imgMeituFamily;

    /**
     * Looked up under id mtsub_vip__ll_vip_sub_product_submit and must be a
     * MtSubGradientBackgroundLayout.
     */
    @NonNull
    public final MtSubGradientBackgroundLayout mtsubVipLlVipSubProductSubmit;

    @NonNull
    public final ConstraintLayout operateContainer;

    /**
     * A ConstraintLayout found by id among the root's descendants, distinct from getRoot(), which
     * returns the RelativeLayout root itself.
     */
    @NonNull
    public final ConstraintLayout rlRoot;

    @NonNull
    public final TextView tvDialogMessage;

    @NonNull
    public final TextView tvDialogTitle;

    /**
     * Only bind calls this, after every lookup succeeded, so no argument is null; each one goes to
     * the field of the same name.
     */
    private MtsubVipCommonDialogAlert3Binding(@NonNull RelativeLayout rootView,
        @NonNull FontIconView btnClose, @NonNull AppCompatTextView btnNegative,
        @NonNull AppCompatTextView btnPositive, @NonNull FontIconView imgMeituFamily,
        @NonNull MtSubGradientBackgroundLayout mtsubVipLlVipSubProductSubmit,
        @NonNull ConstraintLayout operateContainer, @NonNull ConstraintLayout rlRoot,
        @NonNull TextView tvDialogMessage, @NonNull TextView tvDialogTitle) {
        this.rootView = rootView;
        this.btnClose = btnClose;
        this.btnNegative = btnNegative;
        this.btnPositive = btnPositive;
        this.imgMeituFamily = imgMeituFamily;
        this.mtsubVipLlVipSubProductSubmit = mtsubVipLlVipSubProductSubmit;
        this.operateContainer = operateContainer;
        this.rlRoot = rlRoot;
        this.tvDialogMessage = tvDialogMessage;
        this.tvDialogTitle = tvDialogTitle;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MtsubVipCommonDialogAlert3Binding inflate(@NonNull LayoutInflater inflater) {
        // Equivalent to inflate(inflater, null, false); the caller places getRoot() into a
        // hierarchy.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MtsubVipCommonDialogAlert3Binding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only shapes the root's layout params; the inflater never attaches, and the
        // next step handles that.
        View root = inflater.inflate(R.layout.mtsub_vip__common_dialog_alert3, parent, false);
        // attachToParent true needs a non-null parent, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MtsubVipCommonDialogAlert3Binding bind(@NonNull View rootView) {
        // A missing view breaks out with its id still in "id" for the error message.
        int id;
        // The nine lookups follow field declaration order, and only the first missing view is
        // reported. For example, if btn_negative and tv_dialog_title are both absent, btn_close
        // passes, id is btn_negative when the block is left, and tv_dialog_title is never checked.
        missingId: {
            id = R.id.btn_close;
            FontIconView btnClose = ViewBindings.findChildViewById(rootView, id);
            if (btnClose == null) {
                break missingId;
            }

            id = R.id.btn_negative;
            AppCompatTextView btnNegative = ViewBindings.findChildViewById(rootView, id);
            if (btnNegative == null) {
                break missingId;
            }

            id = R.id.btn_positive;
            AppCompatTextView btnPositive = ViewBindings.findChildViewById(rootView, id);
            if (btnPositive == null) {
                break missingId;
            }

            id = R.id.img_meitu_family;
            FontIconView imgMeituFamily = ViewBindings.findChildViewById(rootView, id);
            if (imgMeituFamily == null) {
                break missingId;
            }

            id = R.id.mtsub_vip__ll_vip_sub_product_submit;
            MtSubGradientBackgroundLayout mtsubVipLlVipSubProductSubmit = ViewBindings.findChildViewById(rootView, id);
            if (mtsubVipLlVipSubProductSubmit == null) {
                break missingId;
            }

            id = R.id.operateContainer;
            ConstraintLayout operateContainer = ViewBindings.findChildViewById(rootView, id);
            if (operateContainer == null) {
                break missingId;
            }

            id = R.id.rl_root;
            ConstraintLayout rlRoot = ViewBindings.findChildViewById(rootView, id);
            if (rlRoot == null) {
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

            // Reached only after all nine views were found.
            return new MtsubVipCommonDialogAlert3Binding((RelativeLayout) rootView, btnClose,
                    btnNegative, btnPositive, imgMeituFamily, mtsubVipLlVipSubProductSubmit,
                    operateContainer, rlRoot, tvDialogMessage, tvDialogTitle);
        }
        // Converts the stopping id into its package:id/name string for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing here means a caller never receives a binding with some views unset.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
