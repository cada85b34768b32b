/*
 * Binds the views of the mtsub_my_recharge_item_iab layout to typed final fields, so callers reach
 * each child without repeated lookups. Either inflate overload creates the layout and hands its
 * root to bind, or a caller passes an already inflated root straight to bind. bind looks up the
 * required children in a fixed order and throws on the first one absent, naming it; otherwise it
 * builds one instance whose fields never change. The item layout field and the root are the same
 * object, taken from the root view itself rather than looked up.
 */
package com.renvozo.library.mtsubxml.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.library.mtsubxml.R;
import com.renvozo.library.mtsubxml.widget.FontIconView;
import com.renvozo.library.mtsubxml.widget.MtSubGradientBackgroundLayout;

/**
 * Instances come only from bind, since the constructor is private, so every field is checked
 * before it is set.
 */
public final class MtsubMyRechargeItemIabBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the very object also stored in mtsubItemLayout.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final LinearLayoutCompat mtsubItemLayout;

  @NonNull
  public final FontIconView mtsubMdScartItemCheckbox;

  @NonNull
  public final FrameLayout mtsubMdScartItemCheckboxContainer;

  @NonNull
  public final TextView mtsubVipTvVipSubProductName;

  @NonNull
  public final TextView mtsubVipTvVipSubProductTotalPrice1;

  @NonNull
  public final TextView mtsubVipTvVipSubProductTotalPrice2;

  @NonNull
  public final TextView mtsubVipTvVipSubProductUnit;

  @NonNull
  public final TextView mtsubVipVVipSubProductPromotionBanner;

  @NonNull
  public final MtSubGradientBackgroundLayout mtsubVipVVipSubProductPromotionBannerLayout;

  /**
   * Only stores references; bind has already checked each argument for null before calling this.
   */
  private MtsubMyRechargeItemIabBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull LinearLayoutCompat mtsubItemLayout, @NonNull FontIconView mtsubMdScartItemCheckbox,
      @NonNull FrameLayout mtsubMdScartItemCheckboxContainer,
      @NonNull TextView mtsubVipTvVipSubProductName,
      @NonNull TextView mtsubVipTvVipSubProductTotalPrice1,
      @NonNull TextView mtsubVipTvVipSubProductTotalPrice2,
      @NonNull TextView mtsubVipTvVipSubProductUnit,
      @NonNull TextView mtsubVipVVipSubProductPromotionBanner,
      @NonNull MtSubGradientBackgroundLayout mtsubVipVVipSubProductPromotionBannerLayout) {
    this.rootView = rootView;
    this.mtsubItemLayout = mtsubItemLayout;
    this.mtsubMdScartItemCheckbox = mtsubMdScartItemCheckbox;
    this.mtsubMdScartItemCheckboxContainer = mtsubMdScartItemCheckboxContainer;
    this.mtsubVipTvVipSubProductName = mtsubVipTvVipSubProductName;
    this.mtsubVipTvVipSubProductTotalPrice1 = mtsubVipTvVipSubProductTotalPrice1;
    this.mtsubVipTvVipSubProductTotalPrice2 = mtsubVipTvVipSubProductTotalPrice2;
    this.mtsubVipTvVipSubProductUnit = mtsubVipTvVipSubProductUnit;
    this.mtsubVipVVipSubProductPromotionBanner = mtsubVipVVipSubProductPromotionBanner;
    this.mtsubVipVVipSubProductPromotionBannerLayout = mtsubVipVVipSubProductPromotionBannerLayout;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static MtsubMyRechargeItemIabBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attaching, so the root gets no parent layout params and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MtsubMyRechargeItemIabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach so that it returns the item's own root rather than
    // parent; a given parent still supplies layout params, and attaching is left to addView.
    View root = inflater.inflate(R.layout.mtsub_my_recharge_item_iab, parent, false);
    // When attachToParent is true a non-null parent is required, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MtsubMyRechargeItemIabBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its ID, which names it in the exception.
    int id;
    missingId: {
      // findChildViewById searches only below the root, so the root is cast instead of looked up;
      // a root of another type fails here with ClassCastException.
      LinearLayoutCompat mtsubItemLayout = (LinearLayoutCompat) rootView;

      // id is set before each lookup so that a break leaves it on the missing child; for example,
      // if the checkbox is found but its container is not, control leaves the block with id
      // holding mtsub_md_scart_item_checkbox_container.
      id = R.id.mtsub_md_scart_item_checkbox;
      FontIconView mtsubMdScartItemCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (mtsubMdScartItemCheckbox == null) {
        break missingId;
      }

      id = R.id.mtsub_md_scart_item_checkbox_container;
      FrameLayout mtsubMdScartItemCheckboxContainer = ViewBindings.findChildViewById(rootView, id);
      if (mtsubMdScartItemCheckboxContainer == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__tv_vip_sub_product_name;
      TextView mtsubVipTvVipSubProductName = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipTvVipSubProductName == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__tv_vip_sub_product_total_price1;
      TextView mtsubVipTvVipSubProductTotalPrice1 = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipTvVipSubProductTotalPrice1 == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__tv_vip_sub_product_total_price2;
      TextView mtsubVipTvVipSubProductTotalPrice2 = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipTvVipSubProductTotalPrice2 == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__tv_vip_sub_product_unit;
      TextView mtsubVipTvVipSubProductUnit = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipTvVipSubProductUnit == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__v_vip_sub_product_promotion_banner;
      TextView mtsubVipVVipSubProductPromotionBanner = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipVVipSubProductPromotionBanner == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__v_vip_sub_product_promotion_banner_layout;
      MtSubGradientBackgroundLayout mtsubVipVVipSubProductPromotionBannerLayout = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipVVipSubProductPromotionBannerLayout == null) {
        break missingId;
      }

      // Reached only when all eight lookups found their view; the root goes in twice, as the root
      // and as mtsubItemLayout.
      return new MtsubMyRechargeItemIabBinding((LinearLayoutCompat) rootView, mtsubItemLayout,
          mtsubMdScartItemCheckbox, mtsubMdScartItemCheckboxContainer, mtsubVipTvVipSubProductName,
          mtsubVipTvVipSubProductTotalPrice1, mtsubVipTvVipSubProductTotalPrice2,
          mtsubVipTvVipSubProductUnit, mtsubVipVVipSubProductPromotionBanner,
          mtsubVipVVipSubProductPromotionBannerLayout);
    }
    // Reached only by a break, so id is the first child not found; getResourceName turns it into
    // the full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers therefore get either a fully bound instance or an exception, never a partly filled
    // one.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
