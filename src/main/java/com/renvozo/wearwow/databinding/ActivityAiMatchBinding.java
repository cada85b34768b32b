/*
 * Maps the views of R.layout.activity_ai_match to typed fields, with a LinearLayout as the root.
 * inflate builds the tree and passes the root to bind. bind resolves twelve required children,
 * among them a RecyclerView and a LottieAnimationView, and stores them with the root in final
 * fields. Every child is mandatory: if the layout lacks any of them, binding throws instead of
 * leaving a field null. Instances come only from bind, as the constructor is private.
 */
package com.renvozo.wearwow.databinding;

import androidx.viewbinding.ViewBindings;

import com.renvozo.wearwow.R;

/**
 * AI搭配页面视图绑定类
 */
public final class ActivityAiMatchBinding implements androidx.viewbinding.ViewBinding {
  /**
   * The root here is a LinearLayout, unlike the ConstraintLayout roots of the other bindings in
   * this package. bind casts to this type and getRoot returns it.
   */
  @androidx.annotation.NonNull
  private final android.widget.LinearLayout rootView;

  @androidx.annotation.NonNull
  public final android.widget.ImageButton btnBack;

  @androidx.annotation.NonNull
  public final android.widget.LinearLayout btnMoreMatch;

  @androidx.annotation.NonNull
  public final android.widget.ImageView ivCurrentClothing;

  @androidx.annotation.NonNull
  public final android.widget.FrameLayout layoutContent;

  @androidx.annotation.NonNull
  public final android.widget.LinearLayout layoutFirstLoading;

  @androidx.annotation.NonNull
  public final android.widget.FrameLayout layoutNavBar;

  @androidx.annotation.NonNull
  public final android.widget.FrameLayout layoutSimpleLoading;

  @androidx.annotation.NonNull
  public final android.widget.FrameLayout loadingOverlay;

  @androidx.annotation.NonNull
  public final com.airbnb.lottie.LottieAnimationView lottieAiMatchLoading;

  @androidx.annotation.NonNull
  public final androidx.recyclerview.widget.RecyclerView rvMatchCards;

  @androidx.annotation.NonNull
  public final android.widget.TextView tvAiMatchLoadingText;

  @androidx.annotation.NonNull
  public final android.widget.TextView tvTitle;

