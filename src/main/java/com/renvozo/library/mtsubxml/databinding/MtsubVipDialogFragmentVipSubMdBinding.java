/*
 * Gives typed, final references to the views of the mtsub_vip__dialog_fragment_vip_sub_md layout,
 * so calling code needs no findViewById calls or casts of its own. inflate builds the view tree
 * from that layout, can add it to a parent, and then passes the tree's root to bind. bind can also
 * be called alone on a tree that already exists. It resolves 55 child views by resource id in a
 * fixed order, casts each one to its widget type, and throws a NullPointerException that names the
 * first id it cannot find. The root FrameLayout is kept once as the value of getRoot and again as
 * the public mtsubVipVSubBackground field, and no reference changes after construction.
 */
package com.renvozo.library.mtsubxml.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.library.mtsubxml.R;
import com.renvozo.library.mtsubxml.widget.FontIconView;
import com.renvozo.library.mtsubxml.widget.MarqueeTextView;
import com.renvozo.library.mtsubxml.widget.MtSubGradientBackgroundLayout;

/**
 * Implements ViewBinding, so code that holds only the interface can still reach the root through
 * getRoot. Because the constructor is private, the static inflate and bind methods are the only
 * ways to get an instance, and both pass through bind's null checks.
 */
public final class MtsubVipDialogFragmentVipSubMdBinding implements ViewBinding {
    /**
     * Resolved in bind from R.id.layout_account, the one id in this class without the mtsub_vip__
     * prefix. It is the first lookup, so a tree that lacks it fails before any other id is
     * checked, and the error names this id.
     */
    @NonNull
    public final LinearLayout layoutAccount;
    /**
     * Resolved from R.id.mtsub_vip__cl_vip_sub_dialog_card and cast to LinearLayoutCompat. If the
     * layout puts a widget that is not a LinearLayoutCompat under that id, bind throws
     * ClassCastException instead of the missing-view NullPointerException.
     */
    @NonNull
    public final LinearLayoutCompat mtsubVipClVipSubDialogCard;
    /**
     * bind casts the view under R.id.mtsub_vip__iv_vip_fonticonview to this library's
     * FontIconView. The layout element must therefore be a FontIconView or a subclass of it, or
     * binding fails at that cast.
     */
    @NonNull
    public final FontIconView mtsubVipIvVipFonticonview;
    /**
     * Typed as FrameLayout, while the numbered ll2, ll3 and ll4 containers below are
     * LinearLayoutCompat. The field type must follow the element class in the layout, because bind
     * casts to exactly this type.
     */
    @NonNull
    public final FrameLayout mtsubVipIvVipLl;
    /**
     * Comes from R.id.mtsub_vip__iv_vip_ll2. Like every field here, it is non-null once bind
     * returns, because bind returns nothing until each lookup has passed its null check.
     */
    @NonNull
    public final LinearLayoutCompat mtsubVipIvVipLl2;
    @NonNull
    public final LinearLayoutCompat mtsubVipIvVipLl3;
    /**
     * Comes from R.id.mtsub_vip__iv_vip_ll4. The fields Ll41, Ll42 and Ll4Title that follow come
     * from ids that extend this one, ll4_1, ll4_2 and ll4_title, and each is looked up separately.
     */
    @NonNull
    public final LinearLayoutCompat mtsubVipIvVipLl4;
    /**
     * Resolved from R.id.mtsub_vip__iv_vip_ll4_1. The field name drops the underscore before the
     * 1, so a search for the id text will not find this field by name. Renaming the id means
     * changing the lookup in bind as well.
     */
    @NonNull
    public final LinearLayoutCompat mtsubVipIvVipLl41;
    /**
     * Resolved from R.id.mtsub_vip__iv_vip_ll4_2, with the same dropped underscore as Ll41. It is
     * a separate lookup with its own null check.
     */
    @NonNull
    public final LinearLayoutCompat mtsubVipIvVipLl42;
    /**
     * A TextView resolved from R.id.mtsub_vip__iv_vip_ll4_title. A missing title fails bind even
     * when the ll4 containers are all present.
     */
    @NonNull
    public final TextView mtsubVipIvVipLl4Title;
    /**
     * Cast to a plain ImageView, not the FontIconView used for most icons here. Through this field
     * only ImageView methods are available without a further cast.
     */
    @NonNull
    public final ImageView mtsubVipIvVipMdIcon;
    /**
     * The first of four FontIconView fields resolved from mtsub_vip__iv_vip_protocol_agreement and
     * its suffixes 2, 3 and 4. Each has its own lookup, so all four must be in the layout whatever
     * their visibility. A view set to GONE is still in the tree and is still found.
     */
    @NonNull
    public final FontIconView mtsubVipIvVipProtocolAgreement;
    /**
     * Resolved from the protocol_agreement2 id, checked right after the unnumbered one.
     */
    @NonNull
    public final FontIconView mtsubVipIvVipProtocolAgreement2;
    /**
     * Resolved from the protocol_agreement3 id. Its lookup comes before agreement4's, so if both
     * are absent the error names this one.
     */
    @NonNull
    public final FontIconView mtsubVipIvVipProtocolAgreement3;
    @NonNull
    public final FontIconView mtsubVipIvVipProtocolAgreement4;
    /**
     * A RelativeLayout resolved from R.id.mtsub_vip__iv_vip_protocol_agreement_rl. The cast is to
     * RelativeLayout, so the layout element has to be that class or a subclass of it.
     */
    @NonNull
    public final RelativeLayout mtsubVipIvVipProtocolAgreementRl;
    /**
     * Typed as LinearLayoutCompat, while Wrap3 and Wrap4 are RelativeLayout. The numbering goes
     * from the unnumbered wrap id straight to wrap3 and wrap4, and each of the three is cast to
     * its own type in bind.
     */
    @NonNull
    public final LinearLayoutCompat mtsubVipIvVipProtocolAgreementWrap;
    /**
     * A RelativeLayout from the protocol_agreement_wrap3 id. A wrap3 element of another class
     * fails its cast in bind.
     */
    @NonNull
    public final RelativeLayout mtsubVipIvVipProtocolAgreementWrap3;
    /**
     * A RelativeLayout from the protocol_agreement_wrap4 id, checked right after wrap3.
     */
    @NonNull
    public final RelativeLayout mtsubVipIvVipProtocolAgreementWrap4;
    /**
     * A FontIconView from R.id.mtsub_vip__iv_vip_sub_avatar. It is a separate view from
     * mtsubVipIvVipSubUserAvatar, which is an ImageView with its own id.
     */
    @NonNull
    public final FontIconView mtsubVipIvVipSubAvatar;
    /**
     * A FontIconView from the sub_exception id. The numbered sub_exception2 and its _bg companion
     * are distinct views, each with its own lookup.
     */
    @NonNull
    public final FontIconView mtsubVipIvVipSubException;
    /**
     * A FontIconView from the sub_exception2 id. Its lookup sits just before the _bg one.
     */
    @NonNull
    public final FontIconView mtsubVipIvVipSubException2;
    /**
     * Held as a plain View. bind assigns the lookup result without a cast, so any widget class
     * under R.id.mtsub_vip__iv_vip_sub_exception2_bg satisfies it, and only absence makes bind
     * fail. Callers get only View methods through this field.
     */
    @NonNull
    public final View mtsubVipIvVipSubException2Bg;
    /**
     * A TextView from the sub_md_original_price id. A second view for the same role comes from the
     * id with suffix 2.
     */
    @NonNull
    public final TextView mtsubVipIvVipSubMdOriginalPrice;
    /**
     * A TextView from the sub_md_original_price2 id. It is required just like the unnumbered one.
     */
    @NonNull
    public final TextView mtsubVipIvVipSubMdOriginalPrice2;
    /**
     * A TextView from R.id.mtsub_vip__iv_vip_sub_md_title. It is not the same view as
     * mtsubVipIvVipSubTitle or mtsubVipIvVipTitle, which come from different ids.
     */
    @NonNull
    public final TextView mtsubVipIvVipSubMdTitle;
    /**
     * A TextView from the sub_meidou_count id. Its lookup comes right before the
     * LinearLayoutCompat from the sub_meidou_ll id.
     */
    @NonNull
    public final TextView mtsubVipIvVipSubMeidouCount;
    /**
     * A LinearLayoutCompat from R.id.mtsub_vip__iv_vip_sub_meidou_ll. The cast fails if the layout
     * declares another container class under that id.
     */
    @NonNull
    public final LinearLayoutCompat mtsubVipIvVipSubMeidouLl;
    /**
     * A TextView from R.id.mtsub_vip__iv_vip_sub_title.
     */
    @NonNull
    public final TextView mtsubVipIvVipSubTitle;
    /**
     * An ImageView from R.id.mtsub_vip__iv_vip_sub_user_avatar. Unlike mtsubVipIvVipSubAvatar, it
     * is cast to ImageView rather than FontIconView.
     */
    @NonNull
    public final ImageView mtsubVipIvVipSubUserAvatar;
    /**
     * A TextView from R.id.mtsub_vip__iv_vip_title. It is the last of the iv_ ids checked in bind.
     */
    @NonNull
    public final TextView mtsubVipIvVipTitle;
    /**
     * The first of three MtSubGradientBackgroundLayout fields from the ll_vip_sub_product_submit
     * ids: the unnumbered one, the one with suffix 2 and the one with suffix _meidou. Despite the
     * ll in these ids, bind casts them to MtSubGradientBackgroundLayout, not to a LinearLayout.
     */
    @NonNull
    public final MtSubGradientBackgroundLayout mtsubVipLlVipSubProductSubmit;
    /**
     * The MtSubGradientBackgroundLayout from the product_submit2 id. It is required just like the
     * unnumbered one.
     */
    @NonNull
    public final MtSubGradientBackgroundLayout mtsubVipLlVipSubProductSubmit2;
    /**
     * The MtSubGradientBackgroundLayout from the product_submit_meidou id. It is checked third
     * among the three submit containers.
     */
    @NonNull
    public final MtSubGradientBackgroundLayout mtsubVipLlVipSubProductSubmitMeidou;
    /**
     * Typed as android.widget.LinearLayout rather than LinearLayoutCompat, unlike most containers
     * here. It comes from the ll_vip_sub_protocol_agreement_tips id.
     */
    @NonNull
    public final LinearLayout mtsubVipLlVipSubProtocolAgreementTips;
    /**
     * Despite rv in its id, this and base2, top1 and top2 are cast to
     * MtSubGradientBackgroundLayout. Only mtsubVipRvVipSubVipProducts among the rv_ ids is a
     * RecyclerView.
     */
    @NonNull
    public final MtSubGradientBackgroundLayout mtsubVipRvVipSubVipBase1;
    /**
     * An MtSubGradientBackgroundLayout from the rv_vip_sub_vip_base2 id. Its lookup comes right
     * after base1 and before the products list.
     */
    @NonNull
    public final MtSubGradientBackgroundLayout mtsubVipRvVipSubVipBase2;
    /**
     * The one RecyclerView in the binding, from R.id.mtsub_vip__rv_vip_sub_vip_products. bind only
     * finds it and sets nothing on it, so any adapter or layout manager comes from the layout XML
     * or from the caller.
     */
    @NonNull
    public final RecyclerView mtsubVipRvVipSubVipProducts;
    /**
     * An MtSubGradientBackgroundLayout from the rv_vip_sub_vip_top1 id. Its lookup follows the
     * products RecyclerView.
     */
    @NonNull
    public final MtSubGradientBackgroundLayout mtsubVipRvVipSubVipTop1;
    /**
     * An MtSubGradientBackgroundLayout from the rv_vip_sub_vip_top2 id.
     */
    @NonNull
    public final MtSubGradientBackgroundLayout mtsubVipRvVipSubVipTop2;
    /**
     * A TextView from R.id.mtsub_vip__tv_vip_protocol_agreement. Only this unnumbered id and the
     * one with suffix 4 have tv_ counterparts, while the iv_ agreement icons exist in four
     * versions.
     */
    @NonNull
    public final TextView mtsubVipTvVipProtocolAgreement;
    /**
     * A TextView from the tv_vip_protocol_agreement4 id.
     */
    @NonNull
    public final TextView mtsubVipTvVipProtocolAgreement4;
    /**
     * The first of three MarqueeTextView fields from the product_submit_subtitle ids: the
     * unnumbered one, the one with suffix 2 and the one with suffix _meidou. The cast is to this
     * library's MarqueeTextView, so a plain TextView under these ids fails bind.
     */
    @NonNull
    public final MarqueeTextView mtsubVipTvVipSubProductSubmitSubtitle;
    /**
     * A MarqueeTextView from the product_submit_subtitle2 id.
     */
    @NonNull
    public final MarqueeTextView mtsubVipTvVipSubProductSubmitSubtitle2;
    /**
     * A MarqueeTextView from the product_submit_subtitle_meidou id.
     */
    @NonNull
    public final MarqueeTextView mtsubVipTvVipSubProductSubmitSubtitleMeidou;
    /**
     * The matching titles for the submit containers are plain TextView fields, unlike their
     * MarqueeTextView subtitles. This one comes from the unnumbered product_submit_title id.
     */
    @NonNull
    public final TextView mtsubVipTvVipSubProductSubmitTitle;
    /**
     * A TextView from the product_submit_title2 id.
     */
    @NonNull
    public final TextView mtsubVipTvVipSubProductSubmitTitle2;
    /**
     * A TextView from the product_submit_title_meidou id.
     */
    @NonNull
    public final TextView mtsubVipTvVipSubProductSubmitTitleMeidou;
    /**
     * A TextView from the tv_vip_sub_protocol_agreement_tips_text id. It is looked up separately
     * from the LinearLayout mtsubVipLlVipSubProtocolAgreementTips.
     */
    @NonNull
    public final TextView mtsubVipTvVipSubProtocolAgreementTipsText;
    /**
     * A TextView from R.id.mtsub_vip__tv_vip_sub_user_name.
     */
    @NonNull
    public final TextView mtsubVipTvVipSubUserName;
    /**
     * A MarqueeTextView from R.id.mtsub_vip__tv_vip_sub_vip_info. Its lookup is the last one
     * before bind takes the root as the background view.
     */
    @NonNull
    public final MarqueeTextView mtsubVipTvVipSubVipInfo;
    /**
     * Not looked up by id. bind stores the root view passed to it here, so this is the same object
     * getRoot returns, and anything done to it is done to the root.
     */
    @NonNull
    public final FrameLayout mtsubVipVSubBackground;
    /**
     * An MtSubGradientBackgroundLayout from the v_vip_sub_md_promotion_layout id. It and the one
     * with suffix 2 are looked up only after the root cast has succeeded.
     */
    @NonNull
    public final MtSubGradientBackgroundLayout mtsubVipVVipSubMdPromotionLayout;
    /**
     * An MtSubGradientBackgroundLayout from the promotion_layout2 id.
     */
    @NonNull
    public final MtSubGradientBackgroundLayout mtsubVipVVipSubMdPromotionLayout2;
    /**
     * A TextView from the v_vip_sub_product_promotion_banner id. The version with suffix 2 is the
     * very last lookup in bind.
     */
    @NonNull
    public final TextView mtsubVipVVipSubProductPromotionBanner;
    /**
     * A TextView from the promotion_banner2 id. If this is the only missing view, every other
     * lookup succeeds and the error still names this id.
     */
    @NonNull
    public final TextView mtsubVipVVipSubProductPromotionBanner2;
    /**
     * Set from the view handed to bind and exposed only through getRoot. It is the same reference
     * as mtsubVipVSubBackground.
     */
    @NonNull
    private final FrameLayout rootView;

