/*
 * Gives typed access to the thirteen child views of the retain2 dialog layout: two text buttons,
 * the gradient submit layout, a RecyclerView, five gift views, two linear layouts, and the message
 * and title texts. Both inflate overloads end in the three-argument one, which inflates
 * R.layout.mtsub_vip__dialog_vip_sub_retain2_dialog_alert and hands the root to bind. bind is the
 * only path to the private constructor and checks all thirteen IDs before building anything. So a
 * returned instance never has a null field, and a failed bind leaves no half-built binding behind.
 */
package com.renvozo.library.mtsubxml.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.library.mtsubxml.R;
import com.renvozo.library.mtsubxml.widget.MtSubGradientBackgroundLayout;

public final class MtsubVipDialogVipSubRetain2DialogAlertBinding implements ViewBinding {
    /**
     * Reached through getRoot. It is typed RelativeLayout because bind casts the passed root to
     * that class.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final AppCompatTextView btnNegative;

    @NonNull
    public final AppCompatTextView btnPositive;

    @NonNull
    public final MtSubGradientBackgroundLayout mtsubVipLlVipSubProductSubmit;

    /**
     * Bound as a plain RecyclerView with no adapter or layout manager set here, so the caller must
     * supply both before any items show.
     */
    @NonNull
    public final RecyclerView mtsubVipRvVipSubBannerRv;

    @NonNull
    public final AppCompatTextView mtsubVipTvVipSubManagerGiftDay;

    /**
     * Despite the Tv in its name this is an AppCompatImageView, so it takes drawables rather than
     * text.
     */
    @NonNull
    public final AppCompatImageView mtsubVipTvVipSubManagerGiftLogo;

    @NonNull
    public final AppCompatTextView mtsubVipTvVipSubManagerGiftNum;

    @NonNull
    public final AppCompatTextView mtsubVipTvVipSubManagerGiftSign;

    @NonNull
    public final AppCompatTextView mtsubVipTvVipSubManagerGiftTitle;

    @NonNull
    public final LinearLayoutCompat mtsubVipVipSubRetentionLayout;

    @NonNull
    public final LinearLayout mtsubVipVipSubRetentionLl;

    @NonNull
    public final TextView tvDialogMessage;

    @NonNull
    public final TextView tvDialogTitle;

    /**
     * Several parameters share the AppCompatTextView type, so swapping two of them here or in the
     * call inside bind would still compile but bind views to the wrong fields.
     */
    private MtsubVipDialogVipSubRetain2DialogAlertBinding(@NonNull RelativeLayout rootView,
            @NonNull AppCompatTextView btnNegative, @NonNull AppCompatTextView btnPositive,
            @NonNull MtSubGradientBackgroundLayout mtsubVipLlVipSubProductSubmit,
            @NonNull RecyclerView mtsubVipRvVipSubBannerRv,
            @NonNull AppCompatTextView mtsubVipTvVipSubManagerGiftDay,
            @NonNull AppCompatImageView mtsubVipTvVipSubManagerGiftLogo,
            @NonNull AppCompatTextView mtsubVipTvVipSubManagerGiftNum,
            @NonNull AppCompatTextView mtsubVipTvVipSubManagerGiftSign,
            @NonNull AppCompatTextView mtsubVipTvVipSubManagerGiftTitle,
            @NonNull LinearLayoutCompat mtsubVipVipSubRetentionLayout,
            @NonNull LinearLayout mtsubVipVipSubRetentionLl, @NonNull TextView tvDialogMessage,
            @NonNull TextView tvDialogTitle) {
        this.rootView = rootView;
        this.btnNegative = btnNegative;
        this.btnPositive = btnPositive;
        this.mtsubVipLlVipSubProductSubmit = mtsubVipLlVipSubProductSubmit;
        this.mtsubVipRvVipSubBannerRv = mtsubVipRvVipSubBannerRv;
        this.mtsubVipTvVipSubManagerGiftDay = mtsubVipTvVipSubManagerGiftDay;
        this.mtsubVipTvVipSubManagerGiftLogo = mtsubVipTvVipSubManagerGiftLogo;
        this.mtsubVipTvVipSubManagerGiftNum = mtsubVipTvVipSubManagerGiftNum;
        this.mtsubVipTvVipSubManagerGiftSign = mtsubVipTvVipSubManagerGiftSign;
        this.mtsubVipTvVipSubManagerGiftTitle = mtsubVipTvVipSubManagerGiftTitle;
        this.mtsubVipVipSubRetentionLayout = mtsubVipVipSubRetentionLayout;
        this.mtsubVipVipSubRetentionLl = mtsubVipVipSubRetentionLl;
        this.tvDialogMessage = tvDialogMessage;
        this.tvDialogTitle = tvDialogTitle;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Shorthand with no parent, so the root's own layout_ attributes are not applied and the
     * caller sets params when adding the view.
     */
    @NonNull
    public static MtsubVipDialogVipSubRetain2DialogAlertBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Passing parent with attachToRoot false lets the inflater build layout params from parent
     * without attaching. The explicit addView then attaches only on request, which needs a
     * non-null parent.
     */
    @NonNull
    public static MtsubVipDialogVipSubRetain2DialogAlertBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.mtsub_vip__dialog_vip_sub_retain2_dialog_alert, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Runs after any attach, so if a view is missing the exception is thrown with the root
        // already inside parent.
        return bind(root);
    }

