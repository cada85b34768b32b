/*
 * Binds the mtsub_md_recharge layout: a FrameLayout root plus fifteen required children. These
 * include a RecyclerView, several layouts, image views and text views, and the custom
 * FontIconView, MtSubGradientBackgroundLayout and MarqueeTextView widgets. Both inflate overloads
 * inflate the layout and hand the root to bind, which resolves each child by id in the order the
 * fields are declared. If any child is absent, bind throws a NullPointerException naming the first
 * missing id. Every field of a returned instance is therefore non-null and holds the view found in
 * that layout.
 */
package com.renvozo.library.mtsubxml.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public final class MtsubMdRechargeBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which the ViewBinding interface requires.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FontIconView mtsubMdRechargeBack;

  @NonNull
  public final TextView mtsubMdRechargeCount;

  @NonNull
  public final LinearLayoutCompat mtsubMdRechargeLl;

  @NonNull
  public final RecyclerView mtsubMdRechargeRv;

  @NonNull
  public final LinearLayoutCompat mtsubMdScartMainContainer;

  @NonNull
  public final ImageView mtsubMeidouIcon;

  @NonNull
  public final ImageView mtsubVipIvVipProtocolImageBg;

  /**
   * Declared as plain View, so the layout may use any view type for this id without breaking the
   * lookup.
   */
  @NonNull
  public final View mtsubVipIvVipProtocolLine;

  @NonNull
  public final LinearLayout mtsubVipIvVipProtocolLl;

  @NonNull
  public final LinearLayout mtsubVipIvVipProtocolLlll;

  @NonNull
  public final MtSubGradientBackgroundLayout mtsubVipLlVipSubProductSubmit;

  @NonNull
  public final TextView mtsubVipTvVipProtocolAgreement;

  @NonNull
  public final TextView mtsubVipTvVipProtocolBadge;

  /**
   * Must be a MarqueeTextView, or a subclass of it, in the layout for bind to succeed.
   */
  @NonNull
  public final MarqueeTextView mtsubVipTvVipSubProductSubmitSubtitle;

  @NonNull
  public final TextView mtsubVipTvVipSubProductSubmitTitle;

  private MtsubMdRechargeBinding(@NonNull FrameLayout rootView,
      @NonNull FontIconView mtsubMdRechargeBack, @NonNull TextView mtsubMdRechargeCount,
      @NonNull LinearLayoutCompat mtsubMdRechargeLl, @NonNull RecyclerView mtsubMdRechargeRv,
      @NonNull LinearLayoutCompat mtsubMdScartMainContainer, @NonNull ImageView mtsubMeidouIcon,
      @NonNull ImageView mtsubVipIvVipProtocolImageBg, @NonNull View mtsubVipIvVipProtocolLine,
      @NonNull LinearLayout mtsubVipIvVipProtocolLl, @NonNull LinearLayout mtsubVipIvVipProtocolLlll,
      @NonNull MtSubGradientBackgroundLayout mtsubVipLlVipSubProductSubmit,
      @NonNull TextView mtsubVipTvVipProtocolAgreement, @NonNull TextView mtsubVipTvVipProtocolBadge,
      @NonNull MarqueeTextView mtsubVipTvVipSubProductSubmitSubtitle,
      @NonNull TextView mtsubVipTvVipSubProductSubmitTitle) {
    this.rootView = rootView;
    this.mtsubMdRechargeBack = mtsubMdRechargeBack;
    this.mtsubMdRechargeCount = mtsubMdRechargeCount;
    this.mtsubMdRechargeLl = mtsubMdRechargeLl;
    this.mtsubMdRechargeRv = mtsubMdRechargeRv;
    this.mtsubMdScartMainContainer = mtsubMdScartMainContainer;
    this.mtsubMeidouIcon = mtsubMeidouIcon;
    this.mtsubVipIvVipProtocolImageBg = mtsubVipIvVipProtocolImageBg;
    this.mtsubVipIvVipProtocolLine = mtsubVipIvVipProtocolLine;
    this.mtsubVipIvVipProtocolLl = mtsubVipIvVipProtocolLl;
    this.mtsubVipIvVipProtocolLlll = mtsubVipIvVipProtocolLlll;
    this.mtsubVipLlVipSubProductSubmit = mtsubVipLlVipSubProductSubmit;
    this.mtsubVipTvVipProtocolAgreement = mtsubVipTvVipProtocolAgreement;
    this.mtsubVipTvVipProtocolBadge = mtsubVipTvVipProtocolBadge;
    this.mtsubVipTvVipSubProductSubmitSubtitle = mtsubVipTvVipSubProductSubmitSubtitle;
    this.mtsubVipTvVipSubProductSubmitTitle = mtsubVipTvVipSubProductSubmitTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MtsubMdRechargeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MtsubMdRechargeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always false here even when parent is given, so the inflater builds layout
    // params from parent while the root is added by addView below. Parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.mtsub_md_recharge, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MtsubMdRechargeBinding bind(@NonNull View rootView) {
    // Declared outside the labelled block so the error path after it can still read the last id
    // tried.
    int id;
    missingId: {
      // Each step sets id before its lookup. On a break out of missingId, id is the first id in
      // this sequence that was not found, and later lookups are skipped.
      id = R.id.mtsub_md_recharge_back;
      // findChildViewById checks only descendants of rootView and returns null if rootView is not
      // a ViewGroup.
      FontIconView mtsubMdRechargeBack = ViewBindings.findChildViewById(rootView, id);
      if (mtsubMdRechargeBack == null) {
        break missingId;
      }

      id = R.id.mtsub_md_recharge_count;
      TextView mtsubMdRechargeCount = ViewBindings.findChildViewById(rootView, id);
      if (mtsubMdRechargeCount == null) {
        break missingId;
      }

      id = R.id.mtsub_md_recharge_ll;
      LinearLayoutCompat mtsubMdRechargeLl = ViewBindings.findChildViewById(rootView, id);
      if (mtsubMdRechargeLl == null) {
        break missingId;
      }

      id = R.id.mtsub_md_recharge_rv;
      RecyclerView mtsubMdRechargeRv = ViewBindings.findChildViewById(rootView, id);
      if (mtsubMdRechargeRv == null) {
        break missingId;
      }

      id = R.id.mtsub_md_scart_main_container;
      LinearLayoutCompat mtsubMdScartMainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mtsubMdScartMainContainer == null) {
        break missingId;
      }

      id = R.id.mtsub_meidou_icon;
      ImageView mtsubMeidouIcon = ViewBindings.findChildViewById(rootView, id);
      if (mtsubMeidouIcon == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__iv_vip_protocol_image_bg;
      ImageView mtsubVipIvVipProtocolImageBg = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipIvVipProtocolImageBg == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__iv_vip_protocol_line;
      // Any View type satisfies this local, so only absence, not type, can make this step fail.
      View mtsubVipIvVipProtocolLine = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipIvVipProtocolLine == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__iv_vip_protocol_ll;
      LinearLayout mtsubVipIvVipProtocolLl = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipIvVipProtocolLl == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__iv_vip_protocol_llll;
      LinearLayout mtsubVipIvVipProtocolLlll = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipIvVipProtocolLlll == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__ll_vip_sub_product_submit;
      // The lookup result is cast unchecked to the declared local type. A view with this id but of
      // another class throws ClassCastException here instead of breaking out.
      MtSubGradientBackgroundLayout mtsubVipLlVipSubProductSubmit = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipLlVipSubProductSubmit == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__tv_vip_protocol_agreement;
      TextView mtsubVipTvVipProtocolAgreement = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipTvVipProtocolAgreement == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__tv_vip_protocol_badge;
      TextView mtsubVipTvVipProtocolBadge = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipTvVipProtocolBadge == null) {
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

      // Reached only when all fifteen lookups succeeded. The root cast throws ClassCastException
      // if the layout's root is not a FrameLayout.
      return new MtsubMdRechargeBinding((FrameLayout) rootView, mtsubMdRechargeBack,
          mtsubMdRechargeCount, mtsubMdRechargeLl, mtsubMdRechargeRv, mtsubMdScartMainContainer,
          mtsubMeidouIcon, mtsubVipIvVipProtocolImageBg, mtsubVipIvVipProtocolLine,
          mtsubVipIvVipProtocolLl, mtsubVipIvVipProtocolLlll, mtsubVipLlVipSubProductSubmit,
          mtsubVipTvVipProtocolAgreement, mtsubVipTvVipProtocolBadge,
          mtsubVipTvVipSubProductSubmitSubtitle, mtsubVipTvVipSubProductSubmitTitle);
    }
    // Runs only after a break. For example, if the back view is found but mtsub_md_recharge_count
    // is missing, the lookups stop there, id still holds the count id, and getResourceName yields
    // a name ending in id/mtsub_md_recharge_count for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
