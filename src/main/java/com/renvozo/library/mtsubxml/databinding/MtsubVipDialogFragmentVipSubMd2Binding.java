/*
 * Gives the fragment one typed, final reference per view of its layout, so it never looks views up
 * itself. inflate builds the tree unattached, adds it to a parent only on request, and hands the
 * root to bind. bind resolves 57 ids one after another, in the alphabetical order of the id names.
 * Only once every lookup has succeeded does it call the private constructor with the root and all
 * 57 views. A layout edit that drops an id, or moves it to a view of another class, therefore
 * fails at bind instead of at the first use of the field.
 */
package com.renvozo.library.mtsubxml.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.renvozo.library.mtsubxml.R;
import com.renvozo.library.mtsubxml.widget.FlexBoxLayout;
import com.renvozo.library.mtsubxml.widget.FontIconView;
import com.renvozo.library.mtsubxml.widget.MarqueeTextView;
import com.renvozo.library.mtsubxml.widget.MtSubGradientBackgroundLayout;

/**
 * View binding for the layout R.layout.mtsub_vip__dialog_fragment_vip_sub_md2: the meidou half window, one field per view
 * id that VipSubMDDialogFragment looks up. bind throws when a view is missing.
 */
public final class MtsubVipDialogFragmentVipSubMd2Binding implements ViewBinding {
  /**
   * Private and reached only through getRoot, while the 57 view fields are public final and read
   * directly by callers.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Held as the module's own FlexBoxLayout; the lookup casts to this class, so the view carrying
   * flex_box_layout must be a FlexBoxLayout or a subclass of it.
   */
  @NonNull
  public final FlexBoxLayout flexBoxLayout;

  /**
   * funcPriceLayout and mtsubVipTvFooterFuncPrice are separate views, a LinearLayout and a
   * TextView, each with its own id and its own required lookup.
   */
  @NonNull
  public final LinearLayout funcPriceLayout;

  @NonNull
  public final LinearLayout layoutAccount;

  @NonNull
  public final TextView mtsubVipChannelNameTv;

  /**
   * The only ConstraintLayout among the fields; like every other field it is set once in the
   * constructor and never replaced.
   */
  @NonNull
  public final ConstraintLayout mtsubVipClVipSubDialogCard;

  /**
   * One of six MtSubGradientBackgroundLayout fields: the four explain views here and the two
   * submit containers further down.
   */
  @NonNull
  public final MtSubGradientBackgroundLayout mtsubVipExplainBottom1;

  @NonNull
  public final MtSubGradientBackgroundLayout mtsubVipExplainBottom2;

  @NonNull
  public final MtSubGradientBackgroundLayout mtsubVipExplainTop1;

  @NonNull
  public final MtSubGradientBackgroundLayout mtsubVipExplainTop2;

  /**
   * A FontIconView, not an ImageView, like the avatar, close and both exception icons below; only
   * mtsubVipIvVipSubUserAvatar, the two banner views and the pay-channel icon are ImageViews.
   */
  @NonNull
  public final FontIconView mtsubVipIvVipProtocolAgreement;

  /**
   * The only RelativeLayout here; it and the FontIconView above are looked up separately, so
   * removing either id alone still fails bind.
   */
  @NonNull
  public final RelativeLayout mtsubVipIvVipProtocolAgreementWrap;

  @NonNull
  public final LinearLayout mtsubVipIvVipProtocolExplain2;

  /**
   * The Ll-named fields are not all one type: this one and mtsubVipIvVipSubMeidouLl are
   * LinearLayouts, mtsubVipIvVipProtocolLlll is a ScrollView and mtsubVipOuterShowChannelLl is a
   * LinearLayoutCompat.
   */
  @NonNull
  public final LinearLayout mtsubVipIvVipProtocolLl;

  /**
   * Typed ScrollView, unlike the LinearLayout just above, so it holds a single direct child and
   * scrolls it.
   */
  @NonNull
  public final ScrollView mtsubVipIvVipProtocolLlll;

  @NonNull
  public final FontIconView mtsubVipIvVipSubAvatar;

  @NonNull
  public final FontIconView mtsubVipIvVipSubClose;

  /**
   * Two exception icons of one class with separate ids; mtsubVipIvVipSubException2Bg below is a
   * plain View, not a third icon.
   */
  @NonNull
  public final FontIconView mtsubVipIvVipSubException;

