/*
 * Binds one horizontal product item layout, mtsub_vip__item_vip_sub_horizontal_product, to typed
 * references for its price, promotion banner, time and selection views. inflate expands the item
 * without attaching it and passes the root to bind. bind casts that root to ConstraintLayout,
 * fills one field from the root itself and looks up the other nine views by id. It then either
 * returns the binding or throws, naming the first missing id. All fields are final and assigned
 * once in the private constructor.
 */
package com.renvozo.library.mtsubxml.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.library.mtsubxml.R;
import com.renvozo.library.mtsubxml.widget.FontIconView;
import com.renvozo.library.mtsubxml.widget.GradientStrokeLayout;
import com.renvozo.library.mtsubxml.widget.MtSubGradientBackgroundLayout;

public final class MtsubVipItemVipSubHorizontalProductBinding implements ViewBinding {
  /**
   * The item's top view, returned by getRoot().
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView, because bind assigns the root here without a lookup.
   */
  @NonNull
  public final ConstraintLayout mtsubItemLayout;

  @NonNull
  public final GradientStrokeLayout mtsubVipGslVipSubProductBackground;

  /**
   * Declared as a plain View, so any widget type with this id satisfies it.
   */
  @NonNull
  public final View mtsubVipTvVipSubProductBoxSelect;

  @NonNull
  public final TextView mtsubVipTvVipSubProductTotalPrice;

  @NonNull
  public final TextView mtsubVipTvVipSubProductUnitPrice;

  @NonNull
  public final TextView mtsubVipVVipSubProductOriginalPrice;

  @NonNull
  public final TextView mtsubVipVVipSubProductPromotionBanner;

  @NonNull
  public final MtSubGradientBackgroundLayout mtsubVipVVipSubProductPromotionBannerLayout;

  @NonNull
  public final FontIconView mtsubVipVVipSubProductTimeFont;

  @NonNull
  public final TextView mtsubVipVVipSubProductTimeTv;

  /**
   * Private; bind is the only route to it, and only after every view has been found.
   */
  private MtsubVipItemVipSubHorizontalProductBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout mtsubItemLayout,
      @NonNull GradientStrokeLayout mtsubVipGslVipSubProductBackground,
      @NonNull View mtsubVipTvVipSubProductBoxSelect,
      @NonNull TextView mtsubVipTvVipSubProductTotalPrice,
      @NonNull TextView mtsubVipTvVipSubProductUnitPrice,
      @NonNull TextView mtsubVipVVipSubProductOriginalPrice,
      @NonNull TextView mtsubVipVVipSubProductPromotionBanner,
      @NonNull MtSubGradientBackgroundLayout mtsubVipVVipSubProductPromotionBannerLayout,
      @NonNull FontIconView mtsubVipVVipSubProductTimeFont,
      @NonNull TextView mtsubVipVVipSubProductTimeTv) {
    this.rootView = rootView;
    this.mtsubItemLayout = mtsubItemLayout;
    this.mtsubVipGslVipSubProductBackground = mtsubVipGslVipSubProductBackground;
    this.mtsubVipTvVipSubProductBoxSelect = mtsubVipTvVipSubProductBoxSelect;
    this.mtsubVipTvVipSubProductTotalPrice = mtsubVipTvVipSubProductTotalPrice;
    this.mtsubVipTvVipSubProductUnitPrice = mtsubVipTvVipSubProductUnitPrice;
    this.mtsubVipVVipSubProductOriginalPrice = mtsubVipVVipSubProductOriginalPrice;
    this.mtsubVipVVipSubProductPromotionBanner = mtsubVipVVipSubProductPromotionBanner;
    this.mtsubVipVVipSubProductPromotionBannerLayout = mtsubVipVVipSubProductPromotionBannerLayout;
    this.mtsubVipVVipSubProductTimeFont = mtsubVipVVipSubProductTimeFont;
    this.mtsubVipVVipSubProductTimeTv = mtsubVipVVipSubProductTimeTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MtsubVipItemVipSubHorizontalProductBinding inflate(
      @NonNull LayoutInflater inflater) {
    // No parent, so the item gets no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MtsubVipItemVipSubHorizontalProductBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the call returns the item's own root, which bind requires; any
    // parent still shapes its layout params.
    View root = inflater.inflate(R.layout.mtsub_vip__item_vip_sub_horizontal_product, parent, false);
    // Calling with attachToParent true and a null parent throws at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MtsubVipItemVipSubHorizontalProductBinding bind(@NonNull View rootView) {
    // Each lookup stores its id so the first missing view can be reported by name.
    int id;
    missingId: {
      // The root fills this field by cast, not lookup, so it cannot trigger the missing-view path;
      // a root that is not a ConstraintLayout throws ClassCastException instead.
      ConstraintLayout mtsubItemLayout = (ConstraintLayout) rootView;

      id = R.id.mtsub_vip__gsl_vip_sub_product_background;
      // Searches among the views under rootView; null means the layout has no view with this id.
      GradientStrokeLayout mtsubVipGslVipSubProductBackground = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipGslVipSubProductBackground == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__tv_vip_sub_product_box_select;
      View mtsubVipTvVipSubProductBoxSelect = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipTvVipSubProductBoxSelect == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__tv_vip_sub_product_total_price;
      TextView mtsubVipTvVipSubProductTotalPrice = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipTvVipSubProductTotalPrice == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__tv_vip_sub_product_unit_price;
      TextView mtsubVipTvVipSubProductUnitPrice = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipTvVipSubProductUnitPrice == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__v_vip_sub_product_original_price;
      TextView mtsubVipVVipSubProductOriginalPrice = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipVVipSubProductOriginalPrice == null) {
        break missingId;
      }

      // The banner text and its layout are separate required views, so a layout holding only one
      // of them fails here or at the next lookup.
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

      id = R.id.mtsub_vip__v_vip_sub_product_time_font;
      FontIconView mtsubVipVVipSubProductTimeFont = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipVVipSubProductTimeFont == null) {
        break missingId;
      }

      // Final lookup; passing it means all nine looked-up views exist.
      id = R.id.mtsub_vip__v_vip_sub_product_time_tv;
      TextView mtsubVipVVipSubProductTimeTv = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipVVipSubProductTimeTv == null) {
        break missingId;
      }

      // Casts rootView again for the root field, so rootView and mtsubItemLayout refer to one
      // object.
      return new MtsubVipItemVipSubHorizontalProductBinding((ConstraintLayout) rootView,
          mtsubItemLayout, mtsubVipGslVipSubProductBackground, mtsubVipTvVipSubProductBoxSelect,
          mtsubVipTvVipSubProductTotalPrice, mtsubVipTvVipSubProductUnitPrice,
          mtsubVipVVipSubProductOriginalPrice, mtsubVipVVipSubProductPromotionBanner,
          mtsubVipVVipSubProductPromotionBannerLayout, mtsubVipVVipSubProductTimeFont,
          mtsubVipVVipSubProductTimeTv);
    }
    // id still holds the failed lookup, so getResourceName yields a name such as
    // id/mtsub_vip__v_vip_sub_product_time_font when the time icon is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception names that view, which ties a gap between layout and binding to one exact id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
