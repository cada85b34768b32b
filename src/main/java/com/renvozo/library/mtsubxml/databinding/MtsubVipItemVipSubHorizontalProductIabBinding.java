/*
 * Keeps direct references to the child views of one product-card layout, so callers can set
 * prices, banners and the time label without repeated id lookups. Both inflate overloads build the
 * view tree and pass its root to bind. bind can also be called on its own for a view that was
 * inflated elsewhere. bind resolves each required child by id and builds the immutable holder only
 * after all of them are found. The root must be a ConstraintLayout and every listed id must exist
 * below it, or binding throws instead of returning a partial holder.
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

public final class MtsubVipItemVipSubHorizontalProductIabBinding implements ViewBinding {
  /**
   * Refers to the same object as mtsubItemLayout, because bind casts the one root view for both;
   * getRoot hands this reference out.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is the root layout itself, not a child found by id, so it cannot be absent once the cast
   * in bind has succeeded.
   */
  @NonNull
  public final ConstraintLayout mtsubItemLayout;

  @NonNull
  public final GradientStrokeLayout mtsubVipGslVipSubProductBackground;

  /**
   * Typed as plain View, so whatever widget class carries this id in the layout passes the lookup
   * without a cast failure.
   */
  @NonNull
  public final View mtsubVipTvVipSubProductBoxSelect;

  /**
   * Typed as TextView, so the view with this id must be a TextView or a subclass; otherwise the
   * assignment in bind throws ClassCastException.
   */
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
   * Private, so instances come only from bind, which checks every argument before construction.
   */
  private MtsubVipItemVipSubHorizontalProductIabBinding(
      @NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout mtsubItemLayout,
      @NonNull GradientStrokeLayout mtsubVipGslVipSubProductBackground,
      @NonNull View mtsubVipTvVipSubProductBoxSelect, @NonNull TextView mtsubVipTvVipSubProductTotalPrice,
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
  public static MtsubVipItemVipSubHorizontalProductIabBinding inflate(
      @NonNull LayoutInflater inflater
  ) {
    // A null parent means the inflated root gets no layout params from a parent, and the caller
    // must add the view to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MtsubVipItemVipSubHorizontalProductIabBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent
  ) {
    // Inflating with attachToRoot false still lets a non-null parent supply layout params. Adding
    // the view by hand afterwards means bind receives the inflated root; inflate would return the
    // parent instead if it attached the view itself.
    View root = inflater.inflate(R.layout.mtsub_vip__item_vip_sub_horizontal_product_iab, parent, false);
    // A true flag needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MtsubVipItemVipSubHorizontalProductIabBinding bind(@NonNull View rootView) {
    // Any missing child breaks out with its id, which is reported below.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root of another type fails with ClassCastException
      // rather than with a missing-id message.
      ConstraintLayout mtsubItemLayout = (ConstraintLayout) rootView;

      // Lookups run in this fixed order. If both this background and the time label were absent,
      // only this id would appear in the error.
      id = R.id.mtsub_vip__gsl_vip_sub_product_background;
      // findChildViewById returns null when no view below the root has the id, and that null
      // triggers the break.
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

      id = R.id.mtsub_vip__v_vip_sub_product_time_tv;
      TextView mtsubVipVVipSubProductTimeTv = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipVVipSubProductTimeTv == null) {
        break missingId;
      }

      // The root is cast again here, so the rootView field and mtsubItemLayout end up holding the
      // same ConstraintLayout.
      return new MtsubVipItemVipSubHorizontalProductIabBinding((ConstraintLayout) rootView, mtsubItemLayout,
          mtsubVipGslVipSubProductBackground, mtsubVipTvVipSubProductBoxSelect,
          mtsubVipTvVipSubProductTotalPrice, mtsubVipTvVipSubProductUnitPrice,
          mtsubVipVVipSubProductOriginalPrice, mtsubVipVVipSubProductPromotionBanner,
          mtsubVipVVipSubProductPromotionBannerLayout, mtsubVipVVipSubProductTimeFont,
          mtsubVipVVipSubProductTimeTv);
    }
    // id still holds the last value assigned before the break, which is the first required child
    // not found; getResourceName expands it to the full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
