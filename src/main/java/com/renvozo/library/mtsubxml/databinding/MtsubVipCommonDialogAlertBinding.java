/*
 * Holds typed references to the views of the mtsub_vip__common_dialog_alert layout under a
 * RelativeLayout root. inflate inflates that layout and hands the root to bind, which looks up
 * eleven ids in a fixed order. It either builds the instance through the private constructor or
 * throws NullPointerException naming the first id that has no view. Compared with the alert3 and
 * alert4 bindings, btnClose is a Button rather than a FontIconView, imgMeituFamily is an
 * ImageView, and two Space views are also required. A view of the wrong type under a required id
 * fails in the lookup's cast rather than being reported as missing.
 */
package com.renvozo.library.mtsubxml.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.library.mtsubxml.R;
import com.renvozo.library.mtsubxml.widget.MtSubGradientBackgroundLayout;

public final class MtsubVipCommonDialogAlertBinding implements ViewBinding {
    /**
     * bind fills this by casting its argument to RelativeLayout; a different root type throws
     * ClassCastException.
     */
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Typed as Button here, so code written against the FontIconView of the other alert bindings
     * does not carry over unchanged.
     */
    @NonNull
    public final Button btnClose;

    @NonNull
    public final AppCompatTextView btnNegative;

    @NonNull
    public final AppCompatTextView btnPositive;

    @NonNull
    public final ImageView imgMeituFamily;

    /**
     * Both Space views are required: removing either from the layout makes bind throw, even though
     * they are only spacers.
     */
    @NonNull
    public final Space mtsubVipDialogSpace1;

    @NonNull
    public final Space mtsubVipDialogSpace2;

    @NonNull
    public final MtSubGradientBackgroundLayout mtsubVipLlVipSubProductSubmit;

    @NonNull
    public final ConstraintLayout operateContainer;

    /**
     * A ConstraintLayout found by id below the root; getRoot() returns the RelativeLayout itself,
     * not this.
     */
    @NonNull
    public final ConstraintLayout rlRoot;

    @NonNull
    public final TextView tvDialogMessage;

    @NonNull
    public final TextView tvDialogTitle;

    /**
     * Parameters arrive in field order and each is stored in the field of the same name; bind is
     * the only caller.
     */
    private MtsubVipCommonDialogAlertBinding(@NonNull RelativeLayout rootView,
        @NonNull Button btnClose, @NonNull AppCompatTextView btnNegative,
        @NonNull AppCompatTextView btnPositive, @NonNull ImageView imgMeituFamily,
        @NonNull Space mtsubVipDialogSpace1, @NonNull Space mtsubVipDialogSpace2,
        @NonNull MtSubGradientBackgroundLayout mtsubVipLlVipSubProductSubmit,
        @NonNull ConstraintLayout operateContainer, @NonNull ConstraintLayout rlRoot,
        @NonNull TextView tvDialogMessage, @NonNull TextView tvDialogTitle) {
        this.rootView = rootView;
        this.btnClose = btnClose;
        this.btnNegative = btnNegative;
        this.btnPositive = btnPositive;
        this.imgMeituFamily = imgMeituFamily;
        this.mtsubVipDialogSpace1 = mtsubVipDialogSpace1;
        this.mtsubVipDialogSpace2 = mtsubVipDialogSpace2;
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
    public static MtsubVipCommonDialogAlertBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with no parent and no attaching, leaving it to the caller to place getRoot()
        // into a hierarchy.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MtsubVipCommonDialogAlertBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is always declined at inflation; the step below does it, so bind always gets
        // the inflated root.
        View root = inflater.inflate(R.layout.mtsub_vip__common_dialog_alert, parent, false);
        // attachToParent true requires a non-null parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MtsubVipCommonDialogAlertBinding bind(@NonNull View rootView) {
        // A missing view breaks out with its id still in "id" for the error message.
        int id;
        // Eleven lookups run in field declaration order, and a break reports only the first
        // missing view. For example, if mtsub_vip_dialog_space1 and tv_dialog_message are both
        // absent, four lookups pass, id is mtsub_vip_dialog_space1 at the break, and the message
        // view is never checked.
        missingId: {
            id = R.id.btn_close;
            Button btnClose = ViewBindings.findChildViewById(rootView, id);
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
            ImageView imgMeituFamily = ViewBindings.findChildViewById(rootView, id);
            if (imgMeituFamily == null) {
                break missingId;
            }

            // The first Space lookup, required like every other view.
            id = R.id.mtsub_vip_dialog_space1;
            Space mtsubVipDialogSpace1 = ViewBindings.findChildViewById(rootView, id);
            if (mtsubVipDialogSpace1 == null) {
                break missingId;
            }

            id = R.id.mtsub_vip_dialog_space2;
            Space mtsubVipDialogSpace2 = ViewBindings.findChildViewById(rootView, id);
            if (mtsubVipDialogSpace2 == null) {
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

            // Reached only when all eleven views were found.
            return new MtsubVipCommonDialogAlertBinding((RelativeLayout) rootView, btnClose,
                    btnNegative, btnPositive, imgMeituFamily, mtsubVipDialogSpace1,
                    mtsubVipDialogSpace2, mtsubVipLlVipSubProductSubmit, operateContainer, rlRoot,
                    tvDialogMessage, tvDialogTitle);
        }
        // Resolves the stopping id into a package:id/name string so the message names the view.
        String missingId = rootView.getResources().getResourceName(id);
        // In the example above, the message ends with ":id/mtsub_vip_dialog_space1", and no
        // partial binding is returned.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
