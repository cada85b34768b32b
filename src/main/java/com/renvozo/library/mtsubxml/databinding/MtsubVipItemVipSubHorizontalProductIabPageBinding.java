/*
 * Holds the eighteen required child views of a product page card with a checkbox, a switch row,
 * price texts, description rows and two promotion banners, so callers use fields instead of
 * searching by id. inflate builds the view tree from the layout resource and passes its root to
 * bind. bind looks up each child in a fixed order and constructs the holder only once all of them
 * are present. Unlike the smaller card binding, the root is exposed only through getRoot and is
 * cast only at the very end of bind. A missing child, or a root that is not a ConstraintLayout,
 * makes binding throw, so callers never get a partly filled holder.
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
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.library.mtsubxml.R;
import com.renvozo.library.mtsubxml.widget.FontIconView;
import com.renvozo.library.mtsubxml.widget.GradientStrokeLayout;
import com.renvozo.library.mtsubxml.widget.MtSubGradientBackgroundLayout;

public final class MtsubVipItemVipSubHorizontalProductIabPageBinding implements ViewBinding {
  /**
   * Obtained by casting the view passed to bind. This holder has no separate public field for the
   * root.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Bound as FontIconView, so the view with this id must be that class or a subclass, or the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final FontIconView mtsubMdScartItemCheckbox;

  /**
   * Looked up and stored on its own; bind does not check how this container relates to the
   * checkbox in the tree.
   */
  @NonNull
  public final FrameLayout mtsubMdScartItemCheckboxContainer;

  @NonNull
  public final GradientStrokeLayout mtsubVipGslVipSubProductBackground;

  /**
   * The Ll and Lll fields come from two distinct ids, and bind requires each one separately, so
   * removing either from the layout breaks binding.
   */
  @NonNull
  public final LinearLayoutCompat mtsubVipLlVipSubProductTopDecLl;

  @NonNull
  public final LinearLayoutCompat mtsubVipLlVipSubProductTopDecLll;

  @NonNull
  public final LinearLayoutCompat mtsubVipLlVipSubProductTopLl;

  /**
   * Only the reference is stored; checked state and listeners are left entirely to the caller.
   */
  @NonNull
  public final SwitchCompat mtsubVipSwVipSubProductBSwitch;

  /**
   * Typed as GradientStrokeLayout, so the layout must declare that class, or a subclass, for this
   * id.
   */
  @NonNull
  public final GradientStrokeLayout mtsubVipSwVipSubProductBSwitchLl;

  @NonNull
  public final TextView mtsubVipTvVipSubProductTotalPrice;

  /**
   * A second total-price text with its own id, required alongside the first one.
   */
  @NonNull
  public final TextView mtsubVipTvVipSubProductTotalPrice2;

  @NonNull
  public final TextView mtsubVipTvVipSubProductUnitPrice;

  @NonNull
  public final TextView mtsubVipVVipSubProductBDec;

  /**
   * One of three GradientStrokeLayout fields; each is matched by its own id, never by type.
   */
  @NonNull
  public final GradientStrokeLayout mtsubVipVVipSubProductBLayout;

  @NonNull
  public final TextView mtsubVipVVipSubProductOffPromotionBanner;

  @NonNull
  public final TextView mtsubVipVVipSubProductPromotionBanner;

  @NonNull
  public final MtSubGradientBackgroundLayout mtsubVipVVipSubProductPromotionBannerLayout;

  /**
   * Second gradient banner layout with its own id; bind requires this one and the promotion banner
   * layout independently.
   */
  @NonNull
  public final MtSubGradientBackgroundLayout mtsubVipVVipSubProductPromotionOffBannerLayout;

  @NonNull
  public final TextView mtsubVipVVipSubProductTopDec;

  /**
   * Several parameters share a type: seven TextViews, three GradientStrokeLayouts, three
   * LinearLayoutCompats and two MtSubGradientBackgroundLayouts. Swapping two of the same type in
   * the call from bind would still compile but would bind the wrong views, so the argument order
   * there must match this list.
   */
  private MtsubVipItemVipSubHorizontalProductIabPageBinding(
      @NonNull ConstraintLayout rootView, @NonNull FontIconView mtsubMdScartItemCheckbox,
      @NonNull FrameLayout mtsubMdScartItemCheckboxContainer,
      @NonNull GradientStrokeLayout mtsubVipGslVipSubProductBackground,
      @NonNull LinearLayoutCompat mtsubVipLlVipSubProductTopDecLl,
      @NonNull LinearLayoutCompat mtsubVipLlVipSubProductTopDecLll,
      @NonNull LinearLayoutCompat mtsubVipLlVipSubProductTopLl,
      @NonNull SwitchCompat mtsubVipSwVipSubProductBSwitch,
      @NonNull GradientStrokeLayout mtsubVipSwVipSubProductBSwitchLl,
      @NonNull TextView mtsubVipTvVipSubProductTotalPrice,
      @NonNull TextView mtsubVipTvVipSubProductTotalPrice2,
      @NonNull TextView mtsubVipTvVipSubProductUnitPrice,
      @NonNull TextView mtsubVipVVipSubProductBDec,
      @NonNull GradientStrokeLayout mtsubVipVVipSubProductBLayout,
      @NonNull TextView mtsubVipVVipSubProductOffPromotionBanner,
      @NonNull TextView mtsubVipVVipSubProductPromotionBanner,
      @NonNull MtSubGradientBackgroundLayout mtsubVipVVipSubProductPromotionBannerLayout,
      @NonNull MtSubGradientBackgroundLayout mtsubVipVVipSubProductPromotionOffBannerLayout,
      @NonNull TextView mtsubVipVVipSubProductTopDec) {
    this.rootView = rootView;
    this.mtsubMdScartItemCheckbox = mtsubMdScartItemCheckbox;
    this.mtsubMdScartItemCheckboxContainer = mtsubMdScartItemCheckboxContainer;
    this.mtsubVipGslVipSubProductBackground = mtsubVipGslVipSubProductBackground;
    this.mtsubVipLlVipSubProductTopDecLl = mtsubVipLlVipSubProductTopDecLl;
    this.mtsubVipLlVipSubProductTopDecLll = mtsubVipLlVipSubProductTopDecLll;
    this.mtsubVipLlVipSubProductTopLl = mtsubVipLlVipSubProductTopLl;
    this.mtsubVipSwVipSubProductBSwitch = mtsubVipSwVipSubProductBSwitch;
    this.mtsubVipSwVipSubProductBSwitchLl = mtsubVipSwVipSubProductBSwitchLl;
    this.mtsubVipTvVipSubProductTotalPrice = mtsubVipTvVipSubProductTotalPrice;
    this.mtsubVipTvVipSubProductTotalPrice2 = mtsubVipTvVipSubProductTotalPrice2;
    this.mtsubVipTvVipSubProductUnitPrice = mtsubVipTvVipSubProductUnitPrice;
    this.mtsubVipVVipSubProductBDec = mtsubVipVVipSubProductBDec;
    this.mtsubVipVVipSubProductBLayout = mtsubVipVVipSubProductBLayout;
    this.mtsubVipVVipSubProductOffPromotionBanner = mtsubVipVVipSubProductOffPromotionBanner;
    this.mtsubVipVVipSubProductPromotionBanner = mtsubVipVVipSubProductPromotionBanner;
    this.mtsubVipVVipSubProductPromotionBannerLayout = mtsubVipVVipSubProductPromotionBannerLayout;
    this.mtsubVipVVipSubProductPromotionOffBannerLayout = mtsubVipVVipSubProductPromotionOffBannerLayout;
    this.mtsubVipVVipSubProductTopDec = mtsubVipVVipSubProductTopDec;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MtsubVipItemVipSubHorizontalProductIabPageBinding inflate(
      @NonNull LayoutInflater inflater
  ) {
    // Inflates with no parent, so the root has no layout params from a container until the caller
    // adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MtsubVipItemVipSubHorizontalProductIabPageBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent
  ) {
    // attachToRoot is false so that bind gets the inflated root rather than the parent, while a
    // non-null parent can still supply layout params.
    View root = inflater.inflate(R.layout.mtsub_vip__item_vip_sub_horizontal_product_iab_page, parent, false);
    // Passing true with a null parent throws, because addView is called on the parent directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MtsubVipItemVipSubHorizontalProductIabPageBinding bind(@NonNull View rootView) {
    // Any missing child breaks out with its id, which is reported below.
    int id;
    missingId: {
      // The checkbox is checked first, so if it is missing it is the id reported, even when later
      // children are missing too.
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

      // This id constant is also used by the smaller card binding. Each lookup searches only below
      // the root it is given, so sharing ids across the two layouts does not mix up their views.
      id = R.id.mtsub_vip__gsl_vip_sub_product_background;
      GradientStrokeLayout mtsubVipGslVipSubProductBackground = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipGslVipSubProductBackground == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__ll_vip_sub_product_top_dec_ll;
      LinearLayoutCompat mtsubVipLlVipSubProductTopDecLl = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipLlVipSubProductTopDecLl == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__ll_vip_sub_product_top_dec_lll;
      LinearLayoutCompat mtsubVipLlVipSubProductTopDecLll = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipLlVipSubProductTopDecLll == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__ll_vip_sub_product_top_ll;
      LinearLayoutCompat mtsubVipLlVipSubProductTopLl = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipLlVipSubProductTopLl == null) {
        break missingId;
      }

      // Bound as SwitchCompat, so a plain platform Switch with this id would fail the assignment
      // cast.
      id = R.id.mtsub_vip__sw_vip_sub_product_b_switch;
      SwitchCompat mtsubVipSwVipSubProductBSwitch = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipSwVipSubProductBSwitch == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__sw_vip_sub_product_b_switch_ll;
      GradientStrokeLayout mtsubVipSwVipSubProductBSwitchLl = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipSwVipSubProductBSwitchLl == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__tv_vip_sub_product_total_price;
      TextView mtsubVipTvVipSubProductTotalPrice = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipTvVipSubProductTotalPrice == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__tv_vip_sub_product_total_price2;
      TextView mtsubVipTvVipSubProductTotalPrice2 = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipTvVipSubProductTotalPrice2 == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__tv_vip_sub_product_unit_price;
      TextView mtsubVipTvVipSubProductUnitPrice = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipTvVipSubProductUnitPrice == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__v_vip_sub_product_b_dec;
      TextView mtsubVipVVipSubProductBDec = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipVVipSubProductBDec == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__v_vip_sub_product_b_layout;
      GradientStrokeLayout mtsubVipVVipSubProductBLayout = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipVVipSubProductBLayout == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__v_vip_sub_product_off_promotion_banner;
      TextView mtsubVipVVipSubProductOffPromotionBanner = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipVVipSubProductOffPromotionBanner == null) {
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

      id = R.id.mtsub_vip__v_vip_sub_product_promotion_off_banner_layout;
      MtSubGradientBackgroundLayout mtsubVipVVipSubProductPromotionOffBannerLayout = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipVVipSubProductPromotionOffBannerLayout == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__v_vip_sub_product_top_dec;
      TextView mtsubVipVVipSubProductTopDec = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipVVipSubProductTopDec == null) {
        break missingId;
      }

      // Here the root is cast only after all eighteen lookups succeed. A root of the wrong type
      // with every child present therefore fails with ClassCastException at this point, while a
      // missing child is always reported first.
      return new MtsubVipItemVipSubHorizontalProductIabPageBinding((ConstraintLayout) rootView,
          mtsubMdScartItemCheckbox, mtsubMdScartItemCheckboxContainer,
          mtsubVipGslVipSubProductBackground, mtsubVipLlVipSubProductTopDecLl,
          mtsubVipLlVipSubProductTopDecLll, mtsubVipLlVipSubProductTopLl,
          mtsubVipSwVipSubProductBSwitch, mtsubVipSwVipSubProductBSwitchLl,
          mtsubVipTvVipSubProductTotalPrice, mtsubVipTvVipSubProductTotalPrice2,
          mtsubVipTvVipSubProductUnitPrice, mtsubVipVVipSubProductBDec, mtsubVipVVipSubProductBLayout,
          mtsubVipVVipSubProductOffPromotionBanner, mtsubVipVVipSubProductPromotionBanner,
          mtsubVipVVipSubProductPromotionBannerLayout,
          mtsubVipVVipSubProductPromotionOffBannerLayout, mtsubVipVVipSubProductTopDec);
    }
    // id holds the first failed lookup; getResourceName gives its full package:type/name form,
    // which ends up in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
