/*
 * Holds typed references to the views of the mtsub_vip__common_dialog_alert2 layout, whose root is
 * a RelativeLayout. inflate inflates that layout and hands the root to bind. bind checks six ids
 * in a fixed order and either builds the instance or throws NullPointerException naming the first
 * id with no view. Because only bind calls the private constructor, every field of a returned
 * instance is non-null.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.library.mtsubxml.R;
import com.renvozo.library.mtsubxml.widget.FontIconView;

public final class MtsubVipCommonDialogAlert2Binding implements ViewBinding {
    /**
     * bind casts the view it is given to RelativeLayout, so binding a view of another type throws
     * ClassCastException.
     */
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Holds the LinearLayout found under id layout; the field name and the id differ, so trace it
     * through that id.
     */
    @NonNull
    public final LinearLayout layout_2;

    @NonNull
    public final TextView mtsubDialogTvMsg;

    @NonNull
    public final TextView mtsubDialogTvMsgBelowApp;

    @NonNull
    public final TextView mtsubDialogTvMsgBelowWx;

    @NonNull
    public final TextView mtsubDialogTvMsgBelowZfb;

    @NonNull
    public final FontIconView mtsubVipIvVipSubClose;

    /**
     * The parameter named layout is stored in field layout_2; each other parameter goes to the
     * field of the same name.
     */
    private MtsubVipCommonDialogAlert2Binding(@NonNull RelativeLayout rootView,
        @NonNull LinearLayout layout, @NonNull TextView mtsubDialogTvMsg,
        @NonNull TextView mtsubDialogTvMsgBelowApp, @NonNull TextView mtsubDialogTvMsgBelowWx,
        @NonNull TextView mtsubDialogTvMsgBelowZfb,
        @NonNull FontIconView mtsubVipIvVipSubClose) {
        this.rootView = rootView;
        this.layout_2 = layout;
        this.mtsubDialogTvMsg = mtsubDialogTvMsg;
        this.mtsubDialogTvMsgBelowApp = mtsubDialogTvMsgBelowApp;
        this.mtsubDialogTvMsgBelowWx = mtsubDialogTvMsgBelowWx;
        this.mtsubDialogTvMsgBelowZfb = mtsubDialogTvMsgBelowZfb;
        this.mtsubVipIvVipSubClose = mtsubVipIvVipSubClose;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MtsubVipCommonDialogAlert2Binding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and no attaching, so the returned root has no parent until
        // the caller adds getRoot() somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MtsubVipCommonDialogAlert2Binding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is always declined here and done by hand below, so bind receives the inflated
        // root and not the parent.
        View root = inflater.inflate(R.layout.mtsub_vip__common_dialog_alert2, parent, false);
        if (attachToParent) {
            // A null parent with attachToParent true throws here.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MtsubVipCommonDialogAlert2Binding bind(@NonNull View rootView) {
        // A missing view breaks out with its id still in "id" for the error message.
        int id;
        // The order is layout, the message view, the three below-message views, then the close
        // view. For example, if only mtsub_dialog_tv_msg_below_wx is absent, three checks pass, id
        // takes that value, and the close view is never looked up.
        missingId: {
            id = R.id.layout;
            LinearLayout layout = ViewBindings.findChildViewById(rootView, id);
            if (layout == null) {
                break missingId;
            }

            id = R.id.mtsub_dialog_tv_msg;
            TextView mtsubDialogTvMsg = ViewBindings.findChildViewById(rootView, id);
            if (mtsubDialogTvMsg == null) {
                break missingId;
            }

            id = R.id.mtsub_dialog_tv_msg_below_app;
            TextView mtsubDialogTvMsgBelowApp = ViewBindings.findChildViewById(rootView, id);
            if (mtsubDialogTvMsgBelowApp == null) {
                break missingId;
            }

            id = R.id.mtsub_dialog_tv_msg_below_wx;
            TextView mtsubDialogTvMsgBelowWx = ViewBindings.findChildViewById(rootView, id);
            if (mtsubDialogTvMsgBelowWx == null) {
                break missingId;
            }

            id = R.id.mtsub_dialog_tv_msg_below_zfb;
            TextView mtsubDialogTvMsgBelowZfb = ViewBindings.findChildViewById(rootView, id);
            if (mtsubDialogTvMsgBelowZfb == null) {
                break missingId;
            }

            id = R.id.mtsub_vip__iv_vip_sub_close;
            FontIconView mtsubVipIvVipSubClose = ViewBindings.findChildViewById(rootView, id);
            if (mtsubVipIvVipSubClose == null) {
                break missingId;
            }

            // All six views were found.
            return new MtsubVipCommonDialogAlert2Binding((RelativeLayout) rootView, layout,
                    mtsubDialogTvMsg, mtsubDialogTvMsgBelowApp, mtsubDialogTvMsgBelowWx,
                    mtsubDialogTvMsgBelowZfb, mtsubVipIvVipSubClose);
        }
        // Resolves whichever id stopped the block into its package:id/name form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