    /**
     * Runs thirteen lookups in alphabetical order of ID name and stops at the first null. Only the
     * earliest missing ID in that order is ever reported.
     */
    @NonNull
    public static MtsubVipDialogVipSubRetain2DialogAlertBinding bind(@NonNull View rootView) {
        // Breaks out with the ID of the first required view that is missing.
        int id;
        missingId: {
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

            id = R.id.mtsub_vip__ll_vip_sub_product_submit;
            MtSubGradientBackgroundLayout mtsubVipLlVipSubProductSubmit = ViewBindings.findChildViewById(rootView, id);
            if (mtsubVipLlVipSubProductSubmit == null) {
                break missingId;
            }

            id = R.id.mtsub_vip__rv_vip_sub_banner_rv;
            RecyclerView mtsubVipRvVipSubBannerRv = ViewBindings.findChildViewById(rootView, id);
            if (mtsubVipRvVipSubBannerRv == null) {
                break missingId;
            }

            id = R.id.mtsub_vip__tv_vip_sub_manager_gift_day;
            AppCompatTextView mtsubVipTvVipSubManagerGiftDay = ViewBindings.findChildViewById(rootView, id);
            if (mtsubVipTvVipSubManagerGiftDay == null) {
                break missingId;
            }

            // The declared type must match the view class in the layout. findChildViewById is
            // generic, so a mismatch surfaces as a ClassCastException at this assignment rather
            // than as a null.
            id = R.id.mtsub_vip__tv_vip_sub_manager_gift_logo;
            AppCompatImageView mtsubVipTvVipSubManagerGiftLogo = ViewBindings.findChildViewById(rootView, id);
            if (mtsubVipTvVipSubManagerGiftLogo == null) {
                break missingId;
            }

            id = R.id.mtsub_vip__tv_vip_sub_manager_gift_num;
            AppCompatTextView mtsubVipTvVipSubManagerGiftNum = ViewBindings.findChildViewById(rootView, id);
            if (mtsubVipTvVipSubManagerGiftNum == null) {
                break missingId;
            }

            id = R.id.mtsub_vip__tv_vip_sub_manager_gift_sign;
            AppCompatTextView mtsubVipTvVipSubManagerGiftSign = ViewBindings.findChildViewById(rootView, id);
            if (mtsubVipTvVipSubManagerGiftSign == null) {
                break missingId;
            }

            id = R.id.mtsub_vip__tv_vip_sub_manager_gift_title;
            AppCompatTextView mtsubVipTvVipSubManagerGiftTitle = ViewBindings.findChildViewById(rootView, id);
            if (mtsubVipTvVipSubManagerGiftTitle == null) {
                break missingId;
            }

            id = R.id.mtsub_vip__vip_sub_retention_layout;
            LinearLayoutCompat mtsubVipVipSubRetentionLayout = ViewBindings.findChildViewById(rootView, id);
            if (mtsubVipVipSubRetentionLayout == null) {
                break missingId;
            }

            id = R.id.mtsub_vip__vip_sub_retention_ll;
            LinearLayout mtsubVipVipSubRetentionLl = ViewBindings.findChildViewById(rootView, id);
            if (mtsubVipVipSubRetentionLl == null) {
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

            // The cast to RelativeLayout comes only after every lookup succeeds. A root of another
            // class passes all the checks and then fails here with ClassCastException.
            return new MtsubVipDialogVipSubRetain2DialogAlertBinding((RelativeLayout) rootView, btnNegative,
                    btnPositive, mtsubVipLlVipSubProductSubmit, mtsubVipRvVipSubBannerRv,
                    mtsubVipTvVipSubManagerGiftDay, mtsubVipTvVipSubManagerGiftLogo,
                    mtsubVipTvVipSubManagerGiftNum, mtsubVipTvVipSubManagerGiftSign,
                    mtsubVipTvVipSubManagerGiftTitle, mtsubVipVipSubRetentionLayout,
                    mtsubVipVipSubRetentionLl, tvDialogMessage, tvDialogTitle);
        }
        // Example: with the gift_num view absent, the checks up to gift_logo pass and id holds
        // R.id.mtsub_vip__tv_vip_sub_manager_gift_num. The message then ends in a name like
        // package:id/mtsub_vip__tv_vip_sub_manager_gift_num, and later views such as
        // tv_dialog_title are never looked up.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
