/*
 * Binds the product-item layout to typed view references. inflate builds the view tree from the
 * layout resource and hands it to bind. bind casts the root, finds fourteen descendants by id in a
 * fixed order, and passes them with the root to the private constructor, which stores them in
 * public final fields. The root must be a ConstraintLayout and every listed id must be found,
 * otherwise bind throws before any instance exists, so a caller never receives a binding with a
 * null field. Callers can either inflate a new tree or call bind on a tree that was inflated
 * elsewhere.
 */
package com.renvozo.library.mtsubxml.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

public final class MtsubVipItemVipSubProductBinding implements ViewBinding {
  /**
   * Top of the inflated tree, returned by getRoot; kept private so callers reach it through the
   * ViewBinding contract.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The same object as rootView, because bind casts the root into this field instead of looking it
   * up, so changes made through either reference affect one view.
   */
  @NonNull
  public final ConstraintLayout mtsubItemLayout;

  /**
   * bind fills each of the following public fields from the layout id with the matching snake_case
   * name, for example mtsub_vip__gsl_vip_sub_product_background for this one, so renaming an id in
   * the layout breaks the lookup that fills its field.
   */
  @NonNull
  public final GradientStrokeLayout mtsubVipGslVipSubProductBackground;

  @NonNull
  public final GradientStrokeLayout mtsubVipGslVipSubProductUpBackground;

  @NonNull
  public final TextView mtsubVipTvVipSubProductName;

  @NonNull
  public final TextView mtsubVipTvVipSubProductTotalPrice;

  @NonNull
  public final TextView mtsubVipTvVipSubProductUnitPrice;

  @NonNull
  public final GradientStrokeLayout mtsubVipVVipSubProductLayoutLayout;

  @NonNull
  public final TextView mtsubVipVVipSubProductPromotionBanner;

  @NonNull
  public final MtSubGradientBackgroundLayout mtsubVipVVipSubProductPromotionBannerLayout;

  @NonNull
  public final GradientStrokeLayout mtsubVipVVipSubProductRedpacketLayoutLayout;

  @NonNull
  public final FontIconView mtsubVipVVipSubProductTimeFont;

  @NonNull
  public final MtSubGradientBackgroundLayout mtsubVipVVipSubProductTimeLayout;

  @NonNull
  public final TextView mtsubVipVVipSubProductTimeTv;

  @NonNull
  public final ImageView mtsubVipVipSubProductUpButtonBackgroundIv;

