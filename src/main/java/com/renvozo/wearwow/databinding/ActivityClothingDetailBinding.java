/*
 * Holds typed references to the views of the clothing detail layout, so callers reach them without
 * their own findViewById calls. Both inflate methods build the view tree from
 * R.layout.activity_clothing_detail and pass its root to bind. bind looks up each required view by
 * ID in a fixed order and hands them all to the private constructor. If a lookup fails, bind stops
 * there and throws with that view's resource name, so no instance ever exists with a field left
 * unset. getRoot returns the FrameLayout that bind received, and every other field points into
 * that same tree.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.renvozo.wearwow.R;

/**
 * One instance belongs to one view tree; its references stay valid only as long as that tree is in
 * use, and binding a new tree needs a new instance from bind or inflate.
 */
public final class ActivityClothingDetailBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot. It is typed as FrameLayout because bind casts the
   * root view it receives to that type.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final ConstraintLayout btnAiMatch;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final FrameLayout btnLayout;

  @NonNull
  public final ImageButton btnMore;

  @NonNull
  public final LinearLayout btnStatus;

  @NonNull
  public final TextView btnTryOn;

  /**
   * Unlike the other fields this is a nested binding, not a view, built in bind from the root of
   * the included layout.
   */
  @NonNull
  public final LayoutClothingDetailOutfitTabBinding includeOutfitTabContent;

  @NonNull
  public final View indicatorDetail;

  @NonNull
  public final View indicatorOutfit;

  @NonNull
  public final ImageView ivBtnLayout;

  @NonNull
  public final ImageView ivBtnLayoutPro;

  @NonNull
  public final ImageView ivImage;

  @NonNull
  public final ImageView ivPurpleStar;

  @NonNull
  public final LinearLayout layoutBottomBar;

  @NonNull
  public final LinearLayout layoutButtonsLayoutTryon;

  @NonNull
  public final LinearLayout layoutCost;

  @NonNull
  public final FrameLayout layoutFlattenLoadingOverlay;

  @NonNull
  public final FrameLayout layoutNavBar;

  @NonNull
  public final FrameLayout layoutOutfitPlaceholder;

  @NonNull
  public final LinearLayout layoutPrice;

  @NonNull
  public final LinearLayout layoutWear;

  @NonNull
  public final NestedScrollView nestedScrollDetail;

  @NonNull
  public final RecyclerView rvDetailFields;

  @NonNull
  public final TextView tabDetail;

  @NonNull
  public final LinearLayout tabDetailContainer;

  @NonNull
  public final LinearLayout tabOutfit;

  @NonNull
  public final TextView tvAiMatch;

  @NonNull
  public final TextView tvBtnLayout;

  @NonNull
  public final TextView tvCostValue;

  @NonNull
  public final TextView tvMixMatch;

  @NonNull
  public final TextView tvOutfitBadge;

  @NonNull
  public final TextView tvPriceValue;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvTabOutfitText;

  @NonNull
  public final TextView tvWearUnit;

  @NonNull
  public final TextView tvWearValue;

  private ActivityClothingDetailBinding(@NonNull FrameLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull ConstraintLayout btnAiMatch, @NonNull ImageButton btnBack,
      @NonNull FrameLayout btnLayout, @NonNull ImageButton btnMore, @NonNull LinearLayout btnStatus,
      @NonNull TextView btnTryOn, @NonNull LayoutClothingDetailOutfitTabBinding includeOutfitTabContent,
      @NonNull View indicatorDetail, @NonNull View indicatorOutfit, @NonNull ImageView ivBtnLayout,
      @NonNull ImageView ivBtnLayoutPro, @NonNull ImageView ivImage, @NonNull ImageView ivPurpleStar,
      @NonNull LinearLayout layoutBottomBar, @NonNull LinearLayout layoutButtonsLayoutTryon,
      @NonNull LinearLayout layoutCost, @NonNull FrameLayout layoutFlattenLoadingOverlay,
      @NonNull FrameLayout layoutNavBar, @NonNull FrameLayout layoutOutfitPlaceholder,
      @NonNull LinearLayout layoutPrice, @NonNull LinearLayout layoutWear,
      @NonNull NestedScrollView nestedScrollDetail, @NonNull RecyclerView rvDetailFields,
      @NonNull TextView tabDetail, @NonNull LinearLayout tabDetailContainer,
      @NonNull LinearLayout tabOutfit, @NonNull TextView tvAiMatch, @NonNull TextView tvBtnLayout,
      @NonNull TextView tvCostValue, @NonNull TextView tvMixMatch, @NonNull TextView tvOutfitBadge,
      @NonNull TextView tvPriceValue, @NonNull TextView tvStatus, @NonNull TextView tvTabOutfitText,
      @NonNull TextView tvWearUnit, @NonNull TextView tvWearValue) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.btnAiMatch = btnAiMatch;
    this.btnBack = btnBack;
    this.btnLayout = btnLayout;
    this.btnMore = btnMore;
    this.btnStatus = btnStatus;
    this.btnTryOn = btnTryOn;
    this.includeOutfitTabContent = includeOutfitTabContent;
    this.indicatorDetail = indicatorDetail;
    this.indicatorOutfit = indicatorOutfit;
    this.ivBtnLayout = ivBtnLayout;
    this.ivBtnLayoutPro = ivBtnLayoutPro;
    this.ivImage = ivImage;
    this.ivPurpleStar = ivPurpleStar;
    this.layoutBottomBar = layoutBottomBar;
    this.layoutButtonsLayoutTryon = layoutButtonsLayoutTryon;
    this.layoutCost = layoutCost;
    this.layoutFlattenLoadingOverlay = layoutFlattenLoadingOverlay;
    this.layoutNavBar = layoutNavBar;
    this.layoutOutfitPlaceholder = layoutOutfitPlaceholder;
    this.layoutPrice = layoutPrice;
    this.layoutWear = layoutWear;
    this.nestedScrollDetail = nestedScrollDetail;
    this.rvDetailFields = rvDetailFields;
    this.tabDetail = tabDetail;
    this.tabDetailContainer = tabDetailContainer;
    this.tabOutfit = tabOutfit;
    this.tvAiMatch = tvAiMatch;
    this.tvBtnLayout = tvBtnLayout;
    this.tvCostValue = tvCostValue;
    this.tvMixMatch = tvMixMatch;
    this.tvOutfitBadge = tvOutfitBadge;
    this.tvPriceValue = tvPriceValue;
    this.tvStatus = tvStatus;
    this.tvTabOutfitText = tvTabOutfitText;
    this.tvWearUnit = tvWearUnit;
    this.tvWearValue = tvWearValue;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityClothingDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityClothingDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, because with true LayoutInflater returns the parent
    // instead of the layout's own root, and bind needs that root. The parent is still used to
    // build the root's LayoutParams.
    View root = inflater.inflate(R.layout.activity_clothing_detail, parent, false);
    if (attachToParent) {
      // The view is attached before bind runs, so if bind then throws, the root has already been
      // added to parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityClothingDetailBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so it still holds the last ID tried after a break jumps
    // out, which lets the code below name the view that was missing.
    int id;
    // A labeled block is used as a single exit on failure: each break skips the return and lands
    // on the throw. The throw is therefore reached only when a lookup returned null.
    missingId: {
      // id is set before each lookup, not after, so at a break it names the view that failed.
      // Example: if app_bar is found but btn_ai_match is not, id equals R.id.btn_ai_match when
      // control leaves the block.
      id = R.id.app_bar;
      // findChildViewById searches the descendants of rootView and returns null if none has the
      // ID. Its generic result is cast to the local's type on assignment, so a view of the wrong
      // class throws ClassCastException here instead of taking the break.
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.btn_ai_match;
      ConstraintLayout btnAiMatch = ViewBindings.findChildViewById(rootView, id);
      if (btnAiMatch == null) {
        break missingId;
      }

      id = R.id.btn_back;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_layout;
      FrameLayout btnLayout = ViewBindings.findChildViewById(rootView, id);
      if (btnLayout == null) {
        break missingId;
      }

      id = R.id.btn_more;
      ImageButton btnMore = ViewBindings.findChildViewById(rootView, id);
      if (btnMore == null) {
        break missingId;
      }

      id = R.id.btn_status;
      LinearLayout btnStatus = ViewBindings.findChildViewById(rootView, id);
      if (btnStatus == null) {
        break missingId;
      }

      id = R.id.btn_try_on;
      TextView btnTryOn = ViewBindings.findChildViewById(rootView, id);
      if (btnTryOn == null) {
        break missingId;
      }

      id = R.id.include_outfit_tab_content;
      // The include is looked up as a plain View first, so a missing include is reported under its
      // own ID by this method.
      View includeOutfitTabContent = ViewBindings.findChildViewById(rootView, id);
      if (includeOutfitTabContent == null) {
        break missingId;
      }
      // Runs only once the include's root has been found. Any missing views inside the included
      // layout are handled by LayoutClothingDetailOutfitTabBinding.bind, not by the checks here.
      LayoutClothingDetailOutfitTabBinding binding_includeOutfitTabContent = LayoutClothingDetailOutfitTabBinding.bind(includeOutfitTabContent);

      id = R.id.indicator_detail;
      View indicatorDetail = ViewBindings.findChildViewById(rootView, id);
      if (indicatorDetail == null) {
        break missingId;
      }

      id = R.id.indicator_outfit;
      View indicatorOutfit = ViewBindings.findChildViewById(rootView, id);
      if (indicatorOutfit == null) {
        break missingId;
      }

      id = R.id.iv_btn_layout;
      ImageView ivBtnLayout = ViewBindings.findChildViewById(rootView, id);
      if (ivBtnLayout == null) {
        break missingId;
      }

      id = R.id.iv_btn_layout_pro;
      ImageView ivBtnLayoutPro = ViewBindings.findChildViewById(rootView, id);
      if (ivBtnLayoutPro == null) {
        break missingId;
      }

      id = R.id.iv_image;
      ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.iv_purple_star;
      ImageView ivPurpleStar = ViewBindings.findChildViewById(rootView, id);
      if (ivPurpleStar == null) {
        break missingId;
      }

      id = R.id.layout_bottom_bar;
      LinearLayout layoutBottomBar = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottomBar == null) {
        break missingId;
      }

      id = R.id.layout_buttons_layout_tryon;
      LinearLayout layoutButtonsLayoutTryon = ViewBindings.findChildViewById(rootView, id);
      if (layoutButtonsLayoutTryon == null) {
        break missingId;
      }

      id = R.id.layout_cost;
      LinearLayout layoutCost = ViewBindings.findChildViewById(rootView, id);
      if (layoutCost == null) {
        break missingId;
      }

      id = R.id.layout_flatten_loading_overlay;
      FrameLayout layoutFlattenLoadingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (layoutFlattenLoadingOverlay == null) {
        break missingId;
      }

      id = R.id.layout_nav_bar;
      FrameLayout layoutNavBar = ViewBindings.findChildViewById(rootView, id);
      if (layoutNavBar == null) {
        break missingId;
      }

      id = R.id.layout_outfit_placeholder;
      FrameLayout layoutOutfitPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (layoutOutfitPlaceholder == null) {
        break missingId;
      }

      id = R.id.layout_price;
      LinearLayout layoutPrice = ViewBindings.findChildViewById(rootView, id);
      if (layoutPrice == null) {
        break missingId;
      }

      id = R.id.layout_wear;
      LinearLayout layoutWear = ViewBindings.findChildViewById(rootView, id);
      if (layoutWear == null) {
        break missingId;
      }

      id = R.id.nested_scroll_detail;
      NestedScrollView nestedScrollDetail = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollDetail == null) {
        break missingId;
      }

      id = R.id.rv_detail_fields;
      RecyclerView rvDetailFields = ViewBindings.findChildViewById(rootView, id);
      if (rvDetailFields == null) {
        break missingId;
      }

      id = R.id.tab_detail;
      TextView tabDetail = ViewBindings.findChildViewById(rootView, id);
      if (tabDetail == null) {
        break missingId;
      }

      id = R.id.tab_detail_container;
      LinearLayout tabDetailContainer = ViewBindings.findChildViewById(rootView, id);
      if (tabDetailContainer == null) {
        break missingId;
      }

      id = R.id.tab_outfit;
      LinearLayout tabOutfit = ViewBindings.findChildViewById(rootView, id);
      if (tabOutfit == null) {
        break missingId;
      }

      id = R.id.tv_ai_match;
      TextView tvAiMatch = ViewBindings.findChildViewById(rootView, id);
      if (tvAiMatch == null) {
        break missingId;
      }

      id = R.id.tv_btn_layout;
      TextView tvBtnLayout = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnLayout == null) {
        break missingId;
      }

      id = R.id.tv_cost_value;
      TextView tvCostValue = ViewBindings.findChildViewById(rootView, id);
      if (tvCostValue == null) {
        break missingId;
      }

      id = R.id.tv_mix_match;
      TextView tvMixMatch = ViewBindings.findChildViewById(rootView, id);
      if (tvMixMatch == null) {
        break missingId;
      }

      id = R.id.tv_outfit_badge;
      TextView tvOutfitBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvOutfitBadge == null) {
        break missingId;
      }

      id = R.id.tv_price_value;
      TextView tvPriceValue = ViewBindings.findChildViewById(rootView, id);
      if (tvPriceValue == null) {
        break missingId;
      }

      id = R.id.tv_status;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tv_tab_outfit_text;
      TextView tvTabOutfitText = ViewBindings.findChildViewById(rootView, id);
      if (tvTabOutfitText == null) {
        break missingId;
      }

      id = R.id.tv_wear_unit;
      TextView tvWearUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvWearUnit == null) {
        break missingId;
      }

      id = R.id.tv_wear_value;
      TextView tvWearValue = ViewBindings.findChildViewById(rootView, id);
      if (tvWearValue == null) {
        break missingId;
      }

      // Reached only when all lookups have succeeded. A root that is not a FrameLayout therefore
      // fails here with ClassCastException, not with the missing-view message.
      return new ActivityClothingDetailBinding((FrameLayout) rootView, appBar, btnAiMatch, btnBack,
          btnLayout, btnMore, btnStatus, btnTryOn, binding_includeOutfitTabContent, indicatorDetail,
          indicatorOutfit, ivBtnLayout, ivBtnLayoutPro, ivImage, ivPurpleStar, layoutBottomBar,
          layoutButtonsLayoutTryon, layoutCost, layoutFlattenLoadingOverlay, layoutNavBar,
          layoutOutfitPlaceholder, layoutPrice, layoutWear, nestedScrollDetail, rvDetailFields,
          tabDetail, tabDetailContainer, tabOutfit, tvAiMatch, tvBtnLayout, tvCostValue, tvMixMatch,
          tvOutfitBadge, tvPriceValue, tvStatus, tvTabOutfitText, tvWearUnit, tvWearValue);
    }
    // The local shares the label's name, which Java allows because labels have their own
    // namespace. Example: a missing btn_back gives "com.renvozo.wearwow:id/btn_back".
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing view, in lookup order, is reported. Views after it are never
    // searched, so fixing one missing ID can reveal the next on a later run.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