  /**
   * Private, so an instance exists only after bind has checked every child for null. Arguments
   * follow the same order as the fields.
   */
  private ActivityAiMatchBinding(@androidx.annotation.NonNull
  android.widget.LinearLayout rootView, @androidx.annotation.NonNull
  android.widget.ImageButton btnBack, @androidx.annotation.NonNull
  android.widget.LinearLayout btnMoreMatch, @androidx.annotation.NonNull
  android.widget.ImageView ivCurrentClothing, @androidx.annotation.NonNull
  android.widget.FrameLayout layoutContent, @androidx.annotation.NonNull
  android.widget.LinearLayout layoutFirstLoading, @androidx.annotation.NonNull
  android.widget.FrameLayout layoutNavBar, @androidx.annotation.NonNull
  android.widget.FrameLayout layoutSimpleLoading, @androidx.annotation.NonNull
  android.widget.FrameLayout loadingOverlay,
      @androidx.annotation.NonNull com.airbnb.lottie.LottieAnimationView lottieAiMatchLoading,
      @androidx.annotation.NonNull androidx.recyclerview.widget.RecyclerView rvMatchCards,
      @androidx.annotation.NonNull android.widget.TextView tvAiMatchLoadingText,
      @androidx.annotation.NonNull android.widget.TextView tvTitle) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnMoreMatch = btnMoreMatch;
    this.ivCurrentClothing = ivCurrentClothing;
    this.layoutContent = layoutContent;
    this.layoutFirstLoading = layoutFirstLoading;
    this.layoutNavBar = layoutNavBar;
    this.layoutSimpleLoading = layoutSimpleLoading;
    this.loadingOverlay = loadingOverlay;
    this.lottieAiMatchLoading = lottieAiMatchLoading;
    this.rvMatchCards = rvMatchCards;
    this.tvAiMatchLoadingText = tvAiMatchLoadingText;
    this.tvTitle = tvTitle;
  }

  @Override
  @androidx.annotation.NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @androidx.annotation.NonNull
  public static ActivityAiMatchBinding inflate(@androidx.annotation.NonNull
  android.view.LayoutInflater inflater) {
    // Gives the same result as the three-argument form called with a null parent and false.
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static ActivityAiMatchBinding inflate(@androidx.annotation.NonNull
  android.view.LayoutInflater inflater, @androidx.annotation.Nullable
  android.view.ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the view is added only by the addView below. When
    // attachToParent is true, a null parent would fail at that call.
    android.view.View root = inflater.inflate(R.layout.activity_ai_match, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static ActivityAiMatchBinding bind(@androidx.annotation.NonNull android.view.View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // Lookups run in alphabetical ID order and stop at the first null, with id holding the failed
    // ID. For example, if loading_overlay and tv_title were both absent, the message would name
    // only loading_overlay.
    missingId: {
      id = R.id.btn_back;
      android.widget.ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_more_match;
      android.widget.LinearLayout btnMoreMatch = ViewBindings.findChildViewById(rootView, id);
      if (btnMoreMatch == null) {
        break missingId;
      }

      id = R.id.iv_current_clothing;
      android.widget.ImageView ivCurrentClothing = ViewBindings.findChildViewById(rootView, id);
      if (ivCurrentClothing == null) {
        break missingId;
      }

      id = R.id.layout_content;
      android.widget.FrameLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      id = R.id.layout_first_loading;
      android.widget.LinearLayout layoutFirstLoading = ViewBindings.findChildViewById(rootView, id);
      if (layoutFirstLoading == null) {
        break missingId;
      }

      id = R.id.layout_nav_bar;
      android.widget.FrameLayout layoutNavBar = ViewBindings.findChildViewById(rootView, id);
      if (layoutNavBar == null) {
        break missingId;
      }

      id = R.id.layout_simple_loading;
      android.widget.FrameLayout layoutSimpleLoading = ViewBindings.findChildViewById(rootView, id);
      if (layoutSimpleLoading == null) {
        break missingId;
      }

      id = R.id.loading_overlay;
      android.widget.FrameLayout loadingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (loadingOverlay == null) {
        break missingId;
      }

      id = R.id.lottie_ai_match_loading;
      // findChildViewById returns a generic View type that is cast on assignment. A view of
      // another type under this ID therefore throws ClassCastException rather than being treated
      // as missing.
      com.airbnb.lottie.LottieAnimationView lottieAiMatchLoading = ViewBindings.findChildViewById(rootView, id);
      if (lottieAiMatchLoading == null) {
        break missingId;
      }

      id = R.id.rv_match_cards;
      androidx.recyclerview.widget.RecyclerView rvMatchCards = ViewBindings.findChildViewById(rootView, id);
      if (rvMatchCards == null) {
        break missingId;
      }

      id = R.id.tv_ai_match_loading_text;
      android.widget.TextView tvAiMatchLoadingText = ViewBindings.findChildViewById(rootView, id);
      if (tvAiMatchLoadingText == null) {
        break missingId;
      }

      id = R.id.tv_title;
      android.widget.TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast without a check. A layout whose root is not a LinearLayout throws
      // ClassCastException here, even when all twelve children were found.
      return new ActivityAiMatchBinding((android.widget.LinearLayout) rootView, btnBack,
          btnMoreMatch, ivCurrentClothing, layoutContent, layoutFirstLoading, layoutNavBar,
          layoutSimpleLoading, loadingOverlay, lottieAiMatchLoading, rvMatchCards,
          tvAiMatchLoadingText, tvTitle);
    }
    // Reached only via a break. getResourceName turns the numeric ID into its package-qualified
    // name, so the message identifies which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
