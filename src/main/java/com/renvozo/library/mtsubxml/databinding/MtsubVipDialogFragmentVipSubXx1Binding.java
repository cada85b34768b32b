/*
 * Binds the views of layout R.layout.mtsub_vip__dialog_fragment_vip_sub_xx1 to typed final fields,
 * so callers reach each one without their own findViewById calls. Either inflate overload inflates
 * the layout and hands the root to bind. A caller may also pass an already inflated root to bind
 * directly. bind looks up every field's id under the root in a fixed order and stops at the first
 * one that is absent, throwing a NullPointerException that names it. Otherwise it passes all the
 * found views to the private constructor, and the object holds nothing beyond these references,
 * with getRoot returning the root FrameLayout.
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
 * Each instance is tied to one inflated hierarchy. All fields are final and set once, so binding a
 * fresh inflation means calling inflate or bind again, and holding an instance keeps strong
 * references to every bound view.
 */
public final class MtsubVipDialogFragmentVipSubXx1Binding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot. Its FrameLayout type comes from the cast in
   * bind, so a root element of another ViewGroup class fails there with ClassCastException before
   * any instance exists.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Field names follow the ids looked up in bind, with underscores dropped and the next letter
   * capitalized: contact_us_layout becomes contactUsLayout and mtsub_vip__channel_name_tv becomes
   * mtsubVipChannelNameTv. Renaming an id in the layout leaves the old R.id constant undefined, so
   * bind stops compiling until the id and this code change together.
   */
  @NonNull
  public final LinearLayout contactUsLayout;

  /**
   * Declared as the library's own FlexBoxLayout rather than a framework class. The lookup in bind
   * assigns to this type, so the element carrying flex_box_layout must be this class or a
   * subclass, or binding fails with ClassCastException.
   */
  @NonNull
  public final FlexBoxLayout flexBoxLayout;

  @NonNull
  public final LinearLayout layoutAccount;

  @NonNull
  public final TextView mtsubVipChannelNameTv;

  @NonNull
  public final ConstraintLayout mtsubVipClVipSubDialogCard;

  /**
   * The six explain fields share one type and differ only by id, so the compiler treats them as
   * interchangeable. The constructor takes them by position, so swapping two of them in a call
   * still compiles and silently crosses the references.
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
   * One of six FontIconView fields, each bound from its own id. The layout element for each id
   * must be that widget class or a subclass.
   */
  @NonNull
  public final FontIconView mtsubVipIvVipProtocolAgreement;

  /**
   * The only RelativeLayout in this binding. If the layout switches this id to another container
   * class, the field type, the constructor parameter and the local in bind must all change
   * together.
   */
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
   * One of two ScrollView fields, the other being mtsubVipTvVipProtocolAgreementSv. Because the
   * types match, the compiler cannot catch a swap, so their constructor positions must stay
   * aligned with the assignment order.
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
   * Typed as plain View, so the lookup accepts any view class for this id, and callers get only
   * View methods without a cast. The same holds for mtsubVipTvVipBottomBg,
   * mtsubVipTvVipProtocolView, the four footer dividers and mtsubVipVSubBackground.
   */
  @NonNull
  public final View mtsubVipIvVipSubException2Bg;

  @NonNull
  public final ImageView mtsubVipIvVipSubUserAvatar;

  @NonNull
  public final MtSubGradientBackgroundLayout mtsubVipLlVipSubProductSubmit;

  @NonNull
  public final LinearLayout mtsubVipLlVipSubProtocolAgreementTips;

  @NonNull
  public final TextView mtsubVipMarketingTipTv;

  /**
   * LinearLayoutCompat from AppCompat extends ViewGroup and not LinearLayout. The element with
   * this id must therefore be declared as LinearLayoutCompat, or a subclass, for bind to succeed.
   */
  @NonNull
  public final LinearLayoutCompat mtsubVipOuterShowChannelLl;

  @NonNull
  public final ImageView mtsubVipPayChannelIv;

  /**
   * Typed as ImageView, unlike mtsubVipRvVipSubBannerRv below, which is a RecyclerView. Callers
   * should go by these declared types rather than by the wording of the ids.
   */
  @NonNull
  public final ImageView mtsubVipRvVipSubBanner;

  @NonNull
  public final ImageView mtsubVipRvVipSubBannerLogo;

  /**
   * Both RecyclerView fields are handed over exactly as the layout produced them. This binding
   * sets no adapter or layout manager on either one.
   */
  @NonNull
  public final RecyclerView mtsubVipRvVipSubBannerRv;

  @NonNull
  public final RecyclerView mtsubVipRvVipSubVipProducts;

  /**
   * Each footer text field is its own lookup. Removing any one of them from the layout makes bind
   * throw, even when the others remain.
   */
  @NonNull
  public final TextView mtsubVipTvFooterContactUs;

  @NonNull
  public final TextView mtsubVipTvFooterFaq;

  @NonNull
  public final TextView mtsubVipTvFooterPrivacyPolicy;

  @NonNull
  public final TextView mtsubVipTvFooterRedeemCode;

  @NonNull
  public final TextView mtsubVipTvFooterResumeBuy;

  @NonNull
  public final FontIconView mtsubVipTvFooterResumeBuyFont;

  @NonNull
  public final TextView mtsubVipTvFooterSubRenewalManagement;

  @NonNull
  public final TextView mtsubVipTvFooterVipAgreement;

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
  public final TextView mtsubVipTvVipSubBtn;

  @NonNull
  public final MtSubGradientBackgroundLayout mtsubVipTvVipSubBtnLl;

  /**
   * One of three MarqueeTextView fields, with mtsubVipTvVipSubRenewalManagement and
   * mtsubVipTvVipSubVipInfo. The other text fields are plain TextView, so code that needs this
   * widget's own methods must use one of these three.
   */
  @NonNull
  public final MarqueeTextView mtsubVipTvVipSubProductSubmitSubtitle;

  @NonNull
  public final TextView mtsubVipTvVipSubProductSubmitTitle;

  @NonNull
  public final TextView mtsubVipTvVipSubProtocolAgreementTipsText;

  @NonNull
  public final MarqueeTextView mtsubVipTvVipSubRenewalManagement;

  @NonNull
  public final TextView mtsubVipTvVipSubUserName;

  @NonNull
  public final MarqueeTextView mtsubVipTvVipSubVipInfo;

  /**
   * The four dividers carry id suffixes 1 to 4 and are bound in that order. They are distinct
   * views that share a type, so their constructor positions must not be swapped.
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
  public final View mtsubVipVSubBackground;

  /**
   * Like contactUsLayout, flexBoxLayout and layoutAccount, these ids lack the mtsub_vip__ prefix.
   * In bind's alphabetical order, those three come before the prefixed ids and these four come
   * after them.
   */
  @NonNull
  public final LinearLayout questionLayout;

  @NonNull
  public final LinearLayout redeemCodeLayout;

  @NonNull
  public final LinearLayout resumeBuyLayout;

  @NonNull
  public final LinearLayout subRenewalManagementLayout;

  /**
   * Private, so bind is the only way to build an instance, and every argument is a view bind has
   * already found. Many neighbouring parameters share a type, so adding a view means inserting it
   * at the same position in this list, in the assignments and in the call in bind.
   */
  private MtsubVipDialogFragmentVipSubXx1Binding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout contactUsLayout, @NonNull FlexBoxLayout flexBoxLayout,
      @NonNull LinearLayout layoutAccount, @NonNull TextView mtsubVipChannelNameTv,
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
      @NonNull FontIconView mtsubVipIvVipSubException2, @NonNull View mtsubVipIvVipSubException2Bg,
      @NonNull ImageView mtsubVipIvVipSubUserAvatar,
      @NonNull MtSubGradientBackgroundLayout mtsubVipLlVipSubProductSubmit,
      @NonNull LinearLayout mtsubVipLlVipSubProtocolAgreementTips,
      @NonNull TextView mtsubVipMarketingTipTv,
      @NonNull LinearLayoutCompat mtsubVipOuterShowChannelLl,
      @NonNull ImageView mtsubVipPayChannelIv, @NonNull ImageView mtsubVipRvVipSubBanner,
      @NonNull ImageView mtsubVipRvVipSubBannerLogo,
      @NonNull RecyclerView mtsubVipRvVipSubBannerRv,
      @NonNull RecyclerView mtsubVipRvVipSubVipProducts,
      @NonNull TextView mtsubVipTvFooterContactUs, @NonNull TextView mtsubVipTvFooterFaq,
      @NonNull TextView mtsubVipTvFooterPrivacyPolicy,
      @NonNull TextView mtsubVipTvFooterRedeemCode,
      @NonNull TextView mtsubVipTvFooterResumeBuy,
      @NonNull FontIconView mtsubVipTvFooterResumeBuyFont,
      @NonNull TextView mtsubVipTvFooterSubRenewalManagement,
      @NonNull TextView mtsubVipTvFooterVipAgreement, @NonNull View mtsubVipTvVipBottomBg,
      @NonNull TextView mtsubVipTvVipProtocolAgreement,
      @NonNull TextView mtsubVipTvVipProtocolAgreement2,
      @NonNull ScrollView mtsubVipTvVipProtocolAgreementSv,
      @NonNull TextView mtsubVipTvVipProtocolBadge,
      @NonNull TextView mtsubVipTvVipProtocolBadgeExplain2,
      @NonNull View mtsubVipTvVipProtocolView, @NonNull TextView mtsubVipTvVipSubBtn,
      @NonNull MtSubGradientBackgroundLayout mtsubVipTvVipSubBtnLl,
      @NonNull MarqueeTextView mtsubVipTvVipSubProductSubmitSubtitle,
      @NonNull TextView mtsubVipTvVipSubProductSubmitTitle,
      @NonNull TextView mtsubVipTvVipSubProtocolAgreementTipsText,
      @NonNull MarqueeTextView mtsubVipTvVipSubRenewalManagement,
      @NonNull TextView mtsubVipTvVipSubUserName,
      @NonNull MarqueeTextView mtsubVipTvVipSubVipInfo, @NonNull View mtsubVipVFooterLinkDivider1,
      @NonNull View mtsubVipVFooterLinkDivider2, @NonNull View mtsubVipVFooterLinkDivider3,
      @NonNull View mtsubVipVFooterLinkDivider4, @NonNull View mtsubVipVSubBackground,
      @NonNull LinearLayout questionLayout, @NonNull LinearLayout redeemCodeLayout,
      @NonNull LinearLayout resumeBuyLayout,
      @NonNull LinearLayout subRenewalManagementLayout) {
    // Assignments follow the parameter order one to one. Skipping one would leave a final field
    // unassigned, which Java rejects, so only mismatched pairings can slip through.
    this.rootView = rootView;
    this.contactUsLayout = contactUsLayout;
    this.flexBoxLayout = flexBoxLayout;
    this.layoutAccount = layoutAccount;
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
    this.mtsubVipIvVipSubUserAvatar = mtsubVipIvVipSubUserAvatar;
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
    this.mtsubVipTvFooterPrivacyPolicy = mtsubVipTvFooterPrivacyPolicy;
    this.mtsubVipTvFooterRedeemCode = mtsubVipTvFooterRedeemCode;
    this.mtsubVipTvFooterResumeBuy = mtsubVipTvFooterResumeBuy;
    this.mtsubVipTvFooterResumeBuyFont = mtsubVipTvFooterResumeBuyFont;
    this.mtsubVipTvFooterSubRenewalManagement = mtsubVipTvFooterSubRenewalManagement;
    this.mtsubVipTvFooterVipAgreement = mtsubVipTvFooterVipAgreement;
    this.mtsubVipTvVipBottomBg = mtsubVipTvVipBottomBg;
    this.mtsubVipTvVipProtocolAgreement = mtsubVipTvVipProtocolAgreement;
    this.mtsubVipTvVipProtocolAgreement2 = mtsubVipTvVipProtocolAgreement2;
    this.mtsubVipTvVipProtocolAgreementSv = mtsubVipTvVipProtocolAgreementSv;
    this.mtsubVipTvVipProtocolBadge = mtsubVipTvVipProtocolBadge;
    this.mtsubVipTvVipProtocolBadgeExplain2 = mtsubVipTvVipProtocolBadgeExplain2;
    this.mtsubVipTvVipProtocolView = mtsubVipTvVipProtocolView;
    this.mtsubVipTvVipSubBtn = mtsubVipTvVipSubBtn;
    this.mtsubVipTvVipSubBtnLl = mtsubVipTvVipSubBtnLl;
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
    this.mtsubVipVSubBackground = mtsubVipVSubBackground;
    this.questionLayout = questionLayout;
    this.redeemCodeLayout = redeemCodeLayout;
    this.resumeBuyLayout = resumeBuyLayout;
    this.subRenewalManagementLayout = subRenewalManagementLayout;
  }

  /**
   * Narrows ViewBinding's View return type to FrameLayout. This is sound because bind casts the
   * root to FrameLayout before constructing.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the inflater has no container to build layout params from, and the
   * root's layout_* attributes from the XML are not applied. Use the three-argument form when the
   * parent is known.
   */
  @NonNull
  public static MtsubVipDialogFragmentVipSubXx1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null. The root is added with parent.addView,
   * and a null parent throws NullPointerException at that point.
   */
  @NonNull
  public static MtsubVipDialogFragmentVipSubXx1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, even when a parent is given, so inflate returns the layout's
    // own root rather than the parent, which is what bind needs. The parent still lets the
    // inflater create matching layout params for the root.
    View root = inflater.inflate(R.layout.mtsub_vip__dialog_fragment_vip_sub_xx1, parent, false);
    // Attaching after inflation keeps the inflated FrameLayout as the value passed on while still
    // doing what the caller asked. addView reuses the layout params set on the root during
    // inflation.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach. If a lookup fails, the exception is thrown while the root is
    // already inside parent's hierarchy.
    return bind(root);
  }

  /**
   * Works on any root that is a FrameLayout and has every id below somewhere beneath it. It
   * performs one lookup per field, so calling it twice on the same root yields two objects holding
   * the same view references.
   */
  @NonNull
  public static MtsubVipDialogFragmentVipSubXx1Binding bind(@NonNull View rootView) {
    // Each lookup breaks out on the first missing view; id then names the missing one.
    int id;
    // The success path returns from inside the labeled block. Control reaches the code after the
    // block only through a break, never by falling off its end.
    missingId: {
      // Setting id before each lookup is what lets the error path name the right view. A new
      // lookup added without updating id first would report the previous id.
      id = R.id.contact_us_layout;
      // findChildViewById searches rootView's children and their descendants, not rootView itself.
      // Its generic result is cast to the declared local type on assignment, so a view of the
      // wrong class with this id throws ClassCastException here instead of yielding null.
      LinearLayout contactUsLayout = ViewBindings.findChildViewById(rootView, id);
      if (contactUsLayout == null) {
        break missingId;
      }

      // Lookups run in alphabetical order of id name, so when several views are missing, the one
      // reported sorts first. For example, with both flex_box_layout and question_layout absent,
      // the chain stops here and never tries question_layout.
      id = R.id.flex_box_layout;
      FlexBoxLayout flexBoxLayout = ViewBindings.findChildViewById(rootView, id);
      if (flexBoxLayout == null) {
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
      // The same gradient type serves all six explain views, each under its own id. A view of the
      // right class under a different id does not satisfy this lookup.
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
      // The target type View accepts any class, so this lookup can fail only because the view is
      // absent, never by ClassCastException.
      View mtsubVipIvVipSubException2Bg = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipIvVipSubException2Bg == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__iv_vip_sub_user_avatar;
      ImageView mtsubVipIvVipSubUserAvatar = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipIvVipSubUserAvatar == null) {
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

      id = R.id.mtsub_vip__tv_footer_resume_buy_font;
      // The only FontIconView among the footer lookups. In id order it sits between the resume-buy
      // text and the renewal-management text.
      FontIconView mtsubVipTvFooterResumeBuyFont = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipTvFooterResumeBuyFont == null) {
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

      id = R.id.mtsub_vip__tv_vip_sub_btn;
      TextView mtsubVipTvVipSubBtn = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipTvVipSubBtn == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__tv_vip_sub_btn_ll;
      MtSubGradientBackgroundLayout mtsubVipTvVipSubBtnLl = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipTvVipSubBtnLl == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__tv_vip_sub_product_submit_subtitle;
      // The first of three MarqueeTextView lookups. The assignment casts to that class, so a plain
      // TextView with this id throws ClassCastException.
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
      MarqueeTextView mtsubVipTvVipSubRenewalManagement = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.mtsub_vip__v_sub_background;
      View mtsubVipVSubBackground = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipVSubBackground == null) {
        break missingId;
      }

      // The remaining ids have no mtsub_vip__ prefix and sort after it, so these four are checked
      // last.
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

      // The last lookup. Reaching the return below means every local holds a non-null view of its
      // declared type.
      id = R.id.sub_renewal_management_layout;
      LinearLayout subRenewalManagementLayout = ViewBindings.findChildViewById(rootView, id);
      if (subRenewalManagementLayout == null) {
        break missingId;
      }

      // A root that is a ViewGroup but not a FrameLayout passes every lookup and only fails at
      // this cast, with ClassCastException. A root that is not a ViewGroup never gets this far,
      // because its first lookup finds nothing. The argument order must mirror the constructor's
      // parameter list exactly.
      return new MtsubVipDialogFragmentVipSubXx1Binding((FrameLayout) rootView, contactUsLayout,
          flexBoxLayout, layoutAccount, mtsubVipChannelNameTv, mtsubVipClVipSubDialogCard,
          mtsubVipExplainBottom1, mtsubVipExplainBottom2, mtsubVipExplainBottom3,
          mtsubVipExplainTop1, mtsubVipExplainTop2, mtsubVipExplainTop3,
          mtsubVipIvVipProtocolAgreement, mtsubVipIvVipProtocolAgreementWrap,
          mtsubVipIvVipProtocolExplain2, mtsubVipIvVipProtocolImageBg,
          mtsubVipIvVipProtocolImageBgExplain2, mtsubVipIvVipProtocolLl,
          mtsubVipIvVipProtocolLlll, mtsubVipIvVipSubAvatar, mtsubVipIvVipSubClose,
          mtsubVipIvVipSubException, mtsubVipIvVipSubException2, mtsubVipIvVipSubException2Bg,
          mtsubVipIvVipSubUserAvatar, mtsubVipLlVipSubProductSubmit,
          mtsubVipLlVipSubProtocolAgreementTips, mtsubVipMarketingTipTv,
          mtsubVipOuterShowChannelLl, mtsubVipPayChannelIv, mtsubVipRvVipSubBanner,
          mtsubVipRvVipSubBannerLogo, mtsubVipRvVipSubBannerRv, mtsubVipRvVipSubVipProducts,
          mtsubVipTvFooterContactUs, mtsubVipTvFooterFaq, mtsubVipTvFooterPrivacyPolicy,
          mtsubVipTvFooterRedeemCode, mtsubVipTvFooterResumeBuy, mtsubVipTvFooterResumeBuyFont,
          mtsubVipTvFooterSubRenewalManagement, mtsubVipTvFooterVipAgreement,
          mtsubVipTvVipBottomBg, mtsubVipTvVipProtocolAgreement, mtsubVipTvVipProtocolAgreement2,
          mtsubVipTvVipProtocolAgreementSv, mtsubVipTvVipProtocolBadge,
          mtsubVipTvVipProtocolBadgeExplain2, mtsubVipTvVipProtocolView, mtsubVipTvVipSubBtn,
          mtsubVipTvVipSubBtnLl, mtsubVipTvVipSubProductSubmitSubtitle,
          mtsubVipTvVipSubProductSubmitTitle, mtsubVipTvVipSubProtocolAgreementTipsText,
          mtsubVipTvVipSubRenewalManagement, mtsubVipTvVipSubUserName,
          mtsubVipTvVipSubVipInfo, mtsubVipVFooterLinkDivider1, mtsubVipVFooterLinkDivider2,
          mtsubVipVFooterLinkDivider3, mtsubVipVFooterLinkDivider4, mtsubVipVSubBackground,
          questionLayout, redeemCodeLayout, resumeBuyLayout, subRenewalManagementLayout);
    }
    // getResourceName returns the full package:type/entry form. A missing question_layout, for
    // example, is reported as the resource package name followed by :id/question_layout.
    String missingId = rootView.getResources().getResourceName(id);
    // This is an unchecked exception, so it passes undeclared through both inflate overloads to
    // their callers. Its message joins the fixed prefix with the name resolved on the line above.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
