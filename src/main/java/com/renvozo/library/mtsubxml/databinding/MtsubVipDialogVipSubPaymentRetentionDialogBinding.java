/*
 * Binds the payment retention dialog layout to final, typed references: twenty-two views found
 * among the root's descendants, plus one field that holds the root itself. A caller either uses
 * inflate, which inflates the layout resource and hands the new root to bind, or calls bind
 * directly on a view tree inflated elsewhere. bind looks up each required view in a fixed order
 * and stops at the first one that is absent, throwing an exception that names its id. On success
 * it passes every view to the private constructor, and the resulting instance holds only these
 * references and never changes them.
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
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.library.mtsubxml.R;
import com.renvozo.library.mtsubxml.widget.FontIconView;
import com.renvozo.library.mtsubxml.widget.MarqueeTextView;
import com.renvozo.library.mtsubxml.widget.MtSubGradientBackgroundLayout;

public final class MtsubVipDialogVipSubPaymentRetentionDialogBinding implements ViewBinding {
  /**
   * Exposed through getRoot. bind casts the incoming view to RelativeLayout, so a root of another
   * type fails with a ClassCastException unless a missing view is reported first.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FontIconView btnClose;

  @NonNull
  public final FontIconView btnClose2;

  @NonNull
  public final AppCompatTextView btnPositive;

  @NonNull
  public final LinearLayoutCompat mtsubVipGiftPriceContainer;

  @NonNull
  public final LinearLayoutCompat mtsubVipGiftTitleContainer;

  @NonNull
  public final LinearLayoutCompat mtsubVipIvVipLl;

  @NonNull
  public final FontIconView mtsubVipIvVipProtocolAgreement;

  @NonNull
  public final RelativeLayout mtsubVipIvVipProtocolAgreementWrap;

  @NonNull
  public final MtSubGradientBackgroundLayout mtsubVipLlVipSubProductSubmit;

  @NonNull
  public final TextView mtsubVipTvVipProtocolAgreement;

  @NonNull
  public final AppCompatTextView mtsubVipTvVipSubManagerGiftDay;

  @NonNull
  public final MarqueeTextView mtsubVipTvVipSubManagerGiftNum;

  @NonNull
  public final AppCompatTextView mtsubVipTvVipSubManagerGiftSign;

  @NonNull
  public final AppCompatTextView mtsubVipTvVipSubManagerGiftTitle;

  @NonNull
  public final AppCompatTextView mtsubVipTvVipSubManagerSubTitle;

  @NonNull
  public final ConstraintLayout mtsubVipVipSubRetentionLayout;

  @NonNull
  public final LinearLayout mtsubVipVipSubRetentionLl;

  /**
   * Refers to the same object as rootView, because bind fills it by casting the root rather than
   * by an id lookup.
   */
  @NonNull
  public final RelativeLayout mtsubVipVipSubRetentionRl;

  @NonNull
  public final TextView mtsubVipVipSubRetentionTagTv;

  @NonNull
  public final MtSubGradientBackgroundLayout mtsubVipVipSubRetentionTagTvLl;

  @NonNull
  public final RecyclerView retentionBannerRv;

  @NonNull
  public final TextView tvDialogMessage;

  @NonNull
  public final TextView tvDialogTitle;

  /**
   * Private, so instances come only from bind, which calls this only after every lookup has
   * returned a non-null view; each argument is stored as given.
   */
  private MtsubVipDialogVipSubPaymentRetentionDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull FontIconView btnClose, @NonNull FontIconView btnClose2,
      @NonNull AppCompatTextView btnPositive, @NonNull LinearLayoutCompat mtsubVipGiftPriceContainer,
      @NonNull LinearLayoutCompat mtsubVipGiftTitleContainer,
      @NonNull LinearLayoutCompat mtsubVipIvVipLl,
      @NonNull FontIconView mtsubVipIvVipProtocolAgreement,
      @NonNull RelativeLayout mtsubVipIvVipProtocolAgreementWrap,
      @NonNull MtSubGradientBackgroundLayout mtsubVipLlVipSubProductSubmit,
      @NonNull TextView mtsubVipTvVipProtocolAgreement,
      @NonNull AppCompatTextView mtsubVipTvVipSubManagerGiftDay,
      @NonNull MarqueeTextView mtsubVipTvVipSubManagerGiftNum,
      @NonNull AppCompatTextView mtsubVipTvVipSubManagerGiftSign,
      @NonNull AppCompatTextView mtsubVipTvVipSubManagerGiftTitle,
      @NonNull AppCompatTextView mtsubVipTvVipSubManagerSubTitle,
      @NonNull ConstraintLayout mtsubVipVipSubRetentionLayout,
      @NonNull LinearLayout mtsubVipVipSubRetentionLl, @NonNull RelativeLayout mtsubVipVipSubRetentionRl,
      @NonNull TextView mtsubVipVipSubRetentionTagTv,
      @NonNull MtSubGradientBackgroundLayout mtsubVipVipSubRetentionTagTvLl,
      @NonNull RecyclerView retentionBannerRv, @NonNull TextView tvDialogMessage,
      @NonNull TextView tvDialogTitle) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnClose2 = btnClose2;
    this.btnPositive = btnPositive;
    this.mtsubVipGiftPriceContainer = mtsubVipGiftPriceContainer;
    this.mtsubVipGiftTitleContainer = mtsubVipGiftTitleContainer;
    this.mtsubVipIvVipLl = mtsubVipIvVipLl;
    this.mtsubVipIvVipProtocolAgreement = mtsubVipIvVipProtocolAgreement;
    this.mtsubVipIvVipProtocolAgreementWrap = mtsubVipIvVipProtocolAgreementWrap;
    this.mtsubVipLlVipSubProductSubmit = mtsubVipLlVipSubProductSubmit;
    this.mtsubVipTvVipProtocolAgreement = mtsubVipTvVipProtocolAgreement;
    this.mtsubVipTvVipSubManagerGiftDay = mtsubVipTvVipSubManagerGiftDay;
    this.mtsubVipTvVipSubManagerGiftNum = mtsubVipTvVipSubManagerGiftNum;
    this.mtsubVipTvVipSubManagerGiftSign = mtsubVipTvVipSubManagerGiftSign;
    this.mtsubVipTvVipSubManagerGiftTitle = mtsubVipTvVipSubManagerGiftTitle;
    this.mtsubVipTvVipSubManagerSubTitle = mtsubVipTvVipSubManagerSubTitle;
    this.mtsubVipVipSubRetentionLayout = mtsubVipVipSubRetentionLayout;
    this.mtsubVipVipSubRetentionLl = mtsubVipVipSubRetentionLl;
    this.mtsubVipVipSubRetentionRl = mtsubVipVipSubRetentionRl;
    this.mtsubVipVipSubRetentionTagTv = mtsubVipVipSubRetentionTagTv;
    this.mtsubVipVipSubRetentionTagTvLl = mtsubVipVipSubRetentionTagTvLl;
    this.retentionBannerRv = retentionBannerRv;
    this.tvDialogMessage = tvDialogMessage;
    this.tvDialogTitle = tvDialogTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the caller must add the returned root to a
   * container itself.
   */
  @NonNull
  public static MtsubVipDialogVipSubPaymentRetentionDialogBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, since it is then used directly to add
   * the root. When attachToParent is false, parent may be null and is only passed on to the
   * inflater.
   */
  @NonNull
  public static MtsubVipDialogVipSubPaymentRetentionDialogBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is kept off here so that the returned view is the layout's own root, which bind
    // must search beneath, rather than the parent. A non-null parent still lets the inflater build
    // layout params that suit it. Adding the view to the parent happens in the next step.
    View root = inflater.inflate(R.layout.mtsub_vip__dialog_vip_sub_payment_retention_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the layout's RelativeLayout root. Lookups search only its descendants, and
   * the first absent view is reported as a NullPointerException rather than by returning null.
   */
  @NonNull
  public static MtsubVipDialogVipSubPaymentRetentionDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Each failed lookup breaks out of this labelled block, so the code after the block runs only
    // on failure. When every lookup succeeds, the method returns from inside the block with every
    // local non-null.
    missingId: {
      // id is assigned before each lookup so that, at a break, it still holds the id that failed.
      // Because the checks run in this order, if both btn_close and tv_dialog_title are absent,
      // only btn_close is reported.
      id = R.id.btn_close;
      FontIconView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_close2;
      FontIconView btnClose2 = ViewBindings.findChildViewById(rootView, id);
      if (btnClose2 == null) {
        break missingId;
      }

      id = R.id.btn_positive;
      AppCompatTextView btnPositive = ViewBindings.findChildViewById(rootView, id);
      if (btnPositive == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__gift_price_container;
      LinearLayoutCompat mtsubVipGiftPriceContainer = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipGiftPriceContainer == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__gift_title_container;
      LinearLayoutCompat mtsubVipGiftTitleContainer = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipGiftTitleContainer == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__iv_vip_ll;
      LinearLayoutCompat mtsubVipIvVipLl = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipIvVipLl == null) {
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

      id = R.id.mtsub_vip__ll_vip_sub_product_submit;
      MtSubGradientBackgroundLayout mtsubVipLlVipSubProductSubmit = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipLlVipSubProductSubmit == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__tv_vip_protocol_agreement;
      TextView mtsubVipTvVipProtocolAgreement = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipTvVipProtocolAgreement == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__tv_vip_sub_manager_gift_day;
      AppCompatTextView mtsubVipTvVipSubManagerGiftDay = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipTvVipSubManagerGiftDay == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__tv_vip_sub_manager_gift_num;
      MarqueeTextView mtsubVipTvVipSubManagerGiftNum = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipTvVipSubManagerGiftNum == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__tv_vip_sub_manager_gift_sign;
      AppCompatTextView mtsubVipTvVipSubManagerGiftSign = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipTvVipSubManagerGiftSign == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__tv_vip_sub_manager_gift_title;
      AppCompatTextView mtsubVipTvVipSubManagerGiftTitle = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipTvVipSubManagerGiftTitle == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__tv_vip_sub_manager_sub_title;
      AppCompatTextView mtsubVipTvVipSubManagerSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipTvVipSubManagerSubTitle == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__vip_sub_retention_layout;
      ConstraintLayout mtsubVipVipSubRetentionLayout = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipVipSubRetentionLayout == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__vip_sub_retention_ll;
      LinearLayout mtsubVipVipSubRetentionLl = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipVipSubRetentionLl == null) {
        break missingId;
      }

      // Filled with the root itself instead of a lookup, because findChildViewById searches only
      // the root's descendants and never matches the root.
      RelativeLayout mtsubVipVipSubRetentionRl = (RelativeLayout) rootView;

      id = R.id.mtsub_vip__vip_sub_retention_tag_tv;
      TextView mtsubVipVipSubRetentionTagTv = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipVipSubRetentionTagTv == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__vip_sub_retention_tag_tv_ll;
      MtSubGradientBackgroundLayout mtsubVipVipSubRetentionTagTvLl = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipVipSubRetentionTagTvLl == null) {
        break missingId;
      }

      id = R.id.retention_banner_rv;
      RecyclerView retentionBannerRv = ViewBindings.findChildViewById(rootView, id);
      if (retentionBannerRv == null) {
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

      // Reached only after all twenty-two lookups have passed, so every field is non-null. The
      // root is stored twice, as rootView and as mtsubVipVipSubRetentionRl.
      return new MtsubVipDialogVipSubPaymentRetentionDialogBinding((RelativeLayout) rootView,
          btnClose, btnClose2, btnPositive, mtsubVipGiftPriceContainer, mtsubVipGiftTitleContainer,
          mtsubVipIvVipLl, mtsubVipIvVipProtocolAgreement, mtsubVipIvVipProtocolAgreementWrap,
          mtsubVipLlVipSubProductSubmit, mtsubVipTvVipProtocolAgreement,
          mtsubVipTvVipSubManagerGiftDay, mtsubVipTvVipSubManagerGiftNum,
          mtsubVipTvVipSubManagerGiftSign, mtsubVipTvVipSubManagerGiftTitle,
          mtsubVipTvVipSubManagerSubTitle, mtsubVipVipSubRetentionLayout,
          mtsubVipVipSubRetentionLl, mtsubVipVipSubRetentionRl, mtsubVipVipSubRetentionTagTv,
          mtsubVipVipSubRetentionTagTvLl, retentionBannerRv, tvDialogMessage, tvDialogTitle);
    }
    // Turns the failed numeric id into its full resource name, in package:type/entry form, for
    // example one ending in id/btn_close, so the message names the view.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown so that callers never receive a binding with an unset field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
