/*
 * Holds typed references to the views of the mtsub_md_recharge_item2 layout, so callers reach them
 * without their own id lookups. Both inflate overloads build the view tree and pass its root to
 * bind, which resolves each required child by id before calling the private constructor, so no
 * instance exists with a view missing. The root ConstraintLayout is exposed twice, through getRoot
 * and as mtsubItemLayout. All fields are final and set once, so a binding stays tied to the one
 * tree it was built from.
 */
package com.renvozo.library.mtsubxml.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.library.mtsubxml.R;
import com.renvozo.library.mtsubxml.widget.GradientStrokeLayout;
import com.renvozo.library.mtsubxml.widget.MtSubGradientBackgroundLayout;

/**
 * Instances come only from bind, because the constructor is private; getRoot satisfies ViewBinding
 * so generic code can reach the tree.
 */
public final class MtsubMdRechargeItem2Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as the root: bind takes it by casting rootView, not by a child lookup.
   */
  @NonNull
  public final ConstraintLayout mtsubItemLayout;

  @NonNull
  public final ImageView mtsubMeidouIcon;

  @NonNull
  public final GradientStrokeLayout mtsubVipGslVipSubProductBackground;

  @NonNull
  public final LinearLayoutCompat mtsubVipGslVipSubProductLl;

  @NonNull
  public final TextView mtsubVipTvVipSubProductName;

  @NonNull
  public final TextView mtsubVipTvVipSubProductTotalPrice;

  @NonNull
  public final TextView mtsubVipVVipSubProductPromotionBanner;

  @NonNull
  public final MtSubGradientBackgroundLayout mtsubVipVVipSubProductPromotionBannerLayout;

  private MtsubMdRechargeItem2Binding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout mtsubItemLayout, @NonNull ImageView mtsubMeidouIcon,
      @NonNull GradientStrokeLayout mtsubVipGslVipSubProductBackground,
      @NonNull LinearLayoutCompat mtsubVipGslVipSubProductLl,
      @NonNull TextView mtsubVipTvVipSubProductName,
      @NonNull TextView mtsubVipTvVipSubProductTotalPrice,
      @NonNull TextView mtsubVipVVipSubProductPromotionBanner,
      @NonNull MtSubGradientBackgroundLayout mtsubVipVVipSubProductPromotionBannerLayout) {
    this.rootView = rootView;
    this.mtsubItemLayout = mtsubItemLayout;
    this.mtsubMeidouIcon = mtsubMeidouIcon;
    this.mtsubVipGslVipSubProductBackground = mtsubVipGslVipSubProductBackground;
    this.mtsubVipGslVipSubProductLl = mtsubVipGslVipSubProductLl;
    this.mtsubVipTvVipSubProductName = mtsubVipTvVipSubProductName;
    this.mtsubVipTvVipSubProductTotalPrice = mtsubVipTvVipSubProductTotalPrice;
    this.mtsubVipVVipSubProductPromotionBanner = mtsubVipVVipSubProductPromotionBanner;
    this.mtsubVipVVipSubProductPromotionBannerLayout = mtsubVipVVipSubProductPromotionBannerLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MtsubMdRechargeItem2Binding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no container-specific layout params and stays detached until
    // the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MtsubMdRechargeItem2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params that suit it; attaching is
    // kept false and done by addView afterwards, so bind always receives the inflated root, not
    // the parent.
    View root = inflater.inflate(R.layout.mtsub_md_recharge_item2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MtsubMdRechargeItem2Binding bind(@NonNull View rootView) {
    // Any missing child view breaks out of the block so its id can be reported.
    int id;
    missingId: {
      // If rootView is not a ConstraintLayout this cast throws ClassCastException before any child
      // is looked up.
      ConstraintLayout mtsubItemLayout = (ConstraintLayout) rootView;

      id = R.id.mtsub_meidou_icon;
      // findChildViewById searches below rootView; a view found under this id but of another type
      // fails with ClassCastException here instead of reaching the missing-view report.
      ImageView mtsubMeidouIcon = ViewBindings.findChildViewById(rootView, id);
      if (mtsubMeidouIcon == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__gsl_vip_sub_product_background;
      GradientStrokeLayout mtsubVipGslVipSubProductBackground = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipGslVipSubProductBackground == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__gsl_vip_sub_product_ll;
      LinearLayoutCompat mtsubVipGslVipSubProductLl = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipGslVipSubProductLl == null) {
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

      // Reached only when all seven lookups returned a view, so every argument is non-null.
      return new MtsubMdRechargeItem2Binding((ConstraintLayout) rootView, mtsubItemLayout,
          mtsubMeidouIcon, mtsubVipGslVipSubProductBackground, mtsubVipGslVipSubProductLl,
          mtsubVipTvVipSubProductName, mtsubVipTvVipSubProductTotalPrice,
          mtsubVipVVipSubProductPromotionBanner, mtsubVipVVipSubProductPromotionBannerLayout);
    }
    // id still holds the value assigned just before the break, which is the first missing view in
    // lookup order; for example, if both the icon and the promotion banner are absent, checking
    // stops at the icon and the message ends with its full name, of the form
    // package:id/mtsub_meidou_icon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