  @NonNull
  public final FontIconView mtsubVipIvVipSubException2;

  /**
   * A plain View, one of four View-typed fields with the two footer dividers and
   * mtsubVipVSubBackground, so only View members apply to them.
   */
  @NonNull
  public final View mtsubVipIvVipSubException2Bg;

  /**
   * A TextView held apart from the LinearLayout container just below it, so text and visibility
   * can be set on either one independently.
   */
  @NonNull
  public final TextView mtsubVipIvVipSubMeidouCount;

  @NonNull
  public final LinearLayout mtsubVipIvVipSubMeidouLl;

  /**
   * The user avatar is an ImageView, while mtsubVipIvVipSubAvatar above is a FontIconView; the two
   * are separate views with separate ids.
   */
  @NonNull
  public final ImageView mtsubVipIvVipSubUserAvatar;

  /**
   * The two submit containers come in pairs: this one goes with mtsubVipTvVipSubProductSubmitTitle
   * and its Subtitle, and the Meidou one goes with the Title and Subtitle that end in Meidou.
   */
  @NonNull
  public final MtSubGradientBackgroundLayout mtsubVipLlVipSubProductSubmit;

  @NonNull
  public final MtSubGradientBackgroundLayout mtsubVipLlVipSubProductSubmitMeidou;

  /**
   * The tips container is a LinearLayout, and its text is
   * mtsubVipTvVipSubProtocolAgreementTipsText, a separate TextView with its own lookup.
   */
  @NonNull
  public final LinearLayout mtsubVipLlVipSubProtocolAgreementTips;

  @NonNull
  public final TextView mtsubVipMarketingTipTv;

  /**
   * LinearLayoutCompat is its own ViewGroup and not a LinearLayout, so this id must sit on a
   * LinearLayoutCompat in the layout or the cast in bind fails.
   */
  @NonNull
  public final LinearLayoutCompat mtsubVipOuterShowChannelLl;

  @NonNull
  public final ImageView mtsubVipPayChannelIv;

  /**
   * An ImageView despite the Rv in its name; the RecyclerView fields are mtsubVipRvVipSubBannerRv
   * and mtsubVipRvVipSubVipProducts.
   */
  @NonNull
  public final ImageView mtsubVipRvVipSubBanner;

  @NonNull
  public final ImageView mtsubVipRvVipSubBannerLogo;

  /**
   * Only the view is held here; the binding sets no adapter or layout manager, so the caller must
   * give both RecyclerViews their own before they show items.
   */
  @NonNull
  public final RecyclerView mtsubVipRvVipSubBannerRv;

  @NonNull
  public final RecyclerView mtsubVipRvVipSubVipProducts;

  /**
   * The seven mtsubVipTvFooter fields are independent TextViews, and each one is a required
   * lookup; the two divider Views between them are separate fields again.
   */
  @NonNull
  public final TextView mtsubVipTvFooterContactUs;

  @NonNull
  public final TextView mtsubVipTvFooterFaq;

  @NonNull
  public final TextView mtsubVipTvFooterFuncPrice;

  @NonNull
  public final TextView mtsubVipTvFooterPrivacyPolicy;

  @NonNull
  public final TextView mtsubVipTvFooterRedeemCode;

  @NonNull
  public final TextView mtsubVipTvFooterSubRenewalManagement;

  @NonNull
  public final TextView mtsubVipTvFooterVipAgreement;

  @NonNull
  public final TextView mtsubVipTvOption1;

  @NonNull
  public final TextView mtsubVipTvOption2;

  /**
   * The protocol text appears under three ids: this TextView, a ScrollView ending in Sv, and a
   * second TextView ending in Top. Each of them is a required lookup.
   */
  @NonNull
  public final TextView mtsubVipTvVipProtocolAgreement;

  @NonNull
  public final ScrollView mtsubVipTvVipProtocolAgreementSv;

  @NonNull
  public final TextView mtsubVipTvVipProtocolAgreementTop;

  /**
   * One of three MarqueeTextView fields, together with the Meidou subtitle and
   * mtsubVipTvVipSubVipInfo; the titles beside them are plain TextViews.
   */
  @NonNull
  public final MarqueeTextView mtsubVipTvVipSubProductSubmitSubtitle;

