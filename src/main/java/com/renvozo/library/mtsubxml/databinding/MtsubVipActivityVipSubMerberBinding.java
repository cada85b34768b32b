/*
 * Wraps one inflated layout in typed references to its root ScrollView and fifteen named child
 * views. Callers either hand inflate a LayoutInflater, or hand bind a View they inflated
 * themselves. Inflate always ends in bind, so both paths share one lookup. Bind resolves every
 * child by resource id before it builds the object, so a binding either holds all sixteen views or
 * is never created. The first id with no matching descendant raises a NullPointerException that
 * names that id, and the views after it are not looked up.
 */
package com.renvozo.library.mtsubxml.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.library.mtsubxml.R;
import com.renvozo.library.mtsubxml.widget.FontIconView;
import com.renvozo.library.mtsubxml.widget.MtSubGradientBackgroundLayout;
import com.renvozo.library.mtsubxml.widget.NonTouchableScrollView;

/**
 * The constructor is private, so instances come only from bind, which has already checked every
 * reference against null.
 */
public final class MtsubVipActivityVipSubMerberBinding implements ViewBinding {

    /**
     * Kept apart from the public fields and exposed only through getRoot. Bind casts the view it
     * is given to ScrollView, so a layout whose root has any other type fails with a
     * ClassCastException.
     */
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final FontIconView mtsubActivityArmIcon;

    @NonNull
    public final LinearLayoutCompat mtsubActivityArmLl;

    @NonNull
    public final AppCompatButton mtsubActivityArmOk;

    @NonNull
    public final LinearLayoutCompat mtsubActivityLl;

    @NonNull
    public final LinearLayoutCompat mtsubActivityPpLl;

    @NonNull
    public final NonTouchableScrollView mtsubActivitySv;

    @NonNull
    public final RecyclerView mtsubActivityTopBannerRv;

    @NonNull
    public final LinearLayoutCompat mtsubActivityUsLl;

    @NonNull
    public final FontIconView mtsubVipIvVipSubClose;

    @NonNull
    public final AppCompatImageView mtsubVipIvVipSubMerberTop;

    @NonNull
    public final AppCompatImageView mtsubVipIvVipSubMerberTopBg;

    @NonNull
    public final MtSubGradientBackgroundLayout mtsubVipLlVipSubProductSubmit;

    @NonNull
    public final AppCompatTextView mtsubVipTvVipProtocolAgreement;

    @NonNull
    public final TextView mtsubVipTvVipSubProductSubmit2;

    @NonNull
    public final TextView mtsubVipTvVipSubProductSubmitTitle;

    /**
     * Stores each reference exactly as given and checks none of them. The non-null guarantee rests
     * on bind doing its lookups before calling this.
     */
    private MtsubVipActivityVipSubMerberBinding(@NonNull ScrollView rootView,
            @NonNull FontIconView mtsubActivityArmIcon,
            @NonNull LinearLayoutCompat mtsubActivityArmLl,
            @NonNull AppCompatButton mtsubActivityArmOk,
            @NonNull LinearLayoutCompat mtsubActivityLl,
            @NonNull LinearLayoutCompat mtsubActivityPpLl,
            @NonNull NonTouchableScrollView mtsubActivitySv,
            @NonNull RecyclerView mtsubActivityTopBannerRv,
            @NonNull LinearLayoutCompat mtsubActivityUsLl,
            @NonNull FontIconView mtsubVipIvVipSubClose,
            @NonNull AppCompatImageView mtsubVipIvVipSubMerberTop,
            @NonNull AppCompatImageView mtsubVipIvVipSubMerberTopBg,
            @NonNull MtSubGradientBackgroundLayout mtsubVipLlVipSubProductSubmit,
            @NonNull AppCompatTextView mtsubVipTvVipProtocolAgreement,
            @NonNull TextView mtsubVipTvVipSubProductSubmit2,
            @NonNull TextView mtsubVipTvVipSubProductSubmitTitle) {
        this.rootView = rootView;
        this.mtsubActivityArmIcon = mtsubActivityArmIcon;
        this.mtsubActivityArmLl = mtsubActivityArmLl;
        this.mtsubActivityArmOk = mtsubActivityArmOk;
        this.mtsubActivityLl = mtsubActivityLl;
        this.mtsubActivityPpLl = mtsubActivityPpLl;
        this.mtsubActivitySv = mtsubActivitySv;
        this.mtsubActivityTopBannerRv = mtsubActivityTopBannerRv;
        this.mtsubActivityUsLl = mtsubActivityUsLl;
        this.mtsubVipIvVipSubClose = mtsubVipIvVipSubClose;
        this.mtsubVipIvVipSubMerberTop = mtsubVipIvVipSubMerberTop;
        this.mtsubVipIvVipSubMerberTopBg = mtsubVipIvVipSubMerberTopBg;
        this.mtsubVipLlVipSubProductSubmit = mtsubVipLlVipSubProductSubmit;
        this.mtsubVipTvVipProtocolAgreement = mtsubVipTvVipProtocolAgreement;
        this.mtsubVipTvVipSubProductSubmit2 = mtsubVipTvVipSubProductSubmit2;
        this.mtsubVipTvVipSubProductSubmitTitle = mtsubVipTvVipSubProductSubmitTitle;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        // Returns the same View object that was passed to bind, so the caller can place it in a
        // window or container.
        return rootView;
    }

