/*
 * Inflates or wraps the view tree of the mtsub_vip__activity_vip_sub_nonmerber layout, whose root
 * is a ScrollView, and keeps a typed reference to each of its required child views so callers
 * avoid repeated lookups and casts. Control runs from either inflate overload into bind, which
 * looks up every child by resource ID in a fixed sequence and only then calls the private
 * constructor that stores them in final fields. If any lookup comes back null, bind stops at the
 * first missing ID and throws a NullPointerException naming that resource, so a binding that is
 * returned has every field set. getRoot hands back the ScrollView so it can be shown or attached.
 */
package com.renvozo.library.mtsubxml.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.library.mtsubxml.R;
import com.renvozo.library.mtsubxml.ui.banner.BannerIndicator;
import com.renvozo.library.mtsubxml.widget.FlexBoxLayout;
import com.renvozo.library.mtsubxml.widget.FontIconView;
import com.renvozo.library.mtsubxml.widget.MarqueeTextView;
import com.renvozo.library.mtsubxml.widget.MtSubGradientBackgroundLayout;

/**
 * Implements ViewBinding so code that only knows the interface can still reach the root through
 * getRoot; the class is final and its constructor private, so the static bind method, called
 * directly or through inflate, is the only way to get an instance.
 */
public final class MtsubVipActivityVipSubNonmerberBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot with its ScrollView type; bind casts the root it
   * is given to ScrollView, so a tree whose root is some other view type fails there with a
   * ClassCastException.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout contactUsLayout;

  /**
   * Declared as the layout's own FlexBoxLayout class so its methods are reachable without a cast;
   * if the view at this ID were another class, the assignment in bind would throw
   * ClassCastException instead of returning null.
   */
  @NonNull
  public final FlexBoxLayout flexBoxLayout;

  @NonNull
  public final LinearLayout friendBuyLayout;

  @NonNull
  public final LinearLayoutCompat mtsubActivityLl;

  @NonNull
  public final LinearLayoutCompat mtsubActivityNonmerberCountdownLl;

  @NonNull
  public final TextView mtsubActivityNonmerberCountdownTitle;

  @NonNull
  public final RecyclerView mtsubActivityNonmerberRv;

  /**
   * Typed as BannerIndicator rather than plain View, so the view in the layout at this ID must be
   * that class or a subclass of it for bind to succeed.
   */
  @NonNull
  public final BannerIndicator mtsubActivityTopBannerIndex;

  @NonNull
  public final RecyclerView mtsubActivityTopBannerRv;

  /**
   * FontIconView is the declared type here, so the layout must place that class at this ID; a
   * plain ImageView or TextView there would fail the implicit cast in bind.
   */
  @NonNull
  public final FontIconView mtsubVipIvVipSubClose;

  @NonNull
  public final LinearLayoutCompat mtsubVipLlVipOption;

  /**
   * Typed as MtSubGradientBackgroundLayout, which means the view found under this ID has to be an
   * instance of that class or a subclass for the cast in bind to pass.
   */
  @NonNull
  public final MtSubGradientBackgroundLayout mtsubVipLlVipSubProductSubmit;

  @NonNull
  public final TextView mtsubVipTvDay;

  @NonNull
  public final TextView mtsubVipTvDayDec;

  @NonNull
  public final TextView mtsubVipTvFooterContactUs;

  @NonNull
  public final TextView mtsubVipTvFooterFaq;

  @NonNull
  public final TextView mtsubVipTvFooterFriendBuy;

  @NonNull
  public final TextView mtsubVipTvFooterPrivacyPolicy;

  @NonNull
  public final TextView mtsubVipTvFooterRedeemCode;

  @NonNull
  public final TextView mtsubVipTvFooterResumeBuy;

  @NonNull
  public final TextView mtsubVipTvFooterService;

  @NonNull
  public final TextView mtsubVipTvFooterSubRenewalManagement;

  @NonNull
  public final TextView mtsubVipTvFooterVipAgreement;

  @NonNull
  public final TextView mtsubVipTvHour;

  @NonNull
  public final TextView mtsubVipTvMin;

  @NonNull
  public final TextView mtsubVipTvOption1;

  @NonNull
  public final TextView mtsubVipTvOption2;

  @NonNull
  public final TextView mtsubVipTvSecond;

  /**
   * Declared as AppCompatTextView while most neighbouring labels are plain TextView, so the view
   * at this ID must itself be an AppCompatTextView or subclass; a plain TextView there would make
   * bind throw ClassCastException.
   */
  @NonNull
  public final AppCompatTextView mtsubVipTvVipProtocolAgreement;

  /**
   * MarqueeTextView is the declared type, so callers get its own methods directly; the view found
   * at this ID has to be that class for bind to finish.
   */
  @NonNull
  public final MarqueeTextView mtsubVipTvVipSubProductSubmitSubtitle;

  @NonNull
  public final TextView mtsubVipTvVipSubProductSubmitTitle;

  /**
   * The divider fields use the base View type, so any view class at these IDs satisfies the cast;
   * only their presence is checked.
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
  public final LinearLayout subRenewalManagementLayout;

  /**
   * Parameters arrive in the exact order bind passes them; because many share the TextView, View
   * or LinearLayout type, swapping two arguments of the same type would still compile yet point
   * fields at the wrong views, so the argument list in bind must stay aligned with this one.
   */
  private MtsubVipActivityVipSubNonmerberBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout contactUsLayout, @NonNull FlexBoxLayout flexBoxLayout,
      @NonNull LinearLayout friendBuyLayout, @NonNull LinearLayoutCompat mtsubActivityLl,
      @NonNull LinearLayoutCompat mtsubActivityNonmerberCountdownLl,
      @NonNull TextView mtsubActivityNonmerberCountdownTitle,
      @NonNull RecyclerView mtsubActivityNonmerberRv,
      @NonNull BannerIndicator mtsubActivityTopBannerIndex,
      @NonNull RecyclerView mtsubActivityTopBannerRv, @NonNull FontIconView mtsubVipIvVipSubClose,
      @NonNull LinearLayoutCompat mtsubVipLlVipOption,
      @NonNull MtSubGradientBackgroundLayout mtsubVipLlVipSubProductSubmit,
      @NonNull TextView mtsubVipTvDay, @NonNull TextView mtsubVipTvDayDec,
      @NonNull TextView mtsubVipTvFooterContactUs, @NonNull TextView mtsubVipTvFooterFaq,
      @NonNull TextView mtsubVipTvFooterFriendBuy,
      @NonNull TextView mtsubVipTvFooterPrivacyPolicy, @NonNull TextView mtsubVipTvFooterRedeemCode,
      @NonNull TextView mtsubVipTvFooterResumeBuy, @NonNull TextView mtsubVipTvFooterService,
      @NonNull TextView mtsubVipTvFooterSubRenewalManagement,
      @NonNull TextView mtsubVipTvFooterVipAgreement, @NonNull TextView mtsubVipTvHour,
      @NonNull TextView mtsubVipTvMin, @NonNull TextView mtsubVipTvOption1,
      @NonNull TextView mtsubVipTvOption2, @NonNull TextView mtsubVipTvSecond,
      @NonNull AppCompatTextView mtsubVipTvVipProtocolAgreement,
      @NonNull MarqueeTextView mtsubVipTvVipSubProductSubmitSubtitle,
      @NonNull TextView mtsubVipTvVipSubProductSubmitTitle,
      @NonNull View mtsubVipVFooterLinkDivider1, @NonNull View mtsubVipVFooterLinkDivider2,
      @NonNull View mtsubVipVFooterLinkDivider3, @NonNull View mtsubVipVFooterLinkDivider4,
      @NonNull View mtsubVipVFooterLinkDivider5, @NonNull View mtsubVipVFooterLinkDividerS,
      @NonNull LinearLayout privacyPolicyLayout, @NonNull LinearLayout questionLayout,
      @NonNull LinearLayout redeemCodeLayout, @NonNull LinearLayout resumeBuyLayout,
      @NonNull LinearLayout serviceLayout, @NonNull LinearLayout subRenewalManagementLayout) {
    // No null checks are done here; the non-null guarantee comes entirely from bind having tested
    // every lookup before calling this constructor.
    this.rootView = rootView;
    this.contactUsLayout = contactUsLayout;
    this.flexBoxLayout = flexBoxLayout;
    this.friendBuyLayout = friendBuyLayout;
    this.mtsubActivityLl = mtsubActivityLl;
    this.mtsubActivityNonmerberCountdownLl = mtsubActivityNonmerberCountdownLl;
    this.mtsubActivityNonmerberCountdownTitle = mtsubActivityNonmerberCountdownTitle;
    this.mtsubActivityNonmerberRv = mtsubActivityNonmerberRv;
    this.mtsubActivityTopBannerIndex = mtsubActivityTopBannerIndex;
    this.mtsubActivityTopBannerRv = mtsubActivityTopBannerRv;
    this.mtsubVipIvVipSubClose = mtsubVipIvVipSubClose;
    this.mtsubVipLlVipOption = mtsubVipLlVipOption;
    this.mtsubVipLlVipSubProductSubmit = mtsubVipLlVipSubProductSubmit;
    this.mtsubVipTvDay = mtsubVipTvDay;
    this.mtsubVipTvDayDec = mtsubVipTvDayDec;
    this.mtsubVipTvFooterContactUs = mtsubVipTvFooterContactUs;
    this.mtsubVipTvFooterFaq = mtsubVipTvFooterFaq;
    this.mtsubVipTvFooterFriendBuy = mtsubVipTvFooterFriendBuy;
    this.mtsubVipTvFooterPrivacyPolicy = mtsubVipTvFooterPrivacyPolicy;
    this.mtsubVipTvFooterRedeemCode = mtsubVipTvFooterRedeemCode;
    this.mtsubVipTvFooterResumeBuy = mtsubVipTvFooterResumeBuy;
    this.mtsubVipTvFooterService = mtsubVipTvFooterService;
    this.mtsubVipTvFooterSubRenewalManagement = mtsubVipTvFooterSubRenewalManagement;
    this.mtsubVipTvFooterVipAgreement = mtsubVipTvFooterVipAgreement;
    this.mtsubVipTvHour = mtsubVipTvHour;
    this.mtsubVipTvMin = mtsubVipTvMin;
    this.mtsubVipTvOption1 = mtsubVipTvOption1;
    this.mtsubVipTvOption2 = mtsubVipTvOption2;
    this.mtsubVipTvSecond = mtsubVipTvSecond;
    this.mtsubVipTvVipProtocolAgreement = mtsubVipTvVipProtocolAgreement;
    this.mtsubVipTvVipSubProductSubmitSubtitle = mtsubVipTvVipSubProductSubmitSubtitle;
    this.mtsubVipTvVipSubProductSubmitTitle = mtsubVipTvVipSubProductSubmitTitle;
    this.mtsubVipVFooterLinkDivider1 = mtsubVipVFooterLinkDivider1;
    this.mtsubVipVFooterLinkDivider2 = mtsubVipVFooterLinkDivider2;
    this.mtsubVipVFooterLinkDivider3 = mtsubVipVFooterLinkDivider3;
    this.mtsubVipVFooterLinkDivider4 = mtsubVipVFooterLinkDivider4;
    this.mtsubVipVFooterLinkDivider5 = mtsubVipVFooterLinkDivider5;
    this.mtsubVipVFooterLinkDividerS = mtsubVipVFooterLinkDividerS;
    this.privacyPolicyLayout = privacyPolicyLayout;
    this.questionLayout = questionLayout;
    this.redeemCodeLayout = redeemCodeLayout;
    this.resumeBuyLayout = resumeBuyLayout;
    this.serviceLayout = serviceLayout;
    this.subRenewalManagementLayout = subRenewalManagementLayout;
  }

  /**
   * Overrides ViewBinding.getRoot with the narrower ScrollView return type, so callers holding
   * this class get the scroll container without a cast.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and no attaching, so the root's XML layout parameters are not
   * resolved against any container; the caller places the returned root itself.
   */
  @NonNull
  public static MtsubVipActivityVipSubNonmerberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When parent is non-null it supplies layout parameters for the inflated root; attachToParent
   * decides whether the root is also added to parent before binding.
   */
  @NonNull
  public static MtsubVipActivityVipSubNonmerberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false for attach even when attachToParent is true, because LayoutInflater.inflate
    // returns the parent instead of the inflated root when attaching; keeping false makes root the
    // layout's own ScrollView, which bind needs.
    View root = inflater.inflate(R.layout.mtsub_vip__activity_vip_sub_nonmerber, parent, false);
    // Callers that pass true must also pass a non-null parent; with a null parent this branch
    // throws a NullPointerException from addView before any binding happens.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after the optional addView, so when a required view is missing the exception is
    // thrown with the root already placed inside parent.
    return bind(root);
  }

  /**
   * Also usable on a tree inflated elsewhere, as long as rootView is a ScrollView and contains a
   * view for every required ID below it; each lookup goes through ViewBindings.findChildViewById,
   * whose result is cast to the local variable's type on assignment.
   */
  @NonNull
  public static MtsubVipActivityVipSubNonmerberBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after a break it still holds the ID whose lookup
    // failed, which the error message below turns into a resource name.
    int id;
    // The labeled block ends in a return, so the code after it runs only when one of the breaks
    // fires; each null check jumps straight there with id naming the view that was absent.
    missingId: {
      // Checks run in this fixed order and stop at the first failure, so when several views are
      // missing only the earliest one is reported; for example, with contact_us_layout and
      // question_layout both absent, the message names contact_us_layout only.
      id = R.id.contact_us_layout;
      LinearLayout contactUsLayout = ViewBindings.findChildViewById(rootView, id);
      if (contactUsLayout == null) {
        break missingId;
      }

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

      id = R.id.mtsub_activity_ll;
      LinearLayoutCompat mtsubActivityLl = ViewBindings.findChildViewById(rootView, id);
      if (mtsubActivityLl == null) {
        break missingId;
      }

      id = R.id.mtsub_activity_nonmerber_countdown_ll;
      LinearLayoutCompat mtsubActivityNonmerberCountdownLl = ViewBindings.findChildViewById(rootView, id);
      if (mtsubActivityNonmerberCountdownLl == null) {
        break missingId;
      }

      id = R.id.mtsub_activity_nonmerber_countdown_title;
      TextView mtsubActivityNonmerberCountdownTitle = ViewBindings.findChildViewById(rootView, id);
      if (mtsubActivityNonmerberCountdownTitle == null) {
        break missingId;
      }

      id = R.id.mtsub_activity_nonmerber_rv;
      RecyclerView mtsubActivityNonmerberRv = ViewBindings.findChildViewById(rootView, id);
      if (mtsubActivityNonmerberRv == null) {
        break missingId;
      }

      id = R.id.mtsub_activity_top_banner_index;
      BannerIndicator mtsubActivityTopBannerIndex = ViewBindings.findChildViewById(rootView, id);
      if (mtsubActivityTopBannerIndex == null) {
        break missingId;
      }

      id = R.id.mtsub_activity_top_banner_rv;
      RecyclerView mtsubActivityTopBannerRv = ViewBindings.findChildViewById(rootView, id);
      if (mtsubActivityTopBannerRv == null) {
        break missingId;
      }

      // A view found here that is not a FontIconView throws ClassCastException at this assignment
      // instead of taking the missing-ID path, since that path only handles a null result.
      id = R.id.mtsub_vip__iv_vip_sub_close;
      FontIconView mtsubVipIvVipSubClose = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipIvVipSubClose == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__ll_vip_option;
      LinearLayoutCompat mtsubVipLlVipOption = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipLlVipOption == null) {
        break missingId;
      }

      // Same cast rule as the field: a non-null view of another class fails here rather than being
      // reported as missing.
      id = R.id.mtsub_vip__ll_vip_sub_product_submit;
      MtSubGradientBackgroundLayout mtsubVipLlVipSubProductSubmit = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipLlVipSubProductSubmit == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__tv_day;
      TextView mtsubVipTvDay = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipTvDay == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__tv_day_dec;
      TextView mtsubVipTvDayDec = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipTvDayDec == null) {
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

      id = R.id.mtsub_vip__tv_footer_service;
      TextView mtsubVipTvFooterService = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipTvFooterService == null) {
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

      // This lookup and the three that follow for min, second and day each require their own view;
      // any one being absent aborts the whole bind.
      id = R.id.mtsub_vip__tv_hour;
      TextView mtsubVipTvHour = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipTvHour == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__tv_min;
      TextView mtsubVipTvMin = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipTvMin == null) {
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

      id = R.id.mtsub_vip__tv_second;
      TextView mtsubVipTvSecond = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipTvSecond == null) {
        break missingId;
      }

      // A layout that puts a plain TextView at this ID passes the null check logic but fails the
      // cast to AppCompatTextView on assignment.
      id = R.id.mtsub_vip__tv_vip_protocol_agreement;
      AppCompatTextView mtsubVipTvVipProtocolAgreement = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipTvVipProtocolAgreement == null) {
        break missingId;
      }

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

      // The last divider differs from the numbered ones only in its ID; it is required like the
      // others, so leaving it out of the layout makes bind throw.
      id = R.id.mtsub_vip__v_footer_link_divider_s;
      View mtsubVipVFooterLinkDividerS = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipVFooterLinkDividerS == null) {
        break missingId;
      }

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

      // Final lookup in the sequence; reaching past this check means every earlier local is
      // non-null, which is what the constructor relies on.
      id = R.id.sub_renewal_management_layout;
      LinearLayout subRenewalManagementLayout = ViewBindings.findChildViewById(rootView, id);
      if (subRenewalManagementLayout == null) {
        break missingId;
      }

      // The cast of rootView to ScrollView happens only after every child lookup has succeeded, so
      // a wrong root type surfaces as ClassCastException here rather than as a missing-ID error.
      return new MtsubVipActivityVipSubNonmerberBinding((ScrollView) rootView, contactUsLayout,
          flexBoxLayout, friendBuyLayout, mtsubActivityLl, mtsubActivityNonmerberCountdownLl,
          mtsubActivityNonmerberCountdownTitle, mtsubActivityNonmerberRv,
          mtsubActivityTopBannerIndex, mtsubActivityTopBannerRv, mtsubVipIvVipSubClose,
          mtsubVipLlVipOption, mtsubVipLlVipSubProductSubmit, mtsubVipTvDay, mtsubVipTvDayDec,
          mtsubVipTvFooterContactUs, mtsubVipTvFooterFaq, mtsubVipTvFooterFriendBuy,
          mtsubVipTvFooterPrivacyPolicy, mtsubVipTvFooterRedeemCode, mtsubVipTvFooterResumeBuy,
          mtsubVipTvFooterService, mtsubVipTvFooterSubRenewalManagement,
          mtsubVipTvFooterVipAgreement, mtsubVipTvHour, mtsubVipTvMin, mtsubVipTvOption1,
          mtsubVipTvOption2, mtsubVipTvSecond, mtsubVipTvVipProtocolAgreement,
          mtsubVipTvVipSubProductSubmitSubtitle, mtsubVipTvVipSubProductSubmitTitle,
          mtsubVipVFooterLinkDivider1, mtsubVipVFooterLinkDivider2, mtsubVipVFooterLinkDivider3,
          mtsubVipVFooterLinkDivider4, mtsubVipVFooterLinkDivider5, mtsubVipVFooterLinkDividerS,
          privacyPolicyLayout, questionLayout, redeemCodeLayout, resumeBuyLayout, serviceLayout,
          subRenewalManagementLayout);
    }
    // Reached only through a break; getResourceName returns the full package:type/entry form of
    // the failed ID, so the message identifies the exact view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    // Missing views are reported as NullPointerException, so callers that want to recover from an
    // incomplete layout have to catch that exception type rather than a dedicated one.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