  @NonNull
  public final MarqueeTextView mtsubVipTvVipSubProductSubmitSubtitleMeidou;

  @NonNull
  public final TextView mtsubVipTvVipSubProductSubmitTitle;

  @NonNull
  public final TextView mtsubVipTvVipSubProductSubmitTitleMeidou;

  @NonNull
  public final TextView mtsubVipTvVipSubProtocolAgreementTipsText;

  @NonNull
  public final TextView mtsubVipTvVipSubUserName;

  @NonNull
  public final MarqueeTextView mtsubVipTvVipSubVipInfo;

  @NonNull
  public final View mtsubVipVFooterLinkDivider1;

  @NonNull
  public final View mtsubVipVFooterLinkDivider2;

  @NonNull
  public final View mtsubVipVSubBackground;

  /**
   * These three ids carry no mtsub_vip__ prefix, so they sort after all the others and are looked
   * up last in bind.
   */
  @NonNull
  public final LinearLayout questionLayout;

  @NonNull
  public final LinearLayout redeemCodeLayout;

  /**
   * The last field; the constructor parameters and the argument list in bind also end with this
   * view, and all three lists must keep the same order.
   */
  @NonNull
  public final LinearLayout subRenewalManagementLayout;

  /**
   * Private, so a binding comes only from bind, which passes every view after checking it is
   * non-null. The 58 parameters follow the field order, so two neighbouring ones of the same type,
   * such as the explain views, would be swapped silently if their order changed.
   */
  private MtsubVipDialogFragmentVipSubMd2Binding(@NonNull FrameLayout rootView,
      @NonNull FlexBoxLayout flexBoxLayout,
      @NonNull LinearLayout funcPriceLayout,
      @NonNull LinearLayout layoutAccount,
      @NonNull TextView mtsubVipChannelNameTv,
      @NonNull ConstraintLayout mtsubVipClVipSubDialogCard,
      @NonNull MtSubGradientBackgroundLayout mtsubVipExplainBottom1,
      @NonNull MtSubGradientBackgroundLayout mtsubVipExplainBottom2,
      @NonNull MtSubGradientBackgroundLayout mtsubVipExplainTop1,
      @NonNull MtSubGradientBackgroundLayout mtsubVipExplainTop2,
      @NonNull FontIconView mtsubVipIvVipProtocolAgreement,
      @NonNull RelativeLayout mtsubVipIvVipProtocolAgreementWrap,
      @NonNull LinearLayout mtsubVipIvVipProtocolExplain2,
      @NonNull LinearLayout mtsubVipIvVipProtocolLl,
      @NonNull ScrollView mtsubVipIvVipProtocolLlll,
      @NonNull FontIconView mtsubVipIvVipSubAvatar,
      @NonNull FontIconView mtsubVipIvVipSubClose,
      @NonNull FontIconView mtsubVipIvVipSubException,
      @NonNull FontIconView mtsubVipIvVipSubException2,
      @NonNull View mtsubVipIvVipSubException2Bg,
      @NonNull TextView mtsubVipIvVipSubMeidouCount,
      @NonNull LinearLayout mtsubVipIvVipSubMeidouLl,
      @NonNull ImageView mtsubVipIvVipSubUserAvatar,
      @NonNull MtSubGradientBackgroundLayout mtsubVipLlVipSubProductSubmit,
      @NonNull MtSubGradientBackgroundLayout mtsubVipLlVipSubProductSubmitMeidou,
      @NonNull LinearLayout mtsubVipLlVipSubProtocolAgreementTips,
      @NonNull TextView mtsubVipMarketingTipTv,
      @NonNull LinearLayoutCompat mtsubVipOuterShowChannelLl,
      @NonNull ImageView mtsubVipPayChannelIv,
      @NonNull ImageView mtsubVipRvVipSubBanner,
      @NonNull ImageView mtsubVipRvVipSubBannerLogo,
      @NonNull RecyclerView mtsubVipRvVipSubBannerRv,
      @NonNull RecyclerView mtsubVipRvVipSubVipProducts,
      @NonNull TextView mtsubVipTvFooterContactUs,
      @NonNull TextView mtsubVipTvFooterFaq,
      @NonNull TextView mtsubVipTvFooterFuncPrice,
      @NonNull TextView mtsubVipTvFooterPrivacyPolicy,
      @NonNull TextView mtsubVipTvFooterRedeemCode,
      @NonNull TextView mtsubVipTvFooterSubRenewalManagement,
      @NonNull TextView mtsubVipTvFooterVipAgreement,
      @NonNull TextView mtsubVipTvOption1,
      @NonNull TextView mtsubVipTvOption2,
      @NonNull TextView mtsubVipTvVipProtocolAgreement,
      @NonNull ScrollView mtsubVipTvVipProtocolAgreementSv,
      @NonNull TextView mtsubVipTvVipProtocolAgreementTop,
      @NonNull MarqueeTextView mtsubVipTvVipSubProductSubmitSubtitle,
      @NonNull MarqueeTextView mtsubVipTvVipSubProductSubmitSubtitleMeidou,
      @NonNull TextView mtsubVipTvVipSubProductSubmitTitle,
      @NonNull TextView mtsubVipTvVipSubProductSubmitTitleMeidou,
      @NonNull TextView mtsubVipTvVipSubProtocolAgreementTipsText,
      @NonNull TextView mtsubVipTvVipSubUserName,
      @NonNull MarqueeTextView mtsubVipTvVipSubVipInfo,
      @NonNull View mtsubVipVFooterLinkDivider1,
      @NonNull View mtsubVipVFooterLinkDivider2,
      @NonNull View mtsubVipVSubBackground,
      @NonNull LinearLayout questionLayout,
      @NonNull LinearLayout redeemCodeLayout,
      @NonNull LinearLayout subRenewalManagementLayout) {
    // Plain assignments with no checks; the non-null guarantee rests entirely on bind. The binding
    // sets no text, listeners or visibility, so every view starts as the layout declares it.
    this.rootView = rootView;
    this.flexBoxLayout = flexBoxLayout;
    this.funcPriceLayout = funcPriceLayout;
    this.layoutAccount = layoutAccount;
    this.mtsubVipChannelNameTv = mtsubVipChannelNameTv;
    this.mtsubVipClVipSubDialogCard = mtsubVipClVipSubDialogCard;
    this.mtsubVipExplainBottom1 = mtsubVipExplainBottom1;
    this.mtsubVipExplainBottom2 = mtsubVipExplainBottom2;
    this.mtsubVipExplainTop1 = mtsubVipExplainTop1;
    this.mtsubVipExplainTop2 = mtsubVipExplainTop2;
    this.mtsubVipIvVipProtocolAgreement = mtsubVipIvVipProtocolAgreement;
    this.mtsubVipIvVipProtocolAgreementWrap = mtsubVipIvVipProtocolAgreementWrap;
    this.mtsubVipIvVipProtocolExplain2 = mtsubVipIvVipProtocolExplain2;
    this.mtsubVipIvVipProtocolLl = mtsubVipIvVipProtocolLl;
    this.mtsubVipIvVipProtocolLlll = mtsubVipIvVipProtocolLlll;
    this.mtsubVipIvVipSubAvatar = mtsubVipIvVipSubAvatar;
    this.mtsubVipIvVipSubClose = mtsubVipIvVipSubClose;
    this.mtsubVipIvVipSubException = mtsubVipIvVipSubException;
    this.mtsubVipIvVipSubException2 = mtsubVipIvVipSubException2;
    this.mtsubVipIvVipSubException2Bg = mtsubVipIvVipSubException2Bg;
    this.mtsubVipIvVipSubMeidouCount = mtsubVipIvVipSubMeidouCount;
    this.mtsubVipIvVipSubMeidouLl = mtsubVipIvVipSubMeidouLl;
    this.mtsubVipIvVipSubUserAvatar = mtsubVipIvVipSubUserAvatar;
    this.mtsubVipLlVipSubProductSubmit = mtsubVipLlVipSubProductSubmit;
    this.mtsubVipLlVipSubProductSubmitMeidou = mtsubVipLlVipSubProductSubmitMeidou;
    this.mtsubVipLlVipSubProtocolAgreementTips = mtsubVipLlVipSubProtocolAgreementTips;
    this.mtsubVipMarketingTipTv = mtsubVipMarketingTipTv;
    this.mtsubVipOuterShowChannelLl = mtsubVipOuterShowChannelLl;
    this.mtsubVipPayChannelIv = mtsubVipPayChannelIv;
    this.mtsubVipRvVipSubBanner = mtsubVipRvVipSubBanner;
    this.mtsubVipRvVipSubBannerLogo = mtsubVipRvVipSubBannerLogo;
    this.mtsubVipRvVipSubBannerRv = mtsubVipRvVipSubBannerRv;
    this.mtsubVipRvVipSubVipProducts = mtsubVipRvVipSubVipProducts;
    this.mtsubVipTvFooterContactUs = mtsubVipTvFooterContactUs;
    this.mtsubVipTvFooterFaq = mtsubVipTvFooterFaq;
    this.mtsubVipTvFooterFuncPrice = mtsubVipTvFooterFuncPrice;
    this.mtsubVipTvFooterPrivacyPolicy = mtsubVipTvFooterPrivacyPolicy;
    this.mtsubVipTvFooterRedeemCode = mtsubVipTvFooterRedeemCode;
    this.mtsubVipTvFooterSubRenewalManagement = mtsubVipTvFooterSubRenewalManagement;
    this.mtsubVipTvFooterVipAgreement = mtsubVipTvFooterVipAgreement;
    this.mtsubVipTvOption1 = mtsubVipTvOption1;
    this.mtsubVipTvOption2 = mtsubVipTvOption2;
    this.mtsubVipTvVipProtocolAgreement = mtsubVipTvVipProtocolAgreement;
    this.mtsubVipTvVipProtocolAgreementSv = mtsubVipTvVipProtocolAgreementSv;
    this.mtsubVipTvVipProtocolAgreementTop = mtsubVipTvVipProtocolAgreementTop;
    this.mtsubVipTvVipSubProductSubmitSubtitle = mtsubVipTvVipSubProductSubmitSubtitle;
    this.mtsubVipTvVipSubProductSubmitSubtitleMeidou = mtsubVipTvVipSubProductSubmitSubtitleMeidou;
    this.mtsubVipTvVipSubProductSubmitTitle = mtsubVipTvVipSubProductSubmitTitle;
    this.mtsubVipTvVipSubProductSubmitTitleMeidou = mtsubVipTvVipSubProductSubmitTitleMeidou;
    this.mtsubVipTvVipSubProtocolAgreementTipsText = mtsubVipTvVipSubProtocolAgreementTipsText;
    this.mtsubVipTvVipSubUserName = mtsubVipTvVipSubUserName;
    this.mtsubVipTvVipSubVipInfo = mtsubVipTvVipSubVipInfo;
    this.mtsubVipVFooterLinkDivider1 = mtsubVipVFooterLinkDivider1;
    this.mtsubVipVFooterLinkDivider2 = mtsubVipVFooterLinkDivider2;
    this.mtsubVipVSubBackground = mtsubVipVSubBackground;
    this.questionLayout = questionLayout;
    this.redeemCodeLayout = redeemCodeLayout;
    this.subRenewalManagementLayout = subRenewalManagementLayout;
  }