    private MtsubVipDialogFragmentVipSubMdBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout layoutAccount, @NonNull LinearLayoutCompat mtsubVipClVipSubDialogCard, @NonNull FontIconView mtsubVipIvVipFonticonview, @NonNull FrameLayout mtsubVipIvVipLl, @NonNull LinearLayoutCompat mtsubVipIvVipLl2, @NonNull LinearLayoutCompat mtsubVipIvVipLl3, @NonNull LinearLayoutCompat mtsubVipIvVipLl4, @NonNull LinearLayoutCompat mtsubVipIvVipLl41, @NonNull LinearLayoutCompat mtsubVipIvVipLl42, @NonNull TextView mtsubVipIvVipLl4Title, @NonNull ImageView mtsubVipIvVipMdIcon, @NonNull FontIconView mtsubVipIvVipProtocolAgreement, @NonNull FontIconView mtsubVipIvVipProtocolAgreement2, @NonNull FontIconView mtsubVipIvVipProtocolAgreement3, @NonNull FontIconView mtsubVipIvVipProtocolAgreement4, @NonNull RelativeLayout mtsubVipIvVipProtocolAgreementRl, @NonNull LinearLayoutCompat mtsubVipIvVipProtocolAgreementWrap, @NonNull RelativeLayout mtsubVipIvVipProtocolAgreementWrap3, @NonNull RelativeLayout mtsubVipIvVipProtocolAgreementWrap4, @NonNull FontIconView mtsubVipIvVipSubAvatar, @NonNull FontIconView mtsubVipIvVipSubException, @NonNull FontIconView mtsubVipIvVipSubException2, @NonNull View mtsubVipIvVipSubException2Bg, @NonNull TextView mtsubVipIvVipSubMdOriginalPrice, @NonNull TextView mtsubVipIvVipSubMdOriginalPrice2, @NonNull TextView mtsubVipIvVipSubMdTitle, @NonNull TextView mtsubVipIvVipSubMeidouCount, @NonNull LinearLayoutCompat mtsubVipIvVipSubMeidouLl, @NonNull TextView mtsubVipIvVipSubTitle, @NonNull ImageView mtsubVipIvVipSubUserAvatar, @NonNull TextView mtsubVipIvVipTitle, @NonNull MtSubGradientBackgroundLayout mtsubVipLlVipSubProductSubmit, @NonNull MtSubGradientBackgroundLayout mtsubVipLlVipSubProductSubmit2, @NonNull MtSubGradientBackgroundLayout mtsubVipLlVipSubProductSubmitMeidou, @NonNull LinearLayout mtsubVipLlVipSubProtocolAgreementTips, @NonNull MtSubGradientBackgroundLayout mtsubVipRvVipSubVipBase1, @NonNull MtSubGradientBackgroundLayout mtsubVipRvVipSubVipBase2, @NonNull RecyclerView mtsubVipRvVipSubVipProducts, @NonNull MtSubGradientBackgroundLayout mtsubVipRvVipSubVipTop1, @NonNull MtSubGradientBackgroundLayout mtsubVipRvVipSubVipTop2, @NonNull TextView mtsubVipTvVipProtocolAgreement, @NonNull TextView mtsubVipTvVipProtocolAgreement4, @NonNull MarqueeTextView mtsubVipTvVipSubProductSubmitSubtitle, @NonNull MarqueeTextView mtsubVipTvVipSubProductSubmitSubtitle2, @NonNull MarqueeTextView mtsubVipTvVipSubProductSubmitSubtitleMeidou, @NonNull TextView mtsubVipTvVipSubProductSubmitTitle, @NonNull TextView mtsubVipTvVipSubProductSubmitTitle2, @NonNull TextView mtsubVipTvVipSubProductSubmitTitleMeidou, @NonNull TextView mtsubVipTvVipSubProtocolAgreementTipsText, @NonNull TextView mtsubVipTvVipSubUserName, @NonNull MarqueeTextView mtsubVipTvVipSubVipInfo, @NonNull FrameLayout mtsubVipVSubBackground, @NonNull MtSubGradientBackgroundLayout mtsubVipVVipSubMdPromotionLayout, @NonNull MtSubGradientBackgroundLayout mtsubVipVVipSubMdPromotionLayout2, @NonNull TextView mtsubVipVVipSubProductPromotionBanner, @NonNull TextView mtsubVipVVipSubProductPromotionBanner2) {
        // The root is stored first, but the order of these assignments has no effect because each
        // one just copies a parameter into its field.
        this.rootView = rootView;
        this.layoutAccount = layoutAccount;
        this.mtsubVipClVipSubDialogCard = mtsubVipClVipSubDialogCard;
        this.mtsubVipIvVipFonticonview = mtsubVipIvVipFonticonview;
        this.mtsubVipIvVipLl = mtsubVipIvVipLl;
        this.mtsubVipIvVipLl2 = mtsubVipIvVipLl2;
        this.mtsubVipIvVipLl3 = mtsubVipIvVipLl3;
        this.mtsubVipIvVipLl4 = mtsubVipIvVipLl4;
        this.mtsubVipIvVipLl41 = mtsubVipIvVipLl41;
        this.mtsubVipIvVipLl42 = mtsubVipIvVipLl42;
        this.mtsubVipIvVipLl4Title = mtsubVipIvVipLl4Title;
        this.mtsubVipIvVipMdIcon = mtsubVipIvVipMdIcon;
        this.mtsubVipIvVipProtocolAgreement = mtsubVipIvVipProtocolAgreement;
        this.mtsubVipIvVipProtocolAgreement2 = mtsubVipIvVipProtocolAgreement2;
        this.mtsubVipIvVipProtocolAgreement3 = mtsubVipIvVipProtocolAgreement3;
        this.mtsubVipIvVipProtocolAgreement4 = mtsubVipIvVipProtocolAgreement4;
        this.mtsubVipIvVipProtocolAgreementRl = mtsubVipIvVipProtocolAgreementRl;
        this.mtsubVipIvVipProtocolAgreementWrap = mtsubVipIvVipProtocolAgreementWrap;
        this.mtsubVipIvVipProtocolAgreementWrap3 = mtsubVipIvVipProtocolAgreementWrap3;
        this.mtsubVipIvVipProtocolAgreementWrap4 = mtsubVipIvVipProtocolAgreementWrap4;
        this.mtsubVipIvVipSubAvatar = mtsubVipIvVipSubAvatar;
        this.mtsubVipIvVipSubException = mtsubVipIvVipSubException;
        this.mtsubVipIvVipSubException2 = mtsubVipIvVipSubException2;
        this.mtsubVipIvVipSubException2Bg = mtsubVipIvVipSubException2Bg;
        this.mtsubVipIvVipSubMdOriginalPrice = mtsubVipIvVipSubMdOriginalPrice;
        this.mtsubVipIvVipSubMdOriginalPrice2 = mtsubVipIvVipSubMdOriginalPrice2;
        this.mtsubVipIvVipSubMdTitle = mtsubVipIvVipSubMdTitle;
        this.mtsubVipIvVipSubMeidouCount = mtsubVipIvVipSubMeidouCount;
        this.mtsubVipIvVipSubMeidouLl = mtsubVipIvVipSubMeidouLl;
        this.mtsubVipIvVipSubTitle = mtsubVipIvVipSubTitle;
        this.mtsubVipIvVipSubUserAvatar = mtsubVipIvVipSubUserAvatar;
        this.mtsubVipIvVipTitle = mtsubVipIvVipTitle;
        this.mtsubVipLlVipSubProductSubmit = mtsubVipLlVipSubProductSubmit;
        this.mtsubVipLlVipSubProductSubmit2 = mtsubVipLlVipSubProductSubmit2;
        this.mtsubVipLlVipSubProductSubmitMeidou = mtsubVipLlVipSubProductSubmitMeidou;
        this.mtsubVipLlVipSubProtocolAgreementTips = mtsubVipLlVipSubProtocolAgreementTips;
        this.mtsubVipRvVipSubVipBase1 = mtsubVipRvVipSubVipBase1;
        this.mtsubVipRvVipSubVipBase2 = mtsubVipRvVipSubVipBase2;
        this.mtsubVipRvVipSubVipProducts = mtsubVipRvVipSubVipProducts;
        this.mtsubVipRvVipSubVipTop1 = mtsubVipRvVipSubVipTop1;
        this.mtsubVipRvVipSubVipTop2 = mtsubVipRvVipSubVipTop2;
        this.mtsubVipTvVipProtocolAgreement = mtsubVipTvVipProtocolAgreement;
        this.mtsubVipTvVipProtocolAgreement4 = mtsubVipTvVipProtocolAgreement4;
        this.mtsubVipTvVipSubProductSubmitSubtitle = mtsubVipTvVipSubProductSubmitSubtitle;
        this.mtsubVipTvVipSubProductSubmitSubtitle2 = mtsubVipTvVipSubProductSubmitSubtitle2;
        this.mtsubVipTvVipSubProductSubmitSubtitleMeidou = mtsubVipTvVipSubProductSubmitSubtitleMeidou;
        this.mtsubVipTvVipSubProductSubmitTitle = mtsubVipTvVipSubProductSubmitTitle;
        this.mtsubVipTvVipSubProductSubmitTitle2 = mtsubVipTvVipSubProductSubmitTitle2;
        this.mtsubVipTvVipSubProductSubmitTitleMeidou = mtsubVipTvVipSubProductSubmitTitleMeidou;
        this.mtsubVipTvVipSubProtocolAgreementTipsText = mtsubVipTvVipSubProtocolAgreementTipsText;
        this.mtsubVipTvVipSubUserName = mtsubVipTvVipSubUserName;
        this.mtsubVipTvVipSubVipInfo = mtsubVipTvVipSubVipInfo;
        // bind passes the same root view both here and as rootView, so this field and getRoot
        // refer to one object.
        this.mtsubVipVSubBackground = mtsubVipVSubBackground;
        this.mtsubVipVVipSubMdPromotionLayout = mtsubVipVVipSubMdPromotionLayout;
        this.mtsubVipVVipSubMdPromotionLayout2 = mtsubVipVVipSubMdPromotionLayout2;
        this.mtsubVipVVipSubProductPromotionBanner = mtsubVipVVipSubProductPromotionBanner;
        this.mtsubVipVVipSubProductPromotionBanner2 = mtsubVipVVipSubProductPromotionBanner2;
    }

    /**
     * Narrows ViewBinding's View return type to FrameLayout, so callers can use FrameLayout
     * methods on the root without a cast. It returns the stored field and does no lookup.
     */
    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public FrameLayout getRoot() {
        return this.rootView;
    }

    /**
     * Shorthand for the three-argument form with no parent and no attaching. With a null parent,
     * LayoutInflater does not turn the root element's layout_ attributes into LayoutParams, so
     * code that later adds the root to a container has to supply them.
     */
    @NonNull
    public static MtsubVipDialogFragmentVipSubMdBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * Inflates the layout, adds it to the parent if asked, then binds it. When attachToParent is
     * true, viewGroup must be non-null, or the addView call throws a NullPointerException. A null
     * viewGroup with attachToParent false is accepted.
     */
    @NonNull
    public static MtsubVipDialogFragmentVipSubMdBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // Always passes false for attaching, even when attachToParent is true. With false,
        // LayoutInflater returns the layout's own root instead of the parent, and bind needs that
        // root. A non-null viewGroup still supplies LayoutParams for the root during inflation.
        View root = layoutInflater.inflate(R.layout.mtsub_vip__dialog_fragment_vip_sub_md, viewGroup, false);
        // Attaching is done here by hand. addView with only a child adds it as the parent's last
        // child and keeps the LayoutParams set on it during inflation.
        if (attachToParent) {
            viewGroup.addView(root);
        }
        // bind runs after any attaching. If a required child is missing, the exception is thrown
        // while the inflated tree is already a child of viewGroup.
        return bind(root);
    }

    @NonNull
    public static MtsubVipDialogFragmentVipSubMdBinding bind(@NonNull View view) {
        // id is reassigned before every lookup and nowhere else. When a lookup returns null,
        // control falls straight to the throw, so the last id assigned is exactly the one that
        // failed, and the message reports that one.
        int id = R.id.layout_account;
        // The cast is applied to the lookup result before the null check. Casting null is allowed
        // in Java, so a missing view reaches the check below, while a view of the wrong class
        // throws ClassCastException on this line and never reaches the throw at the end.
        LinearLayout layoutAccount = (LinearLayout) ViewBindings.findChildViewById(view, id);
        // Each null check guards the rest of the chain, and when it fails no later id is looked
        // up. Only the first missing view in this order is ever reported. If both iv_vip_ll3 and
        // iv_vip_title are absent, ll3 is checked earlier, so the message names ll3, and the title
        // is reported only after ll3 is restored.
        if (layoutAccount != null) {
            id = R.id.mtsub_vip__cl_vip_sub_dialog_card;
            LinearLayoutCompat mtsubVipClVipSubDialogCard = (LinearLayoutCompat) ViewBindings.findChildViewById(view, id);
            if (mtsubVipClVipSubDialogCard != null) {
                id = R.id.mtsub_vip__iv_vip_fonticonview;
                FontIconView mtsubVipIvVipFonticonview = (FontIconView) ViewBindings.findChildViewById(view, id);
                if (mtsubVipIvVipFonticonview != null) {
                    // This container is cast to FrameLayout, while the next three are cast to
                    // LinearLayoutCompat. The layout element for each id must match the class used
                    // in its cast.
                    id = R.id.mtsub_vip__iv_vip_ll;
                    FrameLayout mtsubVipIvVipLl = (FrameLayout) ViewBindings.findChildViewById(view, id);
                    if (mtsubVipIvVipLl != null) {
                        id = R.id.mtsub_vip__iv_vip_ll2;
                        LinearLayoutCompat mtsubVipIvVipLl2 = (LinearLayoutCompat) ViewBindings.findChildViewById(view, id);
                        if (mtsubVipIvVipLl2 != null) {
                            id = R.id.mtsub_vip__iv_vip_ll3;
                            LinearLayoutCompat mtsubVipIvVipLl3 = (LinearLayoutCompat) ViewBindings.findChildViewById(view, id);
                            if (mtsubVipIvVipLl3 != null) {
                                id = R.id.mtsub_vip__iv_vip_ll4;
                                LinearLayoutCompat mtsubVipIvVipLl4 = (LinearLayoutCompat) ViewBindings.findChildViewById(view, id);
                                if (mtsubVipIvVipLl4 != null) {
                                    // The id here is ll4_1, with an underscore. The local and
                                    // field names drop it, so the id and the Ll41 name do not
                                    // match letter for letter.
                                    id = R.id.mtsub_vip__iv_vip_ll4_1;
                                    LinearLayoutCompat mtsubVipIvVipLl41 = (LinearLayoutCompat) ViewBindings.findChildViewById(view, id);
                                    if (mtsubVipIvVipLl41 != null) {
                                        id = R.id.mtsub_vip__iv_vip_ll4_2;
                                        LinearLayoutCompat mtsubVipIvVipLl42 = (LinearLayoutCompat) ViewBindings.findChildViewById(view, id);
                                        if (mtsubVipIvVipLl42 != null) {
                                            id = R.id.mtsub_vip__iv_vip_ll4_title;
                                            TextView mtsubVipIvVipLl4Title = (TextView) ViewBindings.findChildViewById(view, id);
                                            if (mtsubVipIvVipLl4Title != null) {
                                                id = R.id.mtsub_vip__iv_vip_md_icon;
                                                ImageView mtsubVipIvVipMdIcon = (ImageView) ViewBindings.findChildViewById(view, id);
                                                if (mtsubVipIvVipMdIcon != null) {
                                                    // The four agreement icons are checked in numeric
                                                    // order: unnumbered, 2, 3, then 4. Each must be
                                                    // present for the chain to go on.
                                                    id = R.id.mtsub_vip__iv_vip_protocol_agreement;
                                                    FontIconView mtsubVipIvVipProtocolAgreement = (FontIconView) ViewBindings.findChildViewById(view, id);
                                                    if (mtsubVipIvVipProtocolAgreement != null) {
                                                        id = R.id.mtsub_vip__iv_vip_protocol_agreement2;
                                                        FontIconView mtsubVipIvVipProtocolAgreement2 = (FontIconView) ViewBindings.findChildViewById(view, id);
                                                        if (mtsubVipIvVipProtocolAgreement2 != null) {
                                                            id = R.id.mtsub_vip__iv_vip_protocol_agreement3;
                                                            FontIconView mtsubVipIvVipProtocolAgreement3 = (FontIconView) ViewBindings.findChildViewById(view, id);
                                                            if (mtsubVipIvVipProtocolAgreement3 != null) {
                                                                id = R.id.mtsub_vip__iv_vip_protocol_agreement4;
                                                                FontIconView mtsubVipIvVipProtocolAgreement4 = (FontIconView) ViewBindings.findChildViewById(view, id);
                                                                if (mtsubVipIvVipProtocolAgreement4 != null) {
                                                                    id = R.id.mtsub_vip__iv_vip_protocol_agreement_rl;
                                                                    RelativeLayout mtsubVipIvVipProtocolAgreementRl = (RelativeLayout) ViewBindings.findChildViewById(view, id);
                                                                    if (mtsubVipIvVipProtocolAgreementRl != null) {
                                                                        // The unnumbered wrap is cast to LinearLayoutCompat
                                                                        // and the two numbered ones after it to
                                                                        // RelativeLayout. Changing a wrap element's class in
                                                                        // the layout therefore means changing a different
                                                                        // cast depending on which wrap it is.
                                                                        id = R.id.mtsub_vip__iv_vip_protocol_agreement_wrap;
                                                                        LinearLayoutCompat mtsubVipIvVipProtocolAgreementWrap = (LinearLayoutCompat) ViewBindings.findChildViewById(view, id);
                                                                        if (mtsubVipIvVipProtocolAgreementWrap != null) {
                                                                            id = R.id.mtsub_vip__iv_vip_protocol_agreement_wrap3;
                                                                            RelativeLayout mtsubVipIvVipProtocolAgreementWrap3 = (RelativeLayout) ViewBindings.findChildViewById(view, id);
                                                                            if (mtsubVipIvVipProtocolAgreementWrap3 != null) {
                                                                                id = R.id.mtsub_vip__iv_vip_protocol_agreement_wrap4;
                                                                                RelativeLayout mtsubVipIvVipProtocolAgreementWrap4 = (RelativeLayout) ViewBindings.findChildViewById(view, id);
                                                                                if (mtsubVipIvVipProtocolAgreementWrap4 != null) {
                                                                                    id = R.id.mtsub_vip__iv_vip_sub_avatar;
                                                                                    FontIconView mtsubVipIvVipSubAvatar = (FontIconView) ViewBindings.findChildViewById(view, id);
                                                                                    if (mtsubVipIvVipSubAvatar != null) {
                                                                                        id = R.id.mtsub_vip__iv_vip_sub_exception;
                                                                                        FontIconView mtsubVipIvVipSubException = (FontIconView) ViewBindings.findChildViewById(view, id);
                                                                                        if (mtsubVipIvVipSubException != null) {
                                                                                            id = R.id.mtsub_vip__iv_vip_sub_exception2;
                                                                                            FontIconView mtsubVipIvVipSubException2 = (FontIconView) ViewBindings.findChildViewById(view, id);
                                                                                            if (mtsubVipIvVipSubException2 != null) {
                                                                                                // No cast here because the target type is View. Any
                                                                                                // widget class under this id passes, and only its
                                                                                                // absence sends control to the throw.
                                                                                                id = R.id.mtsub_vip__iv_vip_sub_exception2_bg;
                                                                                                View mtsubVipIvVipSubException2Bg = ViewBindings.findChildViewById(view, id);
                                                                                                if (mtsubVipIvVipSubException2Bg != null) {
                                                                                                    id = R.id.mtsub_vip__iv_vip_sub_md_original_price;
                                                                                                    TextView mtsubVipIvVipSubMdOriginalPrice = (TextView) ViewBindings.findChildViewById(view, id);
                                                                                                    if (mtsubVipIvVipSubMdOriginalPrice != null) {
                                                                                                        id = R.id.mtsub_vip__iv_vip_sub_md_original_price2;
                                                                                                        TextView mtsubVipIvVipSubMdOriginalPrice2 = (TextView) ViewBindings.findChildViewById(view, id);
                                                                                                        if (mtsubVipIvVipSubMdOriginalPrice2 != null) {
                                                                                                            id = R.id.mtsub_vip__iv_vip_sub_md_title;
                                                                                                            TextView mtsubVipIvVipSubMdTitle = (TextView) ViewBindings.findChildViewById(view, id);
                                                                                                            if (mtsubVipIvVipSubMdTitle != null) {
                                                                                                                // The count text and its sub_meidou_ll container are
                                                                                                                // looked up one after the other. Both must exist for
                                                                                                                // bind to go on, even though they are separate
                                                                                                                // views.
                                                                                                                id = R.id.mtsub_vip__iv_vip_sub_meidou_count;
                                                                                                                TextView mtsubVipIvVipSubMeidouCount = (TextView) ViewBindings.findChildViewById(view, id);
                                                                                                                if (mtsubVipIvVipSubMeidouCount != null) {
                                                                                                                    id = R.id.mtsub_vip__iv_vip_sub_meidou_ll;
                                                                                                                    LinearLayoutCompat mtsubVipIvVipSubMeidouLl = (LinearLayoutCompat) ViewBindings.findChildViewById(view, id);
                                                                                                                    if (mtsubVipIvVipSubMeidouLl != null) {
                                                                                                                        id = R.id.mtsub_vip__iv_vip_sub_title;
                                                                                                                        TextView mtsubVipIvVipSubTitle = (TextView) ViewBindings.findChildViewById(view, id);
                                                                                                                        if (mtsubVipIvVipSubTitle != null) {
                                                                                                                            id = R.id.mtsub_vip__iv_vip_sub_user_avatar;
                                                                                                                            ImageView mtsubVipIvVipSubUserAvatar = (ImageView) ViewBindings.findChildViewById(view, id);
                                                                                                                            if (mtsubVipIvVipSubUserAvatar != null) {
                                                                                                                                id = R.id.mtsub_vip__iv_vip_title;
                                                                                                                                TextView mtsubVipIvVipTitle = (TextView) ViewBindings.findChildViewById(view, id);
                                                                                                                                if (mtsubVipIvVipTitle != null) {
                                                                                                                                    // The three submit containers are checked in the
                                                                                                                                    // order unnumbered, 2, then _meidou. Each is cast to
                                                                                                                                    // MtSubGradientBackgroundLayout, so a layout element
                                                                                                                                    // of a plain container class under these ids throws
                                                                                                                                    // ClassCastException here.
                                                                                                                                    id = R.id.mtsub_vip__ll_vip_sub_product_submit;
                                                                                                                                    MtSubGradientBackgroundLayout mtsubVipLlVipSubProductSubmit = (MtSubGradientBackgroundLayout) ViewBindings.findChildViewById(view, id);
                                                                                                                                    if (mtsubVipLlVipSubProductSubmit != null) {
                                                                                                                                        id = R.id.mtsub_vip__ll_vip_sub_product_submit2;
                                                                                                                                        MtSubGradientBackgroundLayout mtsubVipLlVipSubProductSubmit2 = (MtSubGradientBackgroundLayout) ViewBindings.findChildViewById(view, id);
                                                                                                                                        if (mtsubVipLlVipSubProductSubmit2 != null) {
                                                                                                                                            id = R.id.mtsub_vip__ll_vip_sub_product_submit_meidou;
                                                                                                                                            MtSubGradientBackgroundLayout mtsubVipLlVipSubProductSubmitMeidou = (MtSubGradientBackgroundLayout) ViewBindings.findChildViewById(view, id);
                                                                                                                                            if (mtsubVipLlVipSubProductSubmitMeidou != null) {
                                                                                                                                                // This lookup casts to android.widget.LinearLayout.
                                                                                                                                                // A LinearLayoutCompat under this id would fail the
                                                                                                                                                // cast, because LinearLayoutCompat does not extend
                                                                                                                                                // LinearLayout.
                                                                                                                                                id = R.id.mtsub_vip__ll_vip_sub_protocol_agreement_tips;
                                                                                                                                                LinearLayout mtsubVipLlVipSubProtocolAgreementTips = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                                                                                                                                if (mtsubVipLlVipSubProtocolAgreementTips != null) {
                                                                                                                                                    // The base and top views carry rv in their ids but
                                                                                                                                                    // are cast to MtSubGradientBackgroundLayout. The
                                                                                                                                                    // products lookup between them is the only
                                                                                                                                                    // RecyclerView cast in the chain.
                                                                                                                                                    id = R.id.mtsub_vip__rv_vip_sub_vip_base1;
                                                                                                                                                    MtSubGradientBackgroundLayout mtsubVipRvVipSubVipBase1 = (MtSubGradientBackgroundLayout) ViewBindings.findChildViewById(view, id);
                                                                                                                                                    if (mtsubVipRvVipSubVipBase1 != null) {
                                                                                                                                                        id = R.id.mtsub_vip__rv_vip_sub_vip_base2;
                                                                                                                                                        MtSubGradientBackgroundLayout mtsubVipRvVipSubVipBase2 = (MtSubGradientBackgroundLayout) ViewBindings.findChildViewById(view, id);
                                                                                                                                                        if (mtsubVipRvVipSubVipBase2 != null) {
                                                                                                                                                            // Only found here, with nothing configured on it. A
                                                                                                                                                            // missing products list stops bind before the top1,
                                                                                                                                                            // top2 and every later lookup runs.
                                                                                                                                                            id = R.id.mtsub_vip__rv_vip_sub_vip_products;
                                                                                                                                                            RecyclerView mtsubVipRvVipSubVipProducts = (RecyclerView) ViewBindings.findChildViewById(view, id);
                                                                                                                                                            if (mtsubVipRvVipSubVipProducts != null) {
                                                                                                                                                                id = R.id.mtsub_vip__rv_vip_sub_vip_top1;
                                                                                                                                                                MtSubGradientBackgroundLayout mtsubVipRvVipSubVipTop1 = (MtSubGradientBackgroundLayout) ViewBindings.findChildViewById(view, id);
                                                                                                                                                                if (mtsubVipRvVipSubVipTop1 != null) {
                                                                                                                                                                    id = R.id.mtsub_vip__rv_vip_sub_vip_top2;
                                                                                                                                                                    MtSubGradientBackgroundLayout mtsubVipRvVipSubVipTop2 = (MtSubGradientBackgroundLayout) ViewBindings.findChildViewById(view, id);
                                                                                                                                                                    if (mtsubVipRvVipSubVipTop2 != null) {
                                                                                                                                                                        // Only two tv_ protocol agreement texts are looked
                                                                                                                                                                        // up, the unnumbered one and the one with suffix 4.
                                                                                                                                                                        // This matches the two TextView fields for them.
                                                                                                                                                                        id = R.id.mtsub_vip__tv_vip_protocol_agreement;
                                                                                                                                                                        TextView mtsubVipTvVipProtocolAgreement = (TextView) ViewBindings.findChildViewById(view, id);
                                                                                                                                                                        if (mtsubVipTvVipProtocolAgreement != null) {
                                                                                                                                                                            id = R.id.mtsub_vip__tv_vip_protocol_agreement4;
                                                                                                                                                                            TextView mtsubVipTvVipProtocolAgreement4 = (TextView) ViewBindings.findChildViewById(view, id);
                                                                                                                                                                            if (mtsubVipTvVipProtocolAgreement4 != null) {
                                                                                                                                                                                // The subtitles are cast to MarqueeTextView, while
                                                                                                                                                                                // the matching titles a few steps below are cast to
                                                                                                                                                                                // TextView. Swapping the widget class in the layout
                                                                                                                                                                                // between a title and a subtitle would break one of
                                                                                                                                                                                // these casts.
                                                                                                                                                                                id = R.id.mtsub_vip__tv_vip_sub_product_submit_subtitle;
                                                                                                                                                                                MarqueeTextView mtsubVipTvVipSubProductSubmitSubtitle = (MarqueeTextView) ViewBindings.findChildViewById(view, id);
                                                                                                                                                                                if (mtsubVipTvVipSubProductSubmitSubtitle != null) {
                                                                                                                                                                                    id = R.id.mtsub_vip__tv_vip_sub_product_submit_subtitle2;
                                                                                                                                                                                    MarqueeTextView mtsubVipTvVipSubProductSubmitSubtitle2 = (MarqueeTextView) ViewBindings.findChildViewById(view, id);
                                                                                                                                                                                    if (mtsubVipTvVipSubProductSubmitSubtitle2 != null) {
                                                                                                                                                                                        id = R.id.mtsub_vip__tv_vip_sub_product_submit_subtitle_meidou;
                                                                                                                                                                                        MarqueeTextView mtsubVipTvVipSubProductSubmitSubtitleMeidou = (MarqueeTextView) ViewBindings.findChildViewById(view, id);
                                                                                                                                                                                        if (mtsubVipTvVipSubProductSubmitSubtitleMeidou != null) {
                                                                                                                                                                                            id = R.id.mtsub_vip__tv_vip_sub_product_submit_title;
                                                                                                                                                                                            TextView mtsubVipTvVipSubProductSubmitTitle = (TextView) ViewBindings.findChildViewById(view, id);
                                                                                                                                                                                            if (mtsubVipTvVipSubProductSubmitTitle != null) {
                                                                                                                                                                                                id = R.id.mtsub_vip__tv_vip_sub_product_submit_title2;
                                                                                                                                                                                                TextView mtsubVipTvVipSubProductSubmitTitle2 = (TextView) ViewBindings.findChildViewById(view, id);
                                                                                                                                                                                                if (mtsubVipTvVipSubProductSubmitTitle2 != null) {
                                                                                                                                                                                                    id = R.id.mtsub_vip__tv_vip_sub_product_submit_title_meidou;
                                                                                                                                                                                                    TextView mtsubVipTvVipSubProductSubmitTitleMeidou = (TextView) ViewBindings.findChildViewById(view, id);
                                                                                                                                                                                                    if (mtsubVipTvVipSubProductSubmitTitleMeidou != null) {
                                                                                                                                                                                                        // The tips text is a separate lookup from the tips
                                                                                                                                                                                                        // LinearLayout checked earlier. The chain needs
                                                                                                                                                                                                        // both, and the text is checked later.
                                                                                                                                                                                                        id = R.id.mtsub_vip__tv_vip_sub_protocol_agreement_tips_text;
                                                                                                                                                                                                        TextView mtsubVipTvVipSubProtocolAgreementTipsText = (TextView) ViewBindings.findChildViewById(view, id);
                                                                                                                                                                                                        if (mtsubVipTvVipSubProtocolAgreementTipsText != null) {
                                                                                                                                                                                                            id = R.id.mtsub_vip__tv_vip_sub_user_name;
                                                                                                                                                                                                            TextView mtsubVipTvVipSubUserName = (TextView) ViewBindings.findChildViewById(view, id);
                                                                                                                                                                                                            if (mtsubVipTvVipSubUserName != null) {
                                                                                                                                                                                                                // This is the last id lookup before the root is
                                                                                                                                                                                                                // taken. Once it succeeds, only the root cast and
                                                                                                                                                                                                                // four more lookups remain.
                                                                                                                                                                                                                id = R.id.mtsub_vip__tv_vip_sub_vip_info;
                                                                                                                                                                                                                MarqueeTextView mtsubVipTvVipSubVipInfo = (MarqueeTextView) ViewBindings.findChildViewById(view, id);
                                                                                                                                                                                                                if (mtsubVipTvVipSubVipInfo != null) {
                                                                                                                                                                                                                    // The background is the root itself, cast instead of
                                                                                                                                                                                                                    // looked up, so it needs no null check. A root that
                                                                                                                                                                                                                    // is not a FrameLayout fails here with
                                                                                                                                                                                                                    // ClassCastException, but only after all 51 earlier
                                                                                                                                                                                                                    // lookups have passed. A tree that also misses an
                                                                                                                                                                                                                    // earlier child reports that missing child instead.
                                                                                                                                                                                                                    FrameLayout mtsubVipVSubBackground = (FrameLayout) view;
                                                                                                                                                                                                                    // The promotion layouts and banners are checked
                                                                                                                                                                                                                    // after the root cast. A non-FrameLayout root
                                                                                                                                                                                                                    // therefore fails before these four lookups are
                                                                                                                                                                                                                    // reached.
                                                                                                                                                                                                                    id = R.id.mtsub_vip__v_vip_sub_md_promotion_layout;
                                                                                                                                                                                                                    MtSubGradientBackgroundLayout mtsubVipVVipSubMdPromotionLayout = (MtSubGradientBackgroundLayout) ViewBindings.findChildViewById(view, id);
                                                                                                                                                                                                                    if (mtsubVipVVipSubMdPromotionLayout != null) {
                                                                                                                                                                                                                        id = R.id.mtsub_vip__v_vip_sub_md_promotion_layout2;
                                                                                                                                                                                                                        MtSubGradientBackgroundLayout mtsubVipVVipSubMdPromotionLayout2 = (MtSubGradientBackgroundLayout) ViewBindings.findChildViewById(view, id);
                                                                                                                                                                                                                        if (mtsubVipVVipSubMdPromotionLayout2 != null) {
                                                                                                                                                                                                                            id = R.id.mtsub_vip__v_vip_sub_product_promotion_banner;
                                                                                                                                                                                                                            TextView mtsubVipVVipSubProductPromotionBanner = (TextView) ViewBindings.findChildViewById(view, id);
                                                                                                                                                                                                                            if (mtsubVipVVipSubProductPromotionBanner != null) {
                                                                                                                                                                                                                                // This is the final lookup. When it succeeds, every
                                                                                                                                                                                                                                // local in the chain is non-null and the constructor
                                                                                                                                                                                                                                // call below runs.
                                                                                                                                                                                                                                id = R.id.mtsub_vip__v_vip_sub_product_promotion_banner2;
                                                                                                                                                                                                                                TextView mtsubVipVVipSubProductPromotionBanner2 = (TextView) ViewBindings.findChildViewById(view, id);
                                                                                                                                                                                                                                if (mtsubVipVVipSubProductPromotionBanner2 != null) {
                                                                                                                                                                                                                                    // Argument order must match the constructor's
                                                                                                                                                                                                                                    // parameter list exactly. The root view is passed
                                                                                                                                                                                                                                    // twice, first as rootView and later as
                                                                                                                                                                                                                                    // mtsubVipVSubBackground. Adding a view to the
                                                                                                                                                                                                                                    // layout means adding a lookup, a null check, a
                                                                                                                                                                                                                                    // field, a constructor parameter and an argument
                                                                                                                                                                                                                                    // here, all in matching positions.
                                                                                                                                                                                                                                    return new MtsubVipDialogFragmentVipSubMdBinding(mtsubVipVSubBackground, layoutAccount, mtsubVipClVipSubDialogCard, mtsubVipIvVipFonticonview, mtsubVipIvVipLl, mtsubVipIvVipLl2, mtsubVipIvVipLl3, mtsubVipIvVipLl4, mtsubVipIvVipLl41, mtsubVipIvVipLl42, mtsubVipIvVipLl4Title, mtsubVipIvVipMdIcon, mtsubVipIvVipProtocolAgreement, mtsubVipIvVipProtocolAgreement2, mtsubVipIvVipProtocolAgreement3, mtsubVipIvVipProtocolAgreement4, mtsubVipIvVipProtocolAgreementRl, mtsubVipIvVipProtocolAgreementWrap, mtsubVipIvVipProtocolAgreementWrap3, mtsubVipIvVipProtocolAgreementWrap4, mtsubVipIvVipSubAvatar, mtsubVipIvVipSubException, mtsubVipIvVipSubException2, mtsubVipIvVipSubException2Bg, mtsubVipIvVipSubMdOriginalPrice, mtsubVipIvVipSubMdOriginalPrice2, mtsubVipIvVipSubMdTitle, mtsubVipIvVipSubMeidouCount, mtsubVipIvVipSubMeidouLl, mtsubVipIvVipSubTitle, mtsubVipIvVipSubUserAvatar, mtsubVipIvVipTitle, mtsubVipLlVipSubProductSubmit, mtsubVipLlVipSubProductSubmit2, mtsubVipLlVipSubProductSubmitMeidou, mtsubVipLlVipSubProtocolAgreementTips, mtsubVipRvVipSubVipBase1, mtsubVipRvVipSubVipBase2, mtsubVipRvVipSubVipProducts, mtsubVipRvVipSubVipTop1, mtsubVipRvVipSubVipTop2, mtsubVipTvVipProtocolAgreement, mtsubVipTvVipProtocolAgreement4, mtsubVipTvVipSubProductSubmitSubtitle, mtsubVipTvVipSubProductSubmitSubtitle2, mtsubVipTvVipSubProductSubmitSubtitleMeidou, mtsubVipTvVipSubProductSubmitTitle, mtsubVipTvVipSubProductSubmitTitle2, mtsubVipTvVipSubProductSubmitTitleMeidou, mtsubVipTvVipSubProtocolAgreementTipsText, mtsubVipTvVipSubUserName, mtsubVipTvVipSubVipInfo, mtsubVipVSubBackground, mtsubVipVVipSubMdPromotionLayout, mtsubVipVVipSubMdPromotionLayout2, mtsubVipVVipSubProductPromotionBanner, mtsubVipVVipSubProductPromotionBanner2);
                                                                                                                                                                                                                                }
                                                                                                                                                                                                                            }
                                                                                                                                                                                                                        }
                                                                                                                                                                                                                    }
                                                                                                                                                                                                                }
                                                                                                                                                                                                            }
                                                                                                                                                                                                        }
                                                                                                                                                                                                    }
                                                                                                                                                                                                }
                                                                                                                                                                                            }
                                                                                                                                                                                        }
                                                                                                                                                                                    }
                                                                                                                                                                                }
                                                                                                                                                                            }
                                                                                                                                                                        }
                                                                                                                                                                    }
                                                                                                                                                                }
                                                                                                                                                            }
                                                                                                                                                        }
                                                                                                                                                    }
                                                                                                                                                }
                                                                                                                                            }
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returns null, because a successful chain returns from inside
        // the innermost if. getResourceName turns the saved id into its full package:type/entry
        // form, so a tree missing ll4_title gives a message ending in
        // id/mtsub_vip__iv_vip_ll4_title. The error is a plain NullPointerException, so code that
        // wants to handle a layout mismatch has to catch that type.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