  @NonNull
  public final TextView mtsubVipVipSubProductUpButtonBackgroundTv;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null;
   * the constructor assigns them without further checks.
   */
  private MtsubVipItemVipSubProductBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout mtsubItemLayout,
      @NonNull GradientStrokeLayout mtsubVipGslVipSubProductBackground,
      @NonNull GradientStrokeLayout mtsubVipGslVipSubProductUpBackground,
      @NonNull TextView mtsubVipTvVipSubProductName,
      @NonNull TextView mtsubVipTvVipSubProductTotalPrice,
      @NonNull TextView mtsubVipTvVipSubProductUnitPrice,
      @NonNull GradientStrokeLayout mtsubVipVVipSubProductLayoutLayout,
      @NonNull TextView mtsubVipVVipSubProductPromotionBanner,
      @NonNull MtSubGradientBackgroundLayout mtsubVipVVipSubProductPromotionBannerLayout,
      @NonNull GradientStrokeLayout mtsubVipVVipSubProductRedpacketLayoutLayout,
      @NonNull FontIconView mtsubVipVVipSubProductTimeFont,
      @NonNull MtSubGradientBackgroundLayout mtsubVipVVipSubProductTimeLayout,
      @NonNull TextView mtsubVipVVipSubProductTimeTv,
      @NonNull ImageView mtsubVipVipSubProductUpButtonBackgroundIv,
      @NonNull TextView mtsubVipVipSubProductUpButtonBackgroundTv) {
    this.rootView = rootView;
    this.mtsubItemLayout = mtsubItemLayout;
    this.mtsubVipGslVipSubProductBackground = mtsubVipGslVipSubProductBackground;
    this.mtsubVipGslVipSubProductUpBackground = mtsubVipGslVipSubProductUpBackground;
    this.mtsubVipTvVipSubProductName = mtsubVipTvVipSubProductName;
    this.mtsubVipTvVipSubProductTotalPrice = mtsubVipTvVipSubProductTotalPrice;
    this.mtsubVipTvVipSubProductUnitPrice = mtsubVipTvVipSubProductUnitPrice;
    this.mtsubVipVVipSubProductLayoutLayout = mtsubVipVVipSubProductLayoutLayout;
    this.mtsubVipVVipSubProductPromotionBanner = mtsubVipVVipSubProductPromotionBanner;
    this.mtsubVipVVipSubProductPromotionBannerLayout = mtsubVipVVipSubProductPromotionBannerLayout;
    this.mtsubVipVVipSubProductRedpacketLayoutLayout = mtsubVipVVipSubProductRedpacketLayoutLayout;
    this.mtsubVipVVipSubProductTimeFont = mtsubVipVVipSubProductTimeFont;
    this.mtsubVipVVipSubProductTimeLayout = mtsubVipVVipSubProductTimeLayout;
    this.mtsubVipVVipSubProductTimeTv = mtsubVipVVipSubProductTimeTv;
    this.mtsubVipVipSubProductUpButtonBackgroundIv = mtsubVipVipSubProductUpButtonBackgroundIv;
    this.mtsubVipVipSubProductUpButtonBackgroundTv = mtsubVipVipSubProductUpButtonBackgroundTv;
  }

  /**
   * Returns the ConstraintLayout type instead of plain View, so callers need no cast to use
   * layout-specific methods.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no parent-derived LayoutParams and stays detached
   * until the caller adds it somewhere.
   */
  @NonNull
  public static MtsubVipItemVipSubProductBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MtsubVipItemVipSubProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed but attach is false, which lets the inflater create LayoutParams that
    // suit the parent while the attach step is left to the code below.
    View root = inflater.inflate(R.layout.mtsub_vip__item_vip_sub_product, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup runs in a fixed order, and the first one that returns null leaves the labeled
   * block, so only the first missing id is reported even when several are absent.
   */
  @NonNull
  public static MtsubVipItemVipSubProductBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // The root itself serves as the item layout; a root of any other type fails here with
      // ClassCastException before any id is looked up.
      ConstraintLayout mtsubItemLayout = (ConstraintLayout) rootView;

      id = R.id.mtsub_vip__gsl_vip_sub_product_background;
      // findChildViewById searches beneath rootView and returns the match already typed for the
      // target variable, or null when there is none; the check turns null into a jump past the
      // block.
      GradientStrokeLayout mtsubVipGslVipSubProductBackground = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipGslVipSubProductBackground == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__gsl_vip_sub_product_up_background;
      GradientStrokeLayout mtsubVipGslVipSubProductUpBackground = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipGslVipSubProductUpBackground == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__tv_vip_sub_product_name;
      TextView mtsubVipTvVipSubProductName = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipTvVipSubProductName == null) {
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

      id = R.id.mtsub_vip__v_vip_sub_product_layout_layout;
      GradientStrokeLayout mtsubVipVVipSubProductLayoutLayout = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipVVipSubProductLayoutLayout == null) {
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

      id = R.id.mtsub_vip__v_vip_sub_product_redpacket_layout_layout;
      GradientStrokeLayout mtsubVipVVipSubProductRedpacketLayoutLayout = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipVVipSubProductRedpacketLayoutLayout == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__v_vip_sub_product_time_font;
      FontIconView mtsubVipVVipSubProductTimeFont = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipVVipSubProductTimeFont == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__v_vip_sub_product_time_layout;
      MtSubGradientBackgroundLayout mtsubVipVVipSubProductTimeLayout = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipVVipSubProductTimeLayout == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__v_vip_sub_product_time_tv;
      TextView mtsubVipVVipSubProductTimeTv = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipVVipSubProductTimeTv == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__vip_sub_product_up_button_background_iv;
      ImageView mtsubVipVipSubProductUpButtonBackgroundIv = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipVipSubProductUpButtonBackgroundIv == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__vip_sub_product_up_button_background_tv;
      TextView mtsubVipVipSubProductUpButtonBackgroundTv = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipVipSubProductUpButtonBackgroundTv == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups succeed; the root is cast again for the rootView
      // parameter, so both root fields hold the same ConstraintLayout.
      return new MtsubVipItemVipSubProductBinding((ConstraintLayout) rootView, mtsubItemLayout,
          mtsubVipGslVipSubProductBackground, mtsubVipGslVipSubProductUpBackground,
          mtsubVipTvVipSubProductName, mtsubVipTvVipSubProductTotalPrice,
          mtsubVipTvVipSubProductUnitPrice, mtsubVipVVipSubProductLayoutLayout,
          mtsubVipVVipSubProductPromotionBanner, mtsubVipVVipSubProductPromotionBannerLayout,
          mtsubVipVVipSubProductRedpacketLayoutLayout, mtsubVipVVipSubProductTimeFont,
          mtsubVipVVipSubProductTimeLayout, mtsubVipVVipSubProductTimeTv,
          mtsubVipVipSubProductUpButtonBackgroundIv, mtsubVipVipSubProductUpButtonBackgroundTv);
    }
    // id still holds the value assigned just before the failed lookup. For example, if the time
    // font is absent, id equals R.id.mtsub_vip__v_vip_sub_product_time_font, and getResourceName
    // turns it into its package-qualified resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout that lacks a required view therefore fails here at bind time with the view's name,
    // rather than later at a field access.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