  /**
   * Narrows ViewBinding's View return type to FrameLayout, so callers can use FrameLayout members
   * on the root without a cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes are not applied as LayoutParams.
   */
  @NonNull
  public static MtsubVipDialogFragmentVipSubMd2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MtsubVipDialogFragmentVipSubMd2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching, because inflate would then return the parent
    // rather than the layout root that bind and getRoot need.
    View root = inflater.inflate(R.layout.mtsub_vip__dialog_fragment_vip_sub_md2, parent, false);
    // Precondition: a true attachToParent needs a non-null parent, or addView is called on null
    // and throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind does every check, so both inflate forms fail the same way when the layout lacks a view.
    return bind(root);
  }

  /**
   * Accepts any root view, including one inflated elsewhere; it checks the 57 ids beneath the
   * root, not the root's own id.
   */
  @NonNull
  public static MtsubVipDialogFragmentVipSubMd2Binding bind(@NonNull View rootView) {
    // Holds the id of the lookup under way; after a break it still names the view that was not
    // found.
    int id;
    // A labeled block: each failed lookup breaks out past the return and reaches the throw, so the
    // constructor runs only when all 57 views are found.
    missingId: {
      // Each step repeats one pattern: set id, look up, break on null. Adding a view means a
      // field, a constructor parameter and a step here, all at the same position.
      id = R.id.flex_box_layout;
      // The result type is inferred from the variable, so a view found under this id but of
      // another class throws ClassCastException here instead of giving null.
      FlexBoxLayout flexBoxLayout = ViewBindings.findChildViewById(rootView, id);
      if (flexBoxLayout == null) {
        break missingId;
      }

      id = R.id.func_price_layout;
      LinearLayout funcPriceLayout = ViewBindings.findChildViewById(rootView, id);
      if (funcPriceLayout == null) {
        break missingId;
      }

      id = R.id.layout_account;
      LinearLayout layoutAccount = ViewBindings.findChildViewById(rootView, id);
      if (layoutAccount == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__channel_name_tv;
      TextView mtsubVipChannelNameTv = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipChannelNameTv == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__cl_vip_sub_dialog_card;
      ConstraintLayout mtsubVipClVipSubDialogCard = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipClVipSubDialogCard == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__explain_bottom1;
      MtSubGradientBackgroundLayout mtsubVipExplainBottom1 = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipExplainBottom1 == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__explain_bottom2;
      MtSubGradientBackgroundLayout mtsubVipExplainBottom2 = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipExplainBottom2 == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__explain_top1;
      MtSubGradientBackgroundLayout mtsubVipExplainTop1 = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipExplainTop1 == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__explain_top2;
      MtSubGradientBackgroundLayout mtsubVipExplainTop2 = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipExplainTop2 == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__iv_vip_protocol_agreement;
      FontIconView mtsubVipIvVipProtocolAgreement = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipIvVipProtocolAgreement == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__iv_vip_protocol_agreement_wrap;
      RelativeLayout mtsubVipIvVipProtocolAgreementWrap = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipIvVipProtocolAgreementWrap == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__iv_vip_protocol_explain2;
      LinearLayout mtsubVipIvVipProtocolExplain2 = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipIvVipProtocolExplain2 == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__iv_vip_protocol_ll;
      LinearLayout mtsubVipIvVipProtocolLl = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipIvVipProtocolLl == null) {
        break missingId;
      }

      // The lookup type here is ScrollView; if the view under this id were a LinearLayout, bind
      // would throw ClassCastException at this step.
      id = R.id.mtsub_vip__iv_vip_protocol_llll;
      ScrollView mtsubVipIvVipProtocolLlll = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipIvVipProtocolLlll == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__iv_vip_sub_avatar;
      FontIconView mtsubVipIvVipSubAvatar = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipIvVipSubAvatar == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__iv_vip_sub_close;
      FontIconView mtsubVipIvVipSubClose = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipIvVipSubClose == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__iv_vip_sub_exception;
      FontIconView mtsubVipIvVipSubException = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipIvVipSubException == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__iv_vip_sub_exception2;
      FontIconView mtsubVipIvVipSubException2 = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipIvVipSubException2 == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__iv_vip_sub_exception2_bg;
      View mtsubVipIvVipSubException2Bg = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipIvVipSubException2Bg == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__iv_vip_sub_meidou_count;
      TextView mtsubVipIvVipSubMeidouCount = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipIvVipSubMeidouCount == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__iv_vip_sub_meidou_ll;
      LinearLayout mtsubVipIvVipSubMeidouLl = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipIvVipSubMeidouLl == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__iv_vip_sub_user_avatar;
      ImageView mtsubVipIvVipSubUserAvatar = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipIvVipSubUserAvatar == null) {
        break missingId;
      }

      // Both submit containers resolve to MtSubGradientBackgroundLayout; a layout that puts either
      // id on a plain LinearLayout fails the cast here or at the next step.
      id = R.id.mtsub_vip__ll_vip_sub_product_submit;
      MtSubGradientBackgroundLayout mtsubVipLlVipSubProductSubmit = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipLlVipSubProductSubmit == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__ll_vip_sub_product_submit_meidou;
      MtSubGradientBackgroundLayout mtsubVipLlVipSubProductSubmitMeidou = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipLlVipSubProductSubmitMeidou == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__ll_vip_sub_protocol_agreement_tips;
      LinearLayout mtsubVipLlVipSubProtocolAgreementTips = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipLlVipSubProtocolAgreementTips == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__marketing_tip_tv;
      TextView mtsubVipMarketingTipTv = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipMarketingTipTv == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__outer_show_channel_ll;
      LinearLayoutCompat mtsubVipOuterShowChannelLl = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipOuterShowChannelLl == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__pay_channel_iv;
      ImageView mtsubVipPayChannelIv = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipPayChannelIv == null) {
        break missingId;
      }

      // The lookup casts to ImageView, so turning this id into a list in the layout would fail
      // here even though the field name contains Rv.
      id = R.id.mtsub_vip__rv_vip_sub_banner;
      ImageView mtsubVipRvVipSubBanner = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipRvVipSubBanner == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__rv_vip_sub_banner_logo;
      ImageView mtsubVipRvVipSubBannerLogo = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipRvVipSubBannerLogo == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__rv_vip_sub_banner_rv;
      RecyclerView mtsubVipRvVipSubBannerRv = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipRvVipSubBannerRv == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__rv_vip_sub_vip_products;
      RecyclerView mtsubVipRvVipSubVipProducts = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipRvVipSubVipProducts == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__tv_footer_contact_us;
      TextView mtsubVipTvFooterContactUs = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipTvFooterContactUs == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__tv_footer_faq;
      TextView mtsubVipTvFooterFaq = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipTvFooterFaq == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__tv_footer_func_price;
      TextView mtsubVipTvFooterFuncPrice = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipTvFooterFuncPrice == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__tv_footer_privacy_policy;
      TextView mtsubVipTvFooterPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipTvFooterPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__tv_footer_redeem_code;
      TextView mtsubVipTvFooterRedeemCode = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipTvFooterRedeemCode == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__tv_footer_sub_renewal_management;
      TextView mtsubVipTvFooterSubRenewalManagement = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipTvFooterSubRenewalManagement == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__tv_footer_vip_agreement;
      TextView mtsubVipTvFooterVipAgreement = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipTvFooterVipAgreement == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__tv_option1;
      TextView mtsubVipTvOption1 = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipTvOption1 == null) {
        break missingId;
      }

      // The 41st lookup. If the layout lacked both this id and redeem_code_layout, the first 40
      // lookups would succeed and the block would stop here. Only mtsub_vip__tv_option2 would be
      // reported.
      id = R.id.mtsub_vip__tv_option2;
      TextView mtsubVipTvOption2 = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipTvOption2 == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__tv_vip_protocol_agreement;
      TextView mtsubVipTvVipProtocolAgreement = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipTvVipProtocolAgreement == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__tv_vip_protocol_agreement_sv;
      ScrollView mtsubVipTvVipProtocolAgreementSv = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipTvVipProtocolAgreementSv == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__tv_vip_protocol_agreement_top;
      TextView mtsubVipTvVipProtocolAgreementTop = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipTvVipProtocolAgreementTop == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__tv_vip_sub_product_submit_subtitle;
      MarqueeTextView mtsubVipTvVipSubProductSubmitSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipTvVipSubProductSubmitSubtitle == null) {
        break missingId;
      }

      // Subtitle ids sort before title ids, so both subtitles are resolved before either title.
      id = R.id.mtsub_vip__tv_vip_sub_product_submit_subtitle_meidou;
      MarqueeTextView mtsubVipTvVipSubProductSubmitSubtitleMeidou = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipTvVipSubProductSubmitSubtitleMeidou == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__tv_vip_sub_product_submit_title;
      TextView mtsubVipTvVipSubProductSubmitTitle = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipTvVipSubProductSubmitTitle == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__tv_vip_sub_product_submit_title_meidou;
      TextView mtsubVipTvVipSubProductSubmitTitleMeidou = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipTvVipSubProductSubmitTitleMeidou == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__tv_vip_sub_protocol_agreement_tips_text;
      TextView mtsubVipTvVipSubProtocolAgreementTipsText = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipTvVipSubProtocolAgreementTipsText == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__tv_vip_sub_user_name;
      TextView mtsubVipTvVipSubUserName = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipTvVipSubUserName == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__tv_vip_sub_vip_info;
      MarqueeTextView mtsubVipTvVipSubVipInfo = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipTvVipSubVipInfo == null) {
        break missingId;
      }

      // The divider ids end in _1 and _2 with an underscore, unlike exception2 or option2, while
      // the field names drop it.
      id = R.id.mtsub_vip__v_footer_link_divider_1;
      View mtsubVipVFooterLinkDivider1 = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipVFooterLinkDivider1 == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__v_footer_link_divider_2;
      View mtsubVipVFooterLinkDivider2 = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipVFooterLinkDivider2 == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__v_sub_background;
      View mtsubVipVSubBackground = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipVSubBackground == null) {
        break missingId;
      }

      id = R.id.question_layout;
      LinearLayout questionLayout = ViewBindings.findChildViewById(rootView, id);
      if (questionLayout == null) {
        break missingId;
      }

      id = R.id.redeem_code_layout;
      LinearLayout redeemCodeLayout = ViewBindings.findChildViewById(rootView, id);
      if (redeemCodeLayout == null) {
        break missingId;
      }

      // The 57th and last lookup; past it every local is non-null.
      id = R.id.sub_renewal_management_layout;
      LinearLayout subRenewalManagementLayout = ViewBindings.findChildViewById(rootView, id);
      if (subRenewalManagementLayout == null) {
        break missingId;
      }

      // The cast happens only after all lookups, so a root that is not a FrameLayout throws
      // ClassCastException even when every child view is present.
      return new MtsubVipDialogFragmentVipSubMd2Binding((FrameLayout) rootView, flexBoxLayout, funcPriceLayout, layoutAccount, mtsubVipChannelNameTv, mtsubVipClVipSubDialogCard, mtsubVipExplainBottom1, mtsubVipExplainBottom2, mtsubVipExplainTop1, mtsubVipExplainTop2, mtsubVipIvVipProtocolAgreement, mtsubVipIvVipProtocolAgreementWrap, mtsubVipIvVipProtocolExplain2, mtsubVipIvVipProtocolLl, mtsubVipIvVipProtocolLlll, mtsubVipIvVipSubAvatar, mtsubVipIvVipSubClose, mtsubVipIvVipSubException, mtsubVipIvVipSubException2, mtsubVipIvVipSubException2Bg, mtsubVipIvVipSubMeidouCount, mtsubVipIvVipSubMeidouLl, mtsubVipIvVipSubUserAvatar, mtsubVipLlVipSubProductSubmit, mtsubVipLlVipSubProductSubmitMeidou, mtsubVipLlVipSubProtocolAgreementTips, mtsubVipMarketingTipTv, mtsubVipOuterShowChannelLl, mtsubVipPayChannelIv, mtsubVipRvVipSubBanner, mtsubVipRvVipSubBannerLogo, mtsubVipRvVipSubBannerRv, mtsubVipRvVipSubVipProducts, mtsubVipTvFooterContactUs, mtsubVipTvFooterFaq, mtsubVipTvFooterFuncPrice, mtsubVipTvFooterPrivacyPolicy, mtsubVipTvFooterRedeemCode, mtsubVipTvFooterSubRenewalManagement, mtsubVipTvFooterVipAgreement, mtsubVipTvOption1, mtsubVipTvOption2, mtsubVipTvVipProtocolAgreement, mtsubVipTvVipProtocolAgreementSv, mtsubVipTvVipProtocolAgreementTop, mtsubVipTvVipSubProductSubmitSubtitle, mtsubVipTvVipSubProductSubmitSubtitleMeidou, mtsubVipTvVipSubProductSubmitTitle, mtsubVipTvVipSubProductSubmitTitleMeidou, mtsubVipTvVipSubProtocolAgreementTipsText, mtsubVipTvVipSubUserName, mtsubVipTvVipSubVipInfo, mtsubVipVFooterLinkDivider1, mtsubVipVFooterLinkDivider2, mtsubVipVSubBackground, questionLayout, redeemCodeLayout, subRenewalManagementLayout);
    }
    // getResourceName gives the full name in the form package:id/entry, such as one ending in
    // id/sub_renewal_management_layout if the last lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    // Reported as a NullPointerException carrying that name, so the failure points at the absent
    // id rather than at a later use of a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
