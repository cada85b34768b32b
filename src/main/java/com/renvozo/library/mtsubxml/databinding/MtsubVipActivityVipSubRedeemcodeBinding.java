/*
 * Holds typed references to the views of the redeem-code screen layout so callers need no repeated
 * lookups or casts. Either inflate overload inflates mtsub_vip__activity_vip_sub_redeemcode and
 * passes the root to bind. bind can also be called directly on a view inflated elsewhere. It looks
 * up five required views by id in a fixed order and builds the instance through the private
 * constructor. If any view is absent it throws NullPointerException naming the first missing id,
 * so every field of a returned instance is non-null.
 */
package com.renvozo.library.mtsubxml.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.library.mtsubxml.R;
import com.renvozo.library.mtsubxml.widget.FontIconView;
import com.renvozo.library.mtsubxml.widget.MtSubGradientBackgroundLayout;

/**
 * Cannot change after construction: every field is final and set once by the private constructor,
 * and only bind calls that constructor.
 */
public final class MtsubVipActivityVipSubRedeemcodeBinding implements ViewBinding {
    /**
     * bind casts the view it is given to LinearLayout, so binding a root of any other type fails
     * there with ClassCastException.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Filled from id mtsub_vip__iv_vip_sub_mamanger_title_go_back; the field keeps the same
     * spelling as the id.
     */
    @NonNull
    public final FontIconView mtsubVipIvVipSubMamangerTitleGoBack;

    @NonNull
    public final TextView mtsubVipTvVipSubRedeemCodeBt;

    @NonNull
    public final EditText mtsubVipTvVipSubRedeemCodeEt;

    @NonNull
    public final TextView mtsubVipTvVipSubRedeemCodeLayout1;

    @NonNull
    public final MtSubGradientBackgroundLayout mtsubVipTvVipSubRedeemCodeLayout2;

    /**
     * Performs no null checks of its own, because bind only reaches this call after all five
     * lookups succeeded.
     */
    private MtsubVipActivityVipSubRedeemcodeBinding(@NonNull LinearLayout rootView,
        @NonNull FontIconView mtsubVipIvVipSubMamangerTitleGoBack,
        @NonNull TextView mtsubVipTvVipSubRedeemCodeBt,
        @NonNull EditText mtsubVipTvVipSubRedeemCodeEt,
        @NonNull TextView mtsubVipTvVipSubRedeemCodeLayout1,
        @NonNull MtSubGradientBackgroundLayout mtsubVipTvVipSubRedeemCodeLayout2) {
        this.rootView = rootView;
        this.mtsubVipIvVipSubMamangerTitleGoBack = mtsubVipIvVipSubMamangerTitleGoBack;
        this.mtsubVipTvVipSubRedeemCodeBt = mtsubVipTvVipSubRedeemCodeBt;
        this.mtsubVipTvVipSubRedeemCodeEt = mtsubVipTvVipSubRedeemCodeEt;
        this.mtsubVipTvVipSubRedeemCodeLayout1 = mtsubVipTvVipSubRedeemCodeLayout1;
        this.mtsubVipTvVipSubRedeemCodeLayout2 = mtsubVipTvVipSubRedeemCodeLayout2;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MtsubVipActivityVipSubRedeemcodeBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as inflate(inflater, null, false): with no parent the root is returned detached,
        // and the caller must add getRoot() to a hierarchy itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MtsubVipActivityVipSubRedeemcodeBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the root gets layout params suited to it; the inflater is
        // always told not to attach, and attaching is done by hand below.
        View root = inflater.inflate(R.layout.mtsub_vip__activity_vip_sub_redeemcode, parent, false);
        // When attachToParent is true, parent must be non-null, since addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind receives the inflated root rather than the parent, so the lookups search only this
        // layout's views.
        return bind(root);
    }

    @NonNull
    public static MtsubVipActivityVipSubRedeemcodeBinding bind(@NonNull View rootView) {
        // A missing view breaks out with its id still in "id" for the error message.
        int id;
        // Lookups run in field order and the first null leaves the block, so later views are not
        // looked up. For example, if the go-back view is found but no view has id
        // mtsub_vip__tv_vip_sub_redeem_code_bt, the block ends with id still holding that value.
        missingId: {
            id = R.id.mtsub_vip__iv_vip_sub_mamanger_title_go_back;
            FontIconView mtsubVipIvVipSubMamangerTitleGoBack = ViewBindings.findChildViewById(rootView, id);
            if (mtsubVipIvVipSubMamangerTitleGoBack == null) {
                break missingId;
            }

            id = R.id.mtsub_vip__tv_vip_sub_redeem_code_bt;
            TextView mtsubVipTvVipSubRedeemCodeBt = ViewBindings.findChildViewById(rootView, id);
            if (mtsubVipTvVipSubRedeemCodeBt == null) {
                break missingId;
            }

            id = R.id.mtsub_vip__tv_vip_sub_redeem_code_et;
            EditText mtsubVipTvVipSubRedeemCodeEt = ViewBindings.findChildViewById(rootView, id);
            if (mtsubVipTvVipSubRedeemCodeEt == null) {
                break missingId;
            }

            id = R.id.mtsub_vip__tv_vip_sub_redeem_code_layout1;
            TextView mtsubVipTvVipSubRedeemCodeLayout1 = ViewBindings.findChildViewById(rootView, id);
            if (mtsubVipTvVipSubRedeemCodeLayout1 == null) {
                break missingId;
            }

            id = R.id.mtsub_vip__tv_vip_sub_redeem_code_layout2;
            MtSubGradientBackgroundLayout mtsubVipTvVipSubRedeemCodeLayout2 = ViewBindings.findChildViewById(rootView, id);
            if (mtsubVipTvVipSubRedeemCodeLayout2 == null) {
                break missingId;
            }

            // Reached only when all five lookups returned a view; the root cast here can still
            // fail if the root is not a LinearLayout.
            return new MtsubVipActivityVipSubRedeemcodeBinding((LinearLayout) rootView,
                    mtsubVipIvVipSubMamangerTitleGoBack, mtsubVipTvVipSubRedeemCodeBt,
                    mtsubVipTvVipSubRedeemCodeEt, mtsubVipTvVipSubRedeemCodeLayout1,
                    mtsubVipTvVipSubRedeemCodeLayout2);
        }
        // Turns the numeric id into its full resource name, in package:type/entry form, for a
        // readable message.
        String missingId = rootView.getResources().getResourceName(id);
        // In the example above, the message ends with ":id/mtsub_vip__tv_vip_sub_redeem_code_bt".
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
