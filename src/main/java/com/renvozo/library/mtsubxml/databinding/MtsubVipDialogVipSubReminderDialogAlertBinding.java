/*
 * Gives typed access to the views of the reminder dialog layout: two text buttons, the gradient
 * submit layout and the title. Both inflate overloads end in the three-argument one, which
 * inflates R.layout.mtsub_vip__dialog_vip_sub_reminder_dialog_alert and passes the root to bind.
 * bind can also wrap a view inflated elsewhere. An instance exists only after bind has found every
 * view, so no public field is ever null.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.library.mtsubxml.R;
import com.renvozo.library.mtsubxml.widget.MtSubGradientBackgroundLayout;

public final class MtsubVipDialogVipSubReminderDialogAlertBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final AppCompatTextView btnNegative;

    @NonNull
    public final AppCompatTextView btnPositive;

    @NonNull
    public final MtSubGradientBackgroundLayout mtsubVipLlVipSubProductSubmit;

    @NonNull
    public final TextView tvDialogTitle;

    /**
     * Private, so instances come only from bind, after every view has passed its null check.
     */
    private MtsubVipDialogVipSubReminderDialogAlertBinding(@NonNull RelativeLayout rootView,
            @NonNull AppCompatTextView btnNegative, @NonNull AppCompatTextView btnPositive,
            @NonNull MtSubGradientBackgroundLayout mtsubVipLlVipSubProductSubmit,
            @NonNull TextView tvDialogTitle) {
        this.rootView = rootView;
        this.btnNegative = btnNegative;
        this.btnPositive = btnPositive;
        this.mtsubVipLlVipSubProductSubmit = mtsubVipLlVipSubProductSubmit;
        this.tvDialogTitle = tvDialogTitle;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MtsubVipDialogVipSubReminderDialogAlertBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates with attachToRoot false, so parent only supplies layout params, then adds the root
     * itself. attachToParent true with a null parent fails at addView.
     */
    @NonNull
    public static MtsubVipDialogVipSubReminderDialogAlertBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.mtsub_vip__dialog_vip_sub_reminder_dialog_alert, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after the attach, so a missing view throws while the root is already inside
        // parent.
        return bind(root);
    }

    /**
     * rootView must be a RelativeLayout, as the final cast requires. id is set before each lookup
     * so the error path can name the view that failed.
     */
    @NonNull
    public static MtsubVipDialogVipSubReminderDialogAlertBinding bind(@NonNull View rootView) {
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

            id = R.id.tv_dialog_title;
            TextView tvDialogTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvDialogTitle == null) {
                break missingId;
            }

            return new MtsubVipDialogVipSubReminderDialogAlertBinding((RelativeLayout) rootView, btnNegative,
                    btnPositive, mtsubVipLlVipSubProductSubmit, tvDialogTitle);
        }
        // Example: with btn_positive absent, id still holds R.id.btn_positive and the message ends
        // in a name like package:id/btn_positive. Only the first missing view is reported; a
        // second absent view shows up only once the first is restored.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
