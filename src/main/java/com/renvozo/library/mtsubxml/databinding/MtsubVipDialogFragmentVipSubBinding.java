/*
 * Holds typed references to the views of the mtsub_vip__dialog_fragment_vip_sub layout so that
 * callers reach each view through a field instead of a lookup. A binding can be made in two ways:
 * callers either inflate the layout through one of the two inflate methods, or pass an already
 * inflated root to bind. Both routes end in bind, which looks up 80 child ids under the root in a
 * fixed order and hands the results to the private constructor. If any id is absent, bind throws a
 * NullPointerException that names that id, so it never returns a partly filled binding. The root
 * itself must be a FrameLayout, and getRoot returns that same object.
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

public final class MtsubVipDialogFragmentVipSubBinding implements ViewBinding {
  /**
   * The root passed to bind, cast to FrameLayout. It is private, so callers reach it only through
   * getRoot. It is also the view whose descendants were searched for every other field.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * This is the first of 80 public final view references. Each one is assigned once, in the
   * constructor, from the view that bind found under the matching id. Removing or replacing that
   * view in the hierarchy later leaves the field pointing at the old view object.
   */
  @NonNull
  public final LinearLayout contactUsLayout;

  /**
   * Bound from R.id.flex_box_layout. The element under that id must be a FlexBoxLayout or a
   * subclass of it. Otherwise the typed assignment in bind fails with a ClassCastException rather
   * than the missing-view NullPointerException.
   */
  @NonNull
  public final FlexBoxLayout flexBoxLayout;

  @NonNull
  public final LinearLayout friendBuyLayout;

  @NonNull
  public final LinearLayout funcPriceLayout;

  @NonNull
  public final LinearLayout layoutAccount;

  /**
   * Declared as the appcompat LinearLayoutCompat, not android.widget.LinearLayout. The two classes
   * are unrelated, so the layout must use the compat class under this id for bind to succeed.
   */
  @NonNull
  public final LinearLayoutCompat layoutVipSubVipRightLl;

  @NonNull
  public final TextView mtsubVipChannelNameTv;

  /**
   * Bound from R.id.mtsub_vip__cl_vip_sub_dialog_card. The element must be a ConstraintLayout or a
   * subclass.
   */
  @NonNull
  public final ConstraintLayout mtsubVipClVipSubDialogCard;

  /**
   * This is the first of six MtSubGradientBackgroundLayout fields bound from
   * mtsub_vip__explain_bottom1 to bottom3 and explain_top1 to top3. bind looks up the three bottom
   * ids before the three top ids.
   */
  @NonNull
  public final MtSubGradientBackgroundLayout mtsubVipExplainBottom1;

  @NonNull
  public final MtSubGradientBackgroundLayout mtsubVipExplainBottom2;

  @NonNull
  public final MtSubGradientBackgroundLayout mtsubVipExplainBottom3;

  @NonNull
  public final MtSubGradientBackgroundLayout mtsubVipExplainTop1;

  @NonNull
  public final MtSubGradientBackgroundLayout mtsubVipExplainTop2;

  @NonNull
  public final MtSubGradientBackgroundLayout mtsubVipExplainTop3;

  /**
   * Typed as FontIconView from the library's widget package. This is one of several fields of that
   * type, so the layout must declare that class, or a subclass of it, under each such id.
   */
  @NonNull
  public final FontIconView mtsubVipIvVipProtocolAgreement;

  @NonNull
  public final RelativeLayout mtsubVipIvVipProtocolAgreementWrap;

  @NonNull
  public final LinearLayout mtsubVipIvVipProtocolExplain2;

  @NonNull
  public final ImageView mtsubVipIvVipProtocolImageBg;

  @NonNull
  public final ImageView mtsubVipIvVipProtocolImageBgExplain2;

  @NonNull
  public final LinearLayout mtsubVipIvVipProtocolLl;

  /**
   * Declared as a ScrollView and bound from R.id.mtsub_vip__iv_vip_protocol_llll. The declared
   * type, not the field name, decides which view class the layout must supply.
   */
  @NonNull
  public final ScrollView mtsubVipIvVipProtocolLlll;

  @NonNull
  public final FontIconView mtsubVipIvVipSubAvatar;

  @NonNull
  public final FontIconView mtsubVipIvVipSubClose;

  @NonNull
  public final FontIconView mtsubVipIvVipSubException;

  @NonNull
  public final FontIconView mtsubVipIvVipSubException2;

  /**
   * Declared as plain View, so any view class under R.id.mtsub_vip__iv_vip_sub_exception2_bg
   * satisfies the lookup. Callers that need a narrower type must cast it themselves.
   */
  @NonNull
  public final View mtsubVipIvVipSubException2Bg;

  @NonNull
  public final ImageView mtsubVipIvVipSubIcon;

  @NonNull
  public final ImageView mtsubVipIvVipSubUserAvatar;

  @NonNull
  public final LinearLayoutCompat mtsubVipLlVipOption;

  /**
   * This is the seventh MtSubGradientBackgroundLayout field, bound from
   * R.id.mtsub_vip__ll_vip_sub_product_submit.
   */
  @NonNull
  public final MtSubGradientBackgroundLayout mtsubVipLlVipSubProductSubmit;

  @NonNull
  public final LinearLayout mtsubVipLlVipSubProtocolAgreementTips;

  @NonNull
  public final TextView mtsubVipMarketingTipTv;

  @NonNull
  public final LinearLayoutCompat mtsubVipOuterShowChannelLl;

  @NonNull
  public final ImageView mtsubVipPayChannelIv;

  /**
   * Held as an ImageView, bound from R.id.mtsub_vip__rv_vip_sub_banner. Only the declared type is
   * checked when bind assigns it.
   */
  @NonNull
  public final ImageView mtsubVipRvVipSubBanner;

  @NonNull
  public final ImageView mtsubVipRvVipSubBannerLogo;

  /**
   * This is one of two RecyclerView fields. The binding only finds these views; it sets no
   * adapter, layout manager or any other property on them or on any other view.
   */
  @NonNull
  public final RecyclerView mtsubVipRvVipSubBannerRv;

  @NonNull
  public final RecyclerView mtsubVipRvVipSubVipProducts;

  @NonNull
  public final TextView mtsubVipTvFooterContactUs;

  @NonNull
  public final TextView mtsubVipTvFooterFaq;

  @NonNull
  public final TextView mtsubVipTvFooterFriendBuy;

  @NonNull
  public final TextView mtsubVipTvFooterFuncPrice;

  @NonNull
  public final TextView mtsubVipTvFooterPrivacyPolicy;

  @NonNull
  public final TextView mtsubVipTvFooterRedeemCode;

  @NonNull
  public final TextView mtsubVipTvFooterResumeBuy;

  /**
   * A FontIconView among the footer TextView fields, bound from
   * R.id.mtsub_vip__tv_footer_resume_buy_font.
   */
  @NonNull
  public final FontIconView mtsubVipTvFooterResumeBuyFont;

  @NonNull
  public final TextView mtsubVipTvFooterService;

  @NonNull
  public final TextView mtsubVipTvFooterStudentOffer;

  @NonNull
  public final TextView mtsubVipTvFooterSubRenewalManagement;

  @NonNull
  public final TextView mtsubVipTvFooterVipAgreement;

  @NonNull
  public final TextView mtsubVipTvOption1;

  @NonNull
  public final TextView mtsubVipTvOption2;

  /**
   * Plain View, so the element under R.id.mtsub_vip__tv_vip_bottom_bg may be of any view class.
   */
  @NonNull
  public final View mtsubVipTvVipBottomBg;

  @NonNull
  public final TextView mtsubVipTvVipProtocolAgreement;

  @NonNull
  public final TextView mtsubVipTvVipProtocolAgreement2;

  @NonNull
  public final ScrollView mtsubVipTvVipProtocolAgreementSv;

  @NonNull
  public final TextView mtsubVipTvVipProtocolBadge;

  @NonNull
  public final TextView mtsubVipTvVipProtocolBadgeExplain2;

  @NonNull
  public final View mtsubVipTvVipProtocolView;

  @NonNull
  public final TextView mtsubVipTvVipSubBannerDesc;

  /**
   * This is one of two MarqueeTextView fields; the other is mtsubVipTvVipSubVipInfo. Each must be
   * that class or a subclass in the layout.
   */
  @NonNull
  public final MarqueeTextView mtsubVipTvVipSubProductSubmitSubtitle;

  @NonNull
  public final TextView mtsubVipTvVipSubProductSubmitTitle;

  @NonNull
  public final TextView mtsubVipTvVipSubProtocolAgreementTipsText;

  @NonNull
  public final TextView mtsubVipTvVipSubRenewalManagement;

  @NonNull
  public final TextView mtsubVipTvVipSubUserName;

  @NonNull
  public final MarqueeTextView mtsubVipTvVipSubVipInfo;

  /**
   * This is the first of six plain View fields bound from ids spelled with an underscore before
   * the suffix, mtsub_vip__v_footer_link_divider_1 through _5 and _s.
   */
  @NonNull
  public final View mtsubVipVFooterLinkDivider1;

  @NonNull
  public final View mtsubVipVFooterLinkDivider2;

  @NonNull
  public final View mtsubVipVFooterLinkDivider3;

  @NonNull
  public final View mtsubVipVFooterLinkDivider4;

  @NonNull
  public final View mtsubVipVFooterLinkDivider5;

  @NonNull
  public final View mtsubVipVFooterLinkDividerS;

  @NonNull
  public final View mtsubVipVSubBackground;

  /**
   * This is the first of the last seven LinearLayout fields. Their ids carry no mtsub_vip__ prefix
   * and are looked up at the end of bind, after all the prefixed ids.
   */
  @NonNull
  public final LinearLayout privacyPolicyLayout;

  @NonNull
  public final LinearLayout questionLayout;

  @NonNull
  public final LinearLayout redeemCodeLayout;

  @NonNull
  public final LinearLayout resumeBuyLayout;

  @NonNull
  public final LinearLayout serviceLayout;

  @NonNull
  public final LinearLayout studentOfferLayout;

  @NonNull
  public final LinearLayout subRenewalManagementLayout;

  /**
   * Private, so instances come only from bind. The 81 parameters must stay in the same order as
   * the arguments in bind's return statement. Many of them share a type, such as TextView or View,
   * so swapping two of the same type still compiles but silently binds fields to the wrong views.
   */
  private MtsubVipDialogFragmentVipSubBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout contactUsLayout, @NonNull FlexBoxLayout flexBoxLayout,
      @NonNull LinearLayout friendBuyLayout, @NonNull LinearLayout funcPriceLayout,
      @NonNull LinearLayout layoutAccount, @NonNull LinearLayoutCompat layoutVipSubVipRightLl,
      @NonNull TextView mtsubVipChannelNameTv,
      @NonNull ConstraintLayout mtsubVipClVipSubDialogCard,
      @NonNull MtSubGradientBackgroundLayout mtsubVipExplainBottom1,
      @NonNull MtSubGradientBackgroundLayout mtsubVipExplainBottom2,
      @NonNull MtSubGradientBackgroundLayout mtsubVipExplainBottom3,
      @NonNull MtSubGradientBackgroundLayout mtsubVipExplainTop1,
      @NonNull MtSubGradientBackgroundLayout mtsubVipExplainTop2,
      @NonNull MtSubGradientBackgroundLayout mtsubVipExplainTop3,
      @NonNull FontIconView mtsubVipIvVipProtocolAgreement,
      @NonNull RelativeLayout mtsubVipIvVipProtocolAgreementWrap,
      @NonNull LinearLayout mtsubVipIvVipProtocolExplain2,
      @NonNull ImageView mtsubVipIvVipProtocolImageBg,
      @NonNull ImageView mtsubVipIvVipProtocolImageBgExplain2,
      @NonNull LinearLayout mtsubVipIvVipProtocolLl, @NonNull ScrollView mtsubVipIvVipProtocolLlll,
      @NonNull FontIconView mtsubVipIvVipSubAvatar, @NonNull FontIconView mtsubVipIvVipSubClose,
      @NonNull FontIconView mtsubVipIvVipSubException,
      @NonNull FontIconView mtsubVipIvVipSubException2,
      @NonNull View mtsubVipIvVipSubException2Bg, @NonNull ImageView mtsubVipIvVipSubIcon,
      @NonNull ImageView mtsubVipIvVipSubUserAvatar,
      @NonNull LinearLayoutCompat mtsubVipLlVipOption,
      @NonNull MtSubGradientBackgroundLayout mtsubVipLlVipSubProductSubmit,
      @NonNull LinearLayout mtsubVipLlVipSubProtocolAgreementTips,
      @NonNull TextView mtsubVipMarketingTipTv,
      @NonNull LinearLayoutCompat mtsubVipOuterShowChannelLl, @NonNull ImageView mtsubVipPayChannelIv,
      @NonNull ImageView mtsubVipRvVipSubBanner, @NonNull ImageView mtsubVipRvVipSubBannerLogo,
      @NonNull RecyclerView mtsubVipRvVipSubBannerRv,
      @NonNull RecyclerView mtsubVipRvVipSubVipProducts,
      @NonNull TextView mtsubVipTvFooterContactUs, @NonNull TextView mtsubVipTvFooterFaq,
      @NonNull TextView mtsubVipTvFooterFriendBuy, @NonNull TextView mtsubVipTvFooterFuncPrice,
      @NonNull TextView mtsubVipTvFooterPrivacyPolicy,
      @NonNull TextView mtsubVipTvFooterRedeemCode, @NonNull TextView mtsubVipTvFooterResumeBuy,
      @NonNull FontIconView mtsubVipTvFooterResumeBuyFont,
      @NonNull TextView mtsubVipTvFooterService, @NonNull TextView mtsubVipTvFooterStudentOffer,
      @NonNull TextView mtsubVipTvFooterSubRenewalManagement,
      @NonNull TextView mtsubVipTvFooterVipAgreement, @NonNull TextView mtsubVipTvOption1,
      @NonNull TextView mtsubVipTvOption2, @NonNull View mtsubVipTvVipBottomBg,
      @NonNull TextView mtsubVipTvVipProtocolAgreement,
      @NonNull TextView mtsubVipTvVipProtocolAgreement2,
      @NonNull ScrollView mtsubVipTvVipProtocolAgreementSv,
      @NonNull TextView mtsubVipTvVipProtocolBadge,
      @NonNull TextView mtsubVipTvVipProtocolBadgeExplain2, @NonNull View mtsubVipTvVipProtocolView,
      @NonNull TextView mtsubVipTvVipSubBannerDesc,
      @NonNull MarqueeTextView mtsubVipTvVipSubProductSubmitSubtitle,
      @NonNull TextView mtsubVipTvVipSubProductSubmitTitle,
      @NonNull TextView mtsubVipTvVipSubProtocolAgreementTipsText,
      @NonNull TextView mtsubVipTvVipSubRenewalManagement,
      @NonNull TextView mtsubVipTvVipSubUserName,
      @NonNull MarqueeTextView mtsubVipTvVipSubVipInfo,
      @NonNull View mtsubVipVFooterLinkDivider1, @NonNull View mtsubVipVFooterLinkDivider2,
      @NonNull View mtsubVipVFooterLinkDivider3, @NonNull View mtsubVipVFooterLinkDivider4,
      @NonNull View mtsubVipVFooterLinkDivider5, @NonNull View mtsubVipVFooterLinkDividerS,
      @NonNull View mtsubVipVSubBackground, @NonNull LinearLayout privacyPolicyLayout,
      @NonNull LinearLayout questionLayout, @NonNull LinearLayout redeemCodeLayout,
      @NonNull LinearLayout resumeBuyLayout, @NonNull LinearLayout serviceLayout,
      @NonNull LinearLayout studentOfferLayout,
      @NonNull LinearLayout subRenewalManagementLayout) {
    // Each field is copied from the parameter of the same name, with no checks here. The non-null
    // guarantee rests entirely on bind's lookups, because the NonNull annotations are not enforced
    // at runtime.
    this.rootView = rootView;
    this.contactUsLayout = contactUsLayout;
    this.flexBoxLayout = flexBoxLayout;
    this.friendBuyLayout = friendBuyLayout;
    this.funcPriceLayout = funcPriceLayout;
    this.layoutAccount = layoutAccount;
    this.layoutVipSubVipRightLl = layoutVipSubVipRightLl;
    this.mtsubVipChannelNameTv = mtsubVipChannelNameTv;
    this.mtsubVipClVipSubDialogCard = mtsubVipClVipSubDialogCard;
    this.mtsubVipExplainBottom1 = mtsubVipExplainBottom1;
    this.mtsubVipExplainBottom2 = mtsubVipExplainBottom2;
    this.mtsubVipExplainBottom3 = mtsubVipExplainBottom3;
    this.mtsubVipExplainTop1 = mtsubVipExplainTop1;
    this.mtsubVipExplainTop2 = mtsubVipExplainTop2;
    this.mtsubVipExplainTop3 = mtsubVipExplainTop3;
    this.mtsubVipIvVipProtocolAgreement = mtsubVipIvVipProtocolAgreement;
    this.mtsubVipIvVipProtocolAgreementWrap = mtsubVipIvVipProtocolAgreementWrap;
    this.mtsubVipIvVipProtocolExplain2 = mtsubVipIvVipProtocolExplain2;
    this.mtsubVipIvVipProtocolImageBg = mtsubVipIvVipProtocolImageBg;
    this.mtsubVipIvVipProtocolImageBgExplain2 = mtsubVipIvVipProtocolImageBgExplain2;
    this.mtsubVipIvVipProtocolLl = mtsubVipIvVipProtocolLl;
    this.mtsubVipIvVipProtocolLlll = mtsubVipIvVipProtocolLlll;
    this.mtsubVipIvVipSubAvatar = mtsubVipIvVipSubAvatar;
    this.mtsubVipIvVipSubClose = mtsubVipIvVipSubClose;
    this.mtsubVipIvVipSubException = mtsubVipIvVipSubException;
    this.mtsubVipIvVipSubException2 = mtsubVipIvVipSubException2;
    this.mtsubVipIvVipSubException2Bg = mtsubVipIvVipSubException2Bg;
    this.mtsubVipIvVipSubIcon = mtsubVipIvVipSubIcon;
    this.mtsubVipIvVipSubUserAvatar = mtsubVipIvVipSubUserAvatar;
    this.mtsubVipLlVipOption = mtsubVipLlVipOption;
    this.mtsubVipLlVipSubProductSubmit = mtsubVipLlVipSubProductSubmit;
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
    this.mtsubVipTvFooterFriendBuy = mtsubVipTvFooterFriendBuy;
    this.mtsubVipTvFooterFuncPrice = mtsubVipTvFooterFuncPrice;
    this.mtsubVipTvFooterPrivacyPolicy = mtsubVipTvFooterPrivacyPolicy;
    this.mtsubVipTvFooterRedeemCode = mtsubVipTvFooterRedeemCode;
    this.mtsubVipTvFooterResumeBuy = mtsubVipTvFooterResumeBuy;
    this.mtsubVipTvFooterResumeBuyFont = mtsubVipTvFooterResumeBuyFont;
    this.mtsubVipTvFooterService = mtsubVipTvFooterService;
    this.mtsubVipTvFooterStudentOffer = mtsubVipTvFooterStudentOffer;
    this.mtsubVipTvFooterSubRenewalManagement = mtsubVipTvFooterSubRenewalManagement;
    this.mtsubVipTvFooterVipAgreement = mtsubVipTvFooterVipAgreement;
    this.mtsubVipTvOption1 = mtsubVipTvOption1;
    this.mtsubVipTvOption2 = mtsubVipTvOption2;
    this.mtsubVipTvVipBottomBg = mtsubVipTvVipBottomBg;
    this.mtsubVipTvVipProtocolAgreement = mtsubVipTvVipProtocolAgreement;
    this.mtsubVipTvVipProtocolAgreement2 = mtsubVipTvVipProtocolAgreement2;
    this.mtsubVipTvVipProtocolAgreementSv = mtsubVipTvVipProtocolAgreementSv;
    this.mtsubVipTvVipProtocolBadge = mtsubVipTvVipProtocolBadge;
    this.mtsubVipTvVipProtocolBadgeExplain2 = mtsubVipTvVipProtocolBadgeExplain2;
    this.mtsubVipTvVipProtocolView = mtsubVipTvVipProtocolView;
    this.mtsubVipTvVipSubBannerDesc = mtsubVipTvVipSubBannerDesc;
    this.mtsubVipTvVipSubProductSubmitSubtitle = mtsubVipTvVipSubProductSubmitSubtitle;
    this.mtsubVipTvVipSubProductSubmitTitle = mtsubVipTvVipSubProductSubmitTitle;
    this.mtsubVipTvVipSubProtocolAgreementTipsText = mtsubVipTvVipSubProtocolAgreementTipsText;
    this.mtsubVipTvVipSubRenewalManagement = mtsubVipTvVipSubRenewalManagement;
    this.mtsubVipTvVipSubUserName = mtsubVipTvVipSubUserName;
    this.mtsubVipTvVipSubVipInfo = mtsubVipTvVipSubVipInfo;
    this.mtsubVipVFooterLinkDivider1 = mtsubVipVFooterLinkDivider1;
    this.mtsubVipVFooterLinkDivider2 = mtsubVipVFooterLinkDivider2;
    this.mtsubVipVFooterLinkDivider3 = mtsubVipVFooterLinkDivider3;
    this.mtsubVipVFooterLinkDivider4 = mtsubVipVFooterLinkDivider4;
    this.mtsubVipVFooterLinkDivider5 = mtsubVipVFooterLinkDivider5;
    this.mtsubVipVFooterLinkDividerS = mtsubVipVFooterLinkDividerS;
    this.mtsubVipVSubBackground = mtsubVipVSubBackground;
    this.privacyPolicyLayout = privacyPolicyLayout;
    this.questionLayout = questionLayout;
    this.redeemCodeLayout = redeemCodeLayout;
    this.resumeBuyLayout = resumeBuyLayout;
    this.serviceLayout = serviceLayout;
    this.studentOfferLayout = studentOfferLayout;
    this.subRenewalManagementLayout = subRenewalManagementLayout;
  }

  /**
   * Overrides ViewBinding.getRoot with the narrower return type FrameLayout, so callers get the
   * root without a cast. Every call returns the same object that bind received.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent. Without a parent, LayoutInflater cannot build layout params for the
   * root, so the root element's layout_ attributes take effect only once the caller adds the root
   * to a parent with params of its own.
   */
  @NonNull
  public static MtsubVipDialogFragmentVipSubBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing null and false means the addView branch of the three-argument overload is never
    // taken here.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout and optionally attaches it. When attachToParent is true, parent must be
   * non-null; with a null parent, the addView call throws a NullPointerException.
   */
  @NonNull
  public static MtsubVipDialogFragmentVipSubBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. A non-null parent is still used to build the root's
    // layout params, and inflate then returns the inflated root instead of the parent. bind needs
    // that root, because it casts it to FrameLayout and searches its descendants.
    View root = inflater.inflate(R.layout.mtsub_vip__dialog_fragment_vip_sub, parent, false);
    // Attaching after inflation adds the root as the parent's last child. This gives the same
    // placement an attaching inflate would, while keeping the returned view as the root.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView. If a required view is missing, bind throws, but the root stays
    // attached to the parent.
    return bind(root);
  }

  /**
   * Finds every required child under rootView and builds the binding, or throws. rootView must be
   * a FrameLayout, and the search covers its descendants. If the layout holds two views with the
   * same id, the first one the search reaches is bound.
   */
  @NonNull
  public static MtsubVipDialogFragmentVipSubBinding bind(@NonNull View rootView) {
    // Every view is required; the first id that cannot be found is reported.
    int id;
    // A labeled block: any failed lookup breaks out of it to the throw below. When every lookup
    // succeeds, the return statement at the end of the block leaves the method, so the throw is
    // reached only after a break.
    missingId: {
      // id is set before each lookup and left unchanged on failure, so at the break it names the
      // view that was missing. For example, if contact_us_layout and flex_box_layout are found but
      // friend_buy_layout is not, id holds R.id.friend_buy_layout, and the message names it even
      // if later ids are also absent.
      id = R.id.contact_us_layout;
      // findChildViewById is generic. The cast to LinearLayout happens at this assignment, so a
      // view of the wrong class under this id throws a ClassCastException instead of reaching the
      // null check.
      LinearLayout contactUsLayout = ViewBindings.findChildViewById(rootView, id);
      if (contactUsLayout == null) {
        break missingId;
      }

      // Lookups run in alphabetical order of id name. That order decides which id is reported when
      // several are missing: if both flex_box_layout and privacy_policy_layout were absent, only
      // flex_box_layout would be named.
      id = R.id.flex_box_layout;
      FlexBoxLayout flexBoxLayout = ViewBindings.findChildViewById(rootView, id);
      if (flexBoxLayout == null) {
        break missingId;
      }

      id = R.id.friend_buy_layout;
      LinearLayout friendBuyLayout = ViewBindings.findChildViewById(rootView, id);
      if (friendBuyLayout == null) {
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

      // The assignment requires LinearLayoutCompat specifically. A plain LinearLayout under this
      // id fails the cast.
      id = R.id.layout_vip_sub_vip_right_ll;
      LinearLayoutCompat layoutVipSubVipRightLl = ViewBindings.findChildViewById(rootView, id);
      if (layoutVipSubVipRightLl == null) {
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

      // This is the first of six consecutive lookups that each require an
      // MtSubGradientBackgroundLayout. A null at any one of them stops the search, so later ids
      // are not checked.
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

      id = R.id.mtsub_vip__explain_bottom3;
      MtSubGradientBackgroundLayout mtsubVipExplainBottom3 = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipExplainBottom3 == null) {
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

      id = R.id.mtsub_vip__explain_top3;
      MtSubGradientBackgroundLayout mtsubVipExplainTop3 = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipExplainTop3 == null) {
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

      id = R.id.mtsub_vip__iv_vip_protocol_image_bg;
      ImageView mtsubVipIvVipProtocolImageBg = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipIvVipProtocolImageBg == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__iv_vip_protocol_image_bg_explain2;
      ImageView mtsubVipIvVipProtocolImageBgExplain2 = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipIvVipProtocolImageBgExplain2 == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__iv_vip_protocol_ll;
      LinearLayout mtsubVipIvVipProtocolLl = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipIvVipProtocolLl == null) {
        break missingId;
      }

      // The assigned type is ScrollView, so the element under mtsub_vip__iv_vip_protocol_llll must
      // be a ScrollView or a subclass, whatever the id suggests.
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

      // The local is typed View, so this lookup can fail only on absence, never on class.
      id = R.id.mtsub_vip__iv_vip_sub_exception2_bg;
      View mtsubVipIvVipSubException2Bg = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipIvVipSubException2Bg == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__iv_vip_sub_icon;
      ImageView mtsubVipIvVipSubIcon = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipIvVipSubIcon == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__iv_vip_sub_user_avatar;
      ImageView mtsubVipIvVipSubUserAvatar = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipIvVipSubUserAvatar == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__ll_vip_option;
      LinearLayoutCompat mtsubVipLlVipOption = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipLlVipOption == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__ll_vip_sub_product_submit;
      MtSubGradientBackgroundLayout mtsubVipLlVipSubProductSubmit = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipLlVipSubProductSubmit == null) {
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

      // Requires an ImageView under R.id.mtsub_vip__rv_vip_sub_banner. The next two lookups
      // require an ImageView and then a RecyclerView.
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

      // The second RecyclerView lookup. Both RecyclerView ids must resolve before any of the
      // footer TextView lookups run.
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

      id = R.id.mtsub_vip__tv_footer_friend_buy;
      TextView mtsubVipTvFooterFriendBuy = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipTvFooterFriendBuy == null) {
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

      id = R.id.mtsub_vip__tv_footer_resume_buy;
      TextView mtsubVipTvFooterResumeBuy = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipTvFooterResumeBuy == null) {
        break missingId;
      }

      // The only FontIconView among the footer lookups. Changing its element to a TextView in the
      // layout would fail this cast.
      id = R.id.mtsub_vip__tv_footer_resume_buy_font;
      FontIconView mtsubVipTvFooterResumeBuyFont = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipTvFooterResumeBuyFont == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__tv_footer_service;
      TextView mtsubVipTvFooterService = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipTvFooterService == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__tv_footer_student_offer;
      TextView mtsubVipTvFooterStudentOffer = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipTvFooterStudentOffer == null) {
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

      id = R.id.mtsub_vip__tv_option2;
      TextView mtsubVipTvOption2 = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipTvOption2 == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__tv_vip_bottom_bg;
      View mtsubVipTvVipBottomBg = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipTvVipBottomBg == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__tv_vip_protocol_agreement;
      TextView mtsubVipTvVipProtocolAgreement = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipTvVipProtocolAgreement == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__tv_vip_protocol_agreement2;
      TextView mtsubVipTvVipProtocolAgreement2 = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipTvVipProtocolAgreement2 == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__tv_vip_protocol_agreement_sv;
      ScrollView mtsubVipTvVipProtocolAgreementSv = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipTvVipProtocolAgreementSv == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__tv_vip_protocol_badge;
      TextView mtsubVipTvVipProtocolBadge = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipTvVipProtocolBadge == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__tv_vip_protocol_badge_explain2;
      TextView mtsubVipTvVipProtocolBadgeExplain2 = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipTvVipProtocolBadgeExplain2 == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__tv_vip_protocol_view;
      View mtsubVipTvVipProtocolView = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipTvVipProtocolView == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__tv_vip_sub_banner_desc;
      TextView mtsubVipTvVipSubBannerDesc = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipTvVipSubBannerDesc == null) {
        break missingId;
      }

      // Requires a MarqueeTextView. A plain TextView under this id would fail the cast, although a
      // MarqueeTextView would still satisfy a TextView-typed lookup if it is a subclass.
      id = R.id.mtsub_vip__tv_vip_sub_product_submit_subtitle;
      MarqueeTextView mtsubVipTvVipSubProductSubmitSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipTvVipSubProductSubmitSubtitle == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__tv_vip_sub_product_submit_title;
      TextView mtsubVipTvVipSubProductSubmitTitle = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipTvVipSubProductSubmitTitle == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__tv_vip_sub_protocol_agreement_tips_text;
      TextView mtsubVipTvVipSubProtocolAgreementTipsText = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipTvVipSubProtocolAgreementTipsText == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__tv_vip_sub_renewal_management;
      TextView mtsubVipTvVipSubRenewalManagement = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipTvVipSubRenewalManagement == null) {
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

      // These six divider ids use a trailing _1 to _5 and _s. Renaming them in the layout means
      // changing these constants as well, or the lookups return null and bind throws.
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

      id = R.id.mtsub_vip__v_footer_link_divider_3;
      View mtsubVipVFooterLinkDivider3 = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipVFooterLinkDivider3 == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__v_footer_link_divider_4;
      View mtsubVipVFooterLinkDivider4 = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipVFooterLinkDivider4 == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__v_footer_link_divider_5;
      View mtsubVipVFooterLinkDivider5 = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipVFooterLinkDivider5 == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__v_footer_link_divider_s;
      View mtsubVipVFooterLinkDividerS = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipVFooterLinkDividerS == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__v_sub_background;
      View mtsubVipVSubBackground = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipVSubBackground == null) {
        break missingId;
      }

      // From here on, the ids have no mtsub_vip__ prefix and are still looked up in alphabetical
      // order: privacy, question, redeem, resume, service, student, sub_renewal.
      id = R.id.privacy_policy_layout;
      LinearLayout privacyPolicyLayout = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicyLayout == null) {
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

      id = R.id.resume_buy_layout;
      LinearLayout resumeBuyLayout = ViewBindings.findChildViewById(rootView, id);
      if (resumeBuyLayout == null) {
        break missingId;
      }

      id = R.id.service_layout;
      LinearLayout serviceLayout = ViewBindings.findChildViewById(rootView, id);
      if (serviceLayout == null) {
        break missingId;
      }

      id = R.id.student_offer_layout;
      LinearLayout studentOfferLayout = ViewBindings.findChildViewById(rootView, id);
      if (studentOfferLayout == null) {
        break missingId;
      }

      // This is the last lookup. Reaching the return below means all 80 locals are non-null.
      id = R.id.sub_renewal_management_layout;
      LinearLayout subRenewalManagementLayout = ViewBindings.findChildViewById(rootView, id);
      if (subRenewalManagementLayout == null) {
        break missingId;
      }

      // The FrameLayout cast happens only after every lookup has succeeded. If rootView is some
      // other ViewGroup that happens to contain all the ids, this line throws a ClassCastException
      // instead of the missing-view error.
      return new MtsubVipDialogFragmentVipSubBinding((FrameLayout) rootView, contactUsLayout,
          flexBoxLayout, friendBuyLayout, funcPriceLayout, layoutAccount, layoutVipSubVipRightLl,
          mtsubVipChannelNameTv, mtsubVipClVipSubDialogCard, mtsubVipExplainBottom1,
          mtsubVipExplainBottom2, mtsubVipExplainBottom3, mtsubVipExplainTop1, mtsubVipExplainTop2,
          mtsubVipExplainTop3, mtsubVipIvVipProtocolAgreement, mtsubVipIvVipProtocolAgreementWrap,
          mtsubVipIvVipProtocolExplain2, mtsubVipIvVipProtocolImageBg,
          mtsubVipIvVipProtocolImageBgExplain2, mtsubVipIvVipProtocolLl, mtsubVipIvVipProtocolLlll,
          mtsubVipIvVipSubAvatar, mtsubVipIvVipSubClose, mtsubVipIvVipSubException,
          mtsubVipIvVipSubException2, mtsubVipIvVipSubException2Bg, mtsubVipIvVipSubIcon,
          mtsubVipIvVipSubUserAvatar, mtsubVipLlVipOption, mtsubVipLlVipSubProductSubmit,
          mtsubVipLlVipSubProtocolAgreementTips, mtsubVipMarketingTipTv,
          mtsubVipOuterShowChannelLl, mtsubVipPayChannelIv, mtsubVipRvVipSubBanner,
          mtsubVipRvVipSubBannerLogo, mtsubVipRvVipSubBannerRv, mtsubVipRvVipSubVipProducts,
          mtsubVipTvFooterContactUs, mtsubVipTvFooterFaq, mtsubVipTvFooterFriendBuy,
          mtsubVipTvFooterFuncPrice, mtsubVipTvFooterPrivacyPolicy, mtsubVipTvFooterRedeemCode,
          mtsubVipTvFooterResumeBuy, mtsubVipTvFooterResumeBuyFont, mtsubVipTvFooterService,
          mtsubVipTvFooterStudentOffer, mtsubVipTvFooterSubRenewalManagement,
          mtsubVipTvFooterVipAgreement, mtsubVipTvOption1, mtsubVipTvOption2,
          mtsubVipTvVipBottomBg, mtsubVipTvVipProtocolAgreement, mtsubVipTvVipProtocolAgreement2,
          mtsubVipTvVipProtocolAgreementSv, mtsubVipTvVipProtocolBadge,
          mtsubVipTvVipProtocolBadgeExplain2, mtsubVipTvVipProtocolView,
          mtsubVipTvVipSubBannerDesc, mtsubVipTvVipSubProductSubmitSubtitle,
          mtsubVipTvVipSubProductSubmitTitle, mtsubVipTvVipSubProtocolAgreementTipsText,
          mtsubVipTvVipSubRenewalManagement, mtsubVipTvVipSubUserName, mtsubVipTvVipSubVipInfo,
          mtsubVipVFooterLinkDivider1, mtsubVipVFooterLinkDivider2, mtsubVipVFooterLinkDivider3,
          mtsubVipVFooterLinkDivider4, mtsubVipVFooterLinkDivider5, mtsubVipVFooterLinkDividerS,
          mtsubVipVSubBackground, privacyPolicyLayout, questionLayout, redeemCodeLayout,
          resumeBuyLayout, serviceLayout, studentOfferLayout, subRenewalManagementLayout);
    }
    // Reached only through a break. getResourceName turns the int id into its package:type/entry
    // name. The local shares its name with the block label, which Java allows because labels and
    // variables live in separate namespaces.
    String missingId = rootView.getResources().getResourceName(id);
    // Failure is reported as a NullPointerException whose message ends with the resource name, so
    // callers that catch it can read which view was missing.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
