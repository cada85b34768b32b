/*
 * Binds the mtsub_red_packet_page_item layout: a gradient background layout, three text views and
 * two LinearLayoutCompat fields, one of which is the root itself. The inflate overloads create the
 * layout and call bind, which finds the children in a fixed order and throws naming the first
 * missing one. Unlike MtsubRedPacketPageItemOneBinding, the ll field here is the root rather than
 * a child found by ID, so this layout needs no view with that ID below its root.
 */
package com.renvozo.library.mtsubxml.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.library.mtsubxml.R;
import com.renvozo.library.mtsubxml.widget.MtSubGradientBackgroundLayout;

public final class MtsubRedPacketPageItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final MtSubGradientBackgroundLayout mtsubVipVVipSubProductPromotionOffBannerLayout;

  @NonNull
  public final TextView mtsubVipVipSubRedItemBadgeTv;

  @NonNull
  public final TextView mtsubVipVipSubRedItemDec;

  @NonNull
  public final TextView mtsubVipVipSubRedItemDec2;

  @NonNull
  public final LinearLayoutCompat mtsubVipVipSubRedItemLl;

  @NonNull
  public final LinearLayoutCompat mtsubVipVipSubRedItemLll;

  /**
   * Private; each argument has already been found or cast in bind.
   */
  private MtsubRedPacketPageItemBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull MtSubGradientBackgroundLayout mtsubVipVVipSubProductPromotionOffBannerLayout,
      @NonNull TextView mtsubVipVipSubRedItemBadgeTv,
      @NonNull TextView mtsubVipVipSubRedItemDec, @NonNull TextView mtsubVipVipSubRedItemDec2,
      @NonNull LinearLayoutCompat mtsubVipVipSubRedItemLl,
      @NonNull LinearLayoutCompat mtsubVipVipSubRedItemLll) {
    this.rootView = rootView;
    this.mtsubVipVVipSubProductPromotionOffBannerLayout = mtsubVipVVipSubProductPromotionOffBannerLayout;
    this.mtsubVipVipSubRedItemBadgeTv = mtsubVipVipSubRedItemBadgeTv;
    this.mtsubVipVipSubRedItemDec = mtsubVipVipSubRedItemDec;
    this.mtsubVipVipSubRedItemDec2 = mtsubVipVipSubRedItemDec2;
    this.mtsubVipVipSubRedItemLl = mtsubVipVipSubRedItemLl;
    this.mtsubVipVipSubRedItemLll = mtsubVipVipSubRedItemLll;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static MtsubRedPacketPageItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching the result.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MtsubRedPacketPageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the returned view is this layout's root; addView then attaches
    // it only when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.mtsub_red_packet_page_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MtsubRedPacketPageItemBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its ID, which names it in the exception.
    int id;
    missingId: {
      // id is set before every lookup so that a break leaves it on the child not found; if the
      // gradient layout is missing, the very first break names
      // mtsub_vip__v_vip_sub_product_promotion_off_banner_layout.
      id = R.id.mtsub_vip__v_vip_sub_product_promotion_off_banner_layout;
      MtSubGradientBackgroundLayout mtsubVipVVipSubProductPromotionOffBannerLayout = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipVVipSubProductPromotionOffBannerLayout == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__vip_sub_red_item_badge_tv;
      TextView mtsubVipVipSubRedItemBadgeTv = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipVipSubRedItemBadgeTv == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__vip_sub_red_item_dec;
      TextView mtsubVipVipSubRedItemDec = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipVipSubRedItemDec == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__vip_sub_red_item_dec2;
      TextView mtsubVipVipSubRedItemDec2 = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipVipSubRedItemDec2 == null) {
        break missingId;
      }

      // The root fills this field, since findChildViewById does not match the root itself; it
      // cannot be missing, and no break can occur before id is next assigned.
      LinearLayoutCompat mtsubVipVipSubRedItemLl = (LinearLayoutCompat) rootView;

      id = R.id.mtsub_vip__vip_sub_red_item_lll;
      LinearLayoutCompat mtsubVipVipSubRedItemLll = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipVipSubRedItemLll == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded; the root is passed both as the root and as
      // mtsubVipVipSubRedItemLl.
      return new MtsubRedPacketPageItemBinding((LinearLayoutCompat) rootView,
          mtsubVipVVipSubProductPromotionOffBannerLayout, mtsubVipVipSubRedItemBadgeTv,
          mtsubVipVipSubRedItemDec, mtsubVipVipSubRedItemDec2, mtsubVipVipSubRedItemLl,
          mtsubVipVipSubRedItemLll);
    }
    // Only a break gets here, so id names the first absent child in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
