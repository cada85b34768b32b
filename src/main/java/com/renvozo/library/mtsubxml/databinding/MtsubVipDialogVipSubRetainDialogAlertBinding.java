/*
 * Gives typed access to the six child views of the retain dialog layout: two text buttons, the
 * gradient submit layout, a RecyclerView, and the message and title texts. Both inflate overloads
 * end in the three-argument one, which inflates
 * R.layout.mtsub_vip__dialog_vip_sub_retain_dialog_alert and passes its root to bind. bind checks
 * every ID before calling the private constructor, so a returned instance never has a null field.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.library.mtsubxml.R;
import com.renvozo.library.mtsubxml.widget.MtSubGradientBackgroundLayout;

public final class MtsubVipDialogVipSubRetainDialogAlertBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final AppCompatTextView btnNegative;

    @NonNull
    public final AppCompatTextView btnPositive;

    @NonNull
    public final MtSubGradientBackgroundLayout mtsubVipLlVipSubProductSubmit;

    /**
     * No adapter or layout manager is set on it here; the caller sets both before items appear.
     */
    @NonNull
    public final RecyclerView retainDialogRv;

    @NonNull
    public final TextView tvDialogMessage;

    @NonNull
    public final TextView tvDialogTitle;

    /**
     * Private so the null checks in bind cannot be skipped. btnNegative and btnPositive share a
     * type, so swapping them here or at the call would still compile.
     */
    private MtsubVipDialogVipSubRetainDialogAlertBinding(@NonNull RelativeLayout rootView,
            @NonNull AppCompatTextView btnNegative, @NonNull AppCompatTextView btnPositive,
            @NonNull MtSubGradientBackgroundLayout mtsubVipLlVipSubProductSubmit,
            @NonNull RecyclerView retainDialogRv, @NonNull TextView tvDialogMessage,
            @NonNull TextView tvDialogTitle) {
        this.rootView = rootView;
        this.btnNegative = btnNegative;
        this.btnPositive = btnPositive;
        this.mtsubVipLlVipSubProductSubmit = mtsubVipLlVipSubProductSubmit;
        this.retainDialogRv = retainDialogRv;
        this.tvDialogMessage = tvDialogMessage;
        this.tvDialogTitle = tvDialogTitle;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Shorthand with no parent, so the root's layout_ attributes are dropped and the caller must
     * supply params.
     */
    @NonNull
    public static MtsubVipDialogVipSubRetainDialogAlertBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent, when given, only supplies layout params during inflation. Attaching is a separate
     * addView that needs a non-null parent when attachToParent is true, and bind then runs on the
     * already attached root.
     */
    @NonNull
    public static MtsubVipDialogVipSubRetainDialogAlertBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.mtsub_vip__dialog_vip_sub_retain_dialog_alert, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Checks six IDs in alphabetical order and reports only the first one missing. rootView must
     * be a RelativeLayout for the cast in the return.
     */
    @NonNull
    public static MtsubVipDialogVipSubRetainDialogAlertBinding bind(@NonNull View rootView) {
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

            id = R.id.retain_dialog_rv;
            RecyclerView retainDialogRv = ViewBindings.findChildViewById(rootView, id);
            if (retainDialogRv == null) {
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

            return new MtsubVipDialogVipSubRetainDialogAlertBinding((RelativeLayout) rootView, btnNegative,
                    btnPositive, mtsubVipLlVipSubProductSubmit, retainDialogRv, tvDialogMessage, tvDialogTitle);
        }
        // Example: with retain_dialog_rv absent, the first three checks pass, id holds
        // R.id.retain_dialog_rv, and the message ends in a name like package:id/retain_dialog_rv.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