    @NonNull
    public static MtsubVipActivityVipSubMerberBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the inflater has no container to build LayoutParams from. The root's
        // layout_* attributes therefore go unused until the view is added somewhere that supplies
        // params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MtsubVipActivityVipSubMerberBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attach always false so that the returned View is the layout root; with
        // true, LayoutInflater would return the parent instead. Passing the parent still lets its
        // LayoutParams be generated from the root's layout_* attributes.
        View root = inflater.inflate(R.layout.mtsub_vip__activity_vip_sub_merber, parent, false);
        // When attachToParent is true, parent must not be null, because addView is called on it
        // directly. The root is added before bind runs, so a failing lookup can leave it attached
        // to the parent.
        if (attachToParent) {
            parent.addView(root);
        }
        // Hands the root to bind, so inflated and pre-existing views are checked by the same
        // rules.
        return bind(root);
    }

    /**
     * Searches the descendants of rootView for each id in a fixed order. The order decides which
     * id is reported when several are missing. For example, if mtsub_activity_arm_icon is found
     * but mtsub_activity_arm_ll is not, the break leaves id at R.id.mtsub_activity_arm_ll. The
     * message then names it, and the thirteen lookups after it never run.
     */
    @NonNull
    public static MtsubVipActivityVipSubMerberBinding bind(@NonNull View rootView) {
        // On the first missing view, breaks out with its id still held in "id".
        int id;
        // A labeled block rather than a method or loop. Each break skips the return and lands on
        // the error lines after the block, so a fully successful pass never reaches them.
        missingId:
        {
            id = R.id.mtsub_activity_arm_icon;
            FontIconView mtsubActivityArmIcon = ViewBindings.findChildViewById(rootView, id);
            if (mtsubActivityArmIcon == null) {
                break missingId;
            }

            id = R.id.mtsub_activity_arm_ll;
            LinearLayoutCompat mtsubActivityArmLl = ViewBindings.findChildViewById(rootView, id);
            if (mtsubActivityArmLl == null) {
                break missingId;
            }

            id = R.id.mtsub_activity_arm_ok;
            AppCompatButton mtsubActivityArmOk = ViewBindings.findChildViewById(rootView, id);
            if (mtsubActivityArmOk == null) {
                break missingId;
            }

            id = R.id.mtsub_activity_ll;
            LinearLayoutCompat mtsubActivityLl = ViewBindings.findChildViewById(rootView, id);
            if (mtsubActivityLl == null) {
                break missingId;
            }

            id = R.id.mtsub_activity_pp_ll;
            LinearLayoutCompat mtsubActivityPpLl = ViewBindings.findChildViewById(rootView, id);
            if (mtsubActivityPpLl == null) {
                break missingId;
            }

            // This NonTouchableScrollView is a descendant of the root ScrollView, not the root
            // itself. Both scroll containers are held, and getRoot returns only the outer one.
            id = R.id.mtsub_activity_sv;
            NonTouchableScrollView mtsubActivitySv = ViewBindings.findChildViewById(rootView, id);
            if (mtsubActivitySv == null) {
                break missingId;
            }

            id = R.id.mtsub_activity_top_banner_rv;
            RecyclerView mtsubActivityTopBannerRv = ViewBindings.findChildViewById(rootView, id);
            if (mtsubActivityTopBannerRv == null) {
                break missingId;
            }

            id = R.id.mtsub_activity_us_ll;
            LinearLayoutCompat mtsubActivityUsLl = ViewBindings.findChildViewById(rootView, id);
            if (mtsubActivityUsLl == null) {
                break missingId;
            }

            id = R.id.mtsub_vip__iv_vip_sub_close;
            FontIconView mtsubVipIvVipSubClose = ViewBindings.findChildViewById(rootView, id);
            if (mtsubVipIvVipSubClose == null) {
                break missingId;
            }

            id = R.id.mtsub_vip__iv_vip_sub_merber_top;
            AppCompatImageView mtsubVipIvVipSubMerberTop = ViewBindings.findChildViewById(rootView, id);
            if (mtsubVipIvVipSubMerberTop == null) {
                break missingId;
            }

            id = R.id.mtsub_vip__iv_vip_sub_merber_top_bg;
            AppCompatImageView mtsubVipIvVipSubMerberTopBg = ViewBindings.findChildViewById(rootView, id);
            if (mtsubVipIvVipSubMerberTopBg == null) {
                break missingId;
            }

            id = R.id.mtsub_vip__ll_vip_sub_product_submit;
            MtSubGradientBackgroundLayout mtsubVipLlVipSubProductSubmit = ViewBindings.findChildViewById(rootView, id);
            if (mtsubVipLlVipSubProductSubmit == null) {
                break missingId;
            }

            id = R.id.mtsub_vip__tv_vip_protocol_agreement;
            AppCompatTextView mtsubVipTvVipProtocolAgreement = ViewBindings.findChildViewById(rootView, id);
            if (mtsubVipTvVipProtocolAgreement == null) {
                break missingId;
            }

            id = R.id.mtsub_vip__tv_vip_sub_product_submit2;
            TextView mtsubVipTvVipSubProductSubmit2 = ViewBindings.findChildViewById(rootView, id);
            if (mtsubVipTvVipSubProductSubmit2 == null) {
                break missingId;
            }

            id = R.id.mtsub_vip__tv_vip_sub_product_submit_title;
            TextView mtsubVipTvVipSubProductSubmitTitle = ViewBindings.findChildViewById(rootView, id);
            if (mtsubVipTvVipSubProductSubmitTitle == null) {
                break missingId;
            }

            // Reached only after all fifteen lookups return non-null, so every constructor
            // argument is a real view. The root is cast to ScrollView here, after the child
            // checks, so a wrongly typed root surfaces only when every child is present.
            return new MtsubVipActivityVipSubMerberBinding((ScrollView) rootView, mtsubActivityArmIcon,
                    mtsubActivityArmLl, mtsubActivityArmOk, mtsubActivityLl, mtsubActivityPpLl,
                    mtsubActivitySv, mtsubActivityTopBannerRv, mtsubActivityUsLl, mtsubVipIvVipSubClose,
                    mtsubVipIvVipSubMerberTop, mtsubVipIvVipSubMerberTopBg, mtsubVipLlVipSubProductSubmit,
                    mtsubVipTvVipProtocolAgreement, mtsubVipTvVipSubProductSubmit2, mtsubVipTvVipSubProductSubmitTitle);
        }
        // getResourceName turns the numeric id into its full resource name, package, type and
        // entry, so the message points at a readable layout id rather than an integer.
        String missingId = rootView.getResources().getResourceName(id);
        // Thrown as a NullPointerException carrying the resolved name. Callers catching it get no
        // partial binding, because no object was built before the throw.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
