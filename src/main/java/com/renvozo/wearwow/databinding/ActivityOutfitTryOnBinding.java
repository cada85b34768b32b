/*
 * Holds typed references to the views of the activity_outfit_try_on layout so callers avoid
 * repeated id lookups and casts. Callers go through inflate or bind: inflate builds the view tree
 * from the layout resource and hands its root to bind. bind looks up each required child by id and
 * only builds an instance once all of them are found, so no field is ever null. The root must be a
 * CoordinatorLayout, because bind casts it and stores the same object as both rootView and
 * coordinatorLayout. A missing child ends construction with a NullPointerException that names the
 * missing id.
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
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.renvozo.wearwow.R;

/**
 * Implements ViewBinding, so getRoot is the one method the interface requires; every other field
 * is public and final, set once by the private constructor and never reassigned.
 */
public final class ActivityOutfitTryOnBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Typed as ConstraintLayout, so any layout behavior attached to it comes from its layout params
   * inside the CoordinatorLayout root, not from this field's type.
   */
  @NonNull
  public final ConstraintLayout bottomSheet;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final AppCompatButton btnCancelTryon;

  @NonNull
  public final ImageView btnCompare;

  @NonNull
  public final ImageView btnDownload;

  /**
   * Declared as a FrameLayout rather than a button class, so click handling goes through the plain
   * View listener API.
   */
  @NonNull
  public final FrameLayout btnExpandSheet;

  @NonNull
  public final ImageView btnFavorite;

  /**
   * Typed as TextView, so only TextView and View methods are available on it without a cast.
   */
  @NonNull
  public final TextView btnRematch;

  @NonNull
  public final ImageView btnShare;

  @NonNull
  public final FrameLayout containerModelSelect;

  @NonNull
  public final FrameLayout containerViewFullImage;

  /**
   * Not found by id but taken from the root itself, so it always equals getRoot() for the same
   * instance.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final FrameLayout flLoading;

  @NonNull
  public final FragmentContainerView fragmentContainerFullscreen;

  /**
   * Declared as a plain FrameLayout, unlike the other fragment containers here, which are
   * FragmentContainerView.
   */
  @NonNull
  public final FrameLayout fragmentContainerModelSelect;

  @NonNull
  public final FragmentContainerView fragmentContainerMyClothesTab;

  @NonNull
  public final FragmentContainerView fragmentContainerMySingleClothes;

  @NonNull
  public final FragmentContainerView fragmentContainerOutfitTab;

  @NonNull
  public final FrameLayout frameChangeModel;

  @NonNull
  public final FrameLayout frameDragHandle;

  @NonNull
  public final FrameLayout frameMainImage;

  @NonNull
  public final ConstraintLayout frameOutfitStack;

  @NonNull
  public final ImageView ivAddUser;

  @NonNull
  public final ImageView ivMainImage;

  @NonNull
  public final ImageView ivOutfitStackImage;

  @NonNull
  public final ImageView ivUserAvatar;

  @NonNull
  public final ConstraintLayout layoutTopBar;

  @NonNull
  public final LinearLayout llActionButtons;

  @NonNull
  public final LinearLayout llLeftActions;

  @NonNull
  public final LinearLayout llMainTabs;

  @NonNull
  public final FrameLayout llMyClothesContent;

  @NonNull
  public final FrameLayout llMySingleClothes;

  @NonNull
  public final FrameLayout llOutfitSubContent;

  /**
   * Typed as LottieAnimationView, so animation control calls are available on it directly without
   * casting.
   */
  @NonNull
  public final LottieAnimationView lottieTryon;

  @NonNull
  public final ConstraintLayout mainView;

  @NonNull
  public final TextView tvLoadingProgress;

  @NonNull
  public final TextView tvOutfitStackCount;

  @NonNull
  public final TextView tvTabMyClothes;

  @NonNull
  public final TextView tvTabOutfit;

  /**
   * Declared as ImageView, so image setters work on it directly; the other overlay field is a
   * plain View.
   */
  @NonNull
  public final ImageView viewBackgroundOverlay;

  /**
   * Held as a base View, so only View methods such as visibility and layout params are reachable
   * without a cast.
   */
  @NonNull
  public final View viewDragHandle;

  @NonNull
  public final View viewModelSelectOverlay;

  @NonNull
  public final View viewTabIndicator;

  @NonNull
  public final View viewTabIndicator2;

  /**
   * Private, so bind is the only way to create an instance; by then every argument is a non-null
   * lookup result, which is why the constructor does no checks of its own.
   */
  private ActivityOutfitTryOnBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ConstraintLayout bottomSheet, @NonNull ImageButton btnBack,
      @NonNull AppCompatButton btnCancelTryon, @NonNull ImageView btnCompare,
      @NonNull ImageView btnDownload, @NonNull FrameLayout btnExpandSheet,
      @NonNull ImageView btnFavorite, @NonNull TextView btnRematch, @NonNull ImageView btnShare,
      @NonNull FrameLayout containerModelSelect, @NonNull FrameLayout containerViewFullImage,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull FrameLayout flLoading,
      @NonNull FragmentContainerView fragmentContainerFullscreen,
      @NonNull FrameLayout fragmentContainerModelSelect,
      @NonNull FragmentContainerView fragmentContainerMyClothesTab,
      @NonNull FragmentContainerView fragmentContainerMySingleClothes,
      @NonNull FragmentContainerView fragmentContainerOutfitTab,
      @NonNull FrameLayout frameChangeModel, @NonNull FrameLayout frameDragHandle,
      @NonNull FrameLayout frameMainImage, @NonNull ConstraintLayout frameOutfitStack,
      @NonNull ImageView ivAddUser, @NonNull ImageView ivMainImage,
      @NonNull ImageView ivOutfitStackImage, @NonNull ImageView ivUserAvatar,
      @NonNull ConstraintLayout layoutTopBar, @NonNull LinearLayout llActionButtons,
      @NonNull LinearLayout llLeftActions, @NonNull LinearLayout llMainTabs,
      @NonNull FrameLayout llMyClothesContent, @NonNull FrameLayout llMySingleClothes,
      @NonNull FrameLayout llOutfitSubContent, @NonNull LottieAnimationView lottieTryon,
      @NonNull ConstraintLayout mainView, @NonNull TextView tvLoadingProgress,
      @NonNull TextView tvOutfitStackCount, @NonNull TextView tvTabMyClothes,
      @NonNull TextView tvTabOutfit, @NonNull ImageView viewBackgroundOverlay,
      @NonNull View viewDragHandle, @NonNull View viewModelSelectOverlay,
      @NonNull View viewTabIndicator, @NonNull View viewTabIndicator2) {
    // Plain stores in parameter order; because many parameters share a type, such as the ten
    // FrameLayouts, a swapped argument in the call from bind would still compile and silently bind
    // the wrong view.
    this.rootView = rootView;
    this.bottomSheet = bottomSheet;
    this.btnBack = btnBack;
    this.btnCancelTryon = btnCancelTryon;
    this.btnCompare = btnCompare;
    this.btnDownload = btnDownload;
    this.btnExpandSheet = btnExpandSheet;
    this.btnFavorite = btnFavorite;
    this.btnRematch = btnRematch;
    this.btnShare = btnShare;
    this.containerModelSelect = containerModelSelect;
    this.containerViewFullImage = containerViewFullImage;
    this.coordinatorLayout = coordinatorLayout;
    this.flLoading = flLoading;
    this.fragmentContainerFullscreen = fragmentContainerFullscreen;
    this.fragmentContainerModelSelect = fragmentContainerModelSelect;
    this.fragmentContainerMyClothesTab = fragmentContainerMyClothesTab;
    this.fragmentContainerMySingleClothes = fragmentContainerMySingleClothes;
    this.fragmentContainerOutfitTab = fragmentContainerOutfitTab;
    this.frameChangeModel = frameChangeModel;
    this.frameDragHandle = frameDragHandle;
    this.frameMainImage = frameMainImage;
    this.frameOutfitStack = frameOutfitStack;
    this.ivAddUser = ivAddUser;
    this.ivMainImage = ivMainImage;
    this.ivOutfitStackImage = ivOutfitStackImage;
    this.ivUserAvatar = ivUserAvatar;
    this.layoutTopBar = layoutTopBar;
    this.llActionButtons = llActionButtons;
    this.llLeftActions = llLeftActions;
    this.llMainTabs = llMainTabs;
    this.llMyClothesContent = llMyClothesContent;
    this.llMySingleClothes = llMySingleClothes;
    this.llOutfitSubContent = llOutfitSubContent;
    this.lottieTryon = lottieTryon;
    this.mainView = mainView;
    this.tvLoadingProgress = tvLoadingProgress;
    this.tvOutfitStackCount = tvOutfitStackCount;
    this.tvTabMyClothes = tvTabMyClothes;
    this.tvTabOutfit = tvTabOutfit;
    this.viewBackgroundOverlay = viewBackgroundOverlay;
    this.viewDragHandle = viewDragHandle;
    this.viewModelSelectOverlay = viewModelSelectOverlay;
    this.viewTabIndicator = viewTabIndicator;
    this.viewTabIndicator2 = viewTabIndicator2;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    // Returns the root passed to bind, which the caller adds to a window or parent; bind never
    // detaches it or wraps it in another view.
    return rootView;
  }

  @NonNull
  public static ActivityOutfitTryOnBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root gets no layout params generated from a parent
    // and is not attached anywhere; the caller must place it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOutfitTryOnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false here even when attachToParent is true, so the inflater returns the
    // layout's own root rather than parent; passing parent still lets the inflater build matching
    // layout params for that root.
    View root = inflater.inflate(R.layout.activity_outfit_try_on, parent, false);
    if (attachToParent) {
      // Precondition: when attachToParent is true, parent must be non-null, or this call throws
      // NullPointerException before any binding happens.
      parent.addView(root);
    }
    // Binding runs after the root is attached, so if a required child is missing, the exception
    // propagates while the root stays added to parent.
    return bind(root);
  }

  @NonNull
  public static ActivityOutfitTryOnBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first one missing ends the lookup and is reported by id.
    int id;
    // Labeled block: every failed lookup breaks out of it with id still holding the failing
    // resource id, and the only normal exit is the return at its end, so code after the block runs
    // only on failure.
    missingId: {
      // The lookup order decides which id is reported when several are missing; for example, if
      // both btn_back and tv_tab_outfit are absent, the break at btn_back fires first and only
      // that id appears in the message.
      id = R.id.bottom_sheet;
      // The generic return type is inferred from the declared variable type, so a view with the
      // right id but a different class fails with a ClassCastException at this assignment rather
      // than through the break.
      ConstraintLayout bottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheet == null) {
        break missingId;
      }

      id = R.id.btn_back;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_cancel_tryon;
      AppCompatButton btnCancelTryon = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelTryon == null) {
        break missingId;
      }

      id = R.id.btn_compare;
      ImageView btnCompare = ViewBindings.findChildViewById(rootView, id);
      if (btnCompare == null) {
        break missingId;
      }

      id = R.id.btn_download;
      ImageView btnDownload = ViewBindings.findChildViewById(rootView, id);
      if (btnDownload == null) {
        break missingId;
      }

      id = R.id.btn_expand_sheet;
      FrameLayout btnExpandSheet = ViewBindings.findChildViewById(rootView, id);
      if (btnExpandSheet == null) {
        break missingId;
      }

      id = R.id.btn_favorite;
      ImageView btnFavorite = ViewBindings.findChildViewById(rootView, id);
      if (btnFavorite == null) {
        break missingId;
      }

      id = R.id.btn_rematch;
      TextView btnRematch = ViewBindings.findChildViewById(rootView, id);
      if (btnRematch == null) {
        break missingId;
      }

      id = R.id.btn_share;
      ImageView btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.container_model_select;
      FrameLayout containerModelSelect = ViewBindings.findChildViewById(rootView, id);
      if (containerModelSelect == null) {
        break missingId;
      }

      id = R.id.container_view_full_image;
      FrameLayout containerViewFullImage = ViewBindings.findChildViewById(rootView, id);
      if (containerViewFullImage == null) {
        break missingId;
      }

      // Cast without an id check: a root that is not a CoordinatorLayout throws ClassCastException
      // here instead of the missing-view exception; id keeps the previous value, which is harmless
      // because the next lookup reassigns it.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.fl_loading;
      FrameLayout flLoading = ViewBindings.findChildViewById(rootView, id);
      if (flLoading == null) {
        break missingId;
      }

      id = R.id.fragment_container_fullscreen;
      FragmentContainerView fragmentContainerFullscreen = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainerFullscreen == null) {
        break missingId;
      }

      id = R.id.fragment_container_model_select;
      // Looked up with the FrameLayout type to match the field, so the layout must declare this id
      // on a FrameLayout or a subclass of it.
      FrameLayout fragmentContainerModelSelect = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainerModelSelect == null) {
        break missingId;
      }

      id = R.id.fragment_container_my_clothes_tab;
      FragmentContainerView fragmentContainerMyClothesTab = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainerMyClothesTab == null) {
        break missingId;
      }

      id = R.id.fragment_container_my_single_clothes;
      FragmentContainerView fragmentContainerMySingleClothes = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainerMySingleClothes == null) {
        break missingId;
      }

      id = R.id.fragment_container_outfit_tab;
      FragmentContainerView fragmentContainerOutfitTab = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainerOutfitTab == null) {
        break missingId;
      }

      id = R.id.frame_change_model;
      FrameLayout frameChangeModel = ViewBindings.findChildViewById(rootView, id);
      if (frameChangeModel == null) {
        break missingId;
      }

      id = R.id.frame_drag_handle;
      FrameLayout frameDragHandle = ViewBindings.findChildViewById(rootView, id);
      if (frameDragHandle == null) {
        break missingId;
      }

      id = R.id.frame_main_image;
      FrameLayout frameMainImage = ViewBindings.findChildViewById(rootView, id);
      if (frameMainImage == null) {
        break missingId;
      }

      id = R.id.frame_outfit_stack;
      ConstraintLayout frameOutfitStack = ViewBindings.findChildViewById(rootView, id);
      if (frameOutfitStack == null) {
        break missingId;
      }

      id = R.id.iv_add_user;
      ImageView ivAddUser = ViewBindings.findChildViewById(rootView, id);
      if (ivAddUser == null) {
        break missingId;
      }

      id = R.id.iv_main_image;
      ImageView ivMainImage = ViewBindings.findChildViewById(rootView, id);
      if (ivMainImage == null) {
        break missingId;
      }

      id = R.id.iv_outfit_stack_image;
      ImageView ivOutfitStackImage = ViewBindings.findChildViewById(rootView, id);
      if (ivOutfitStackImage == null) {
        break missingId;
      }

      id = R.id.iv_user_avatar;
      ImageView ivUserAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivUserAvatar == null) {
        break missingId;
      }

      id = R.id.layout_top_bar;
      ConstraintLayout layoutTopBar = ViewBindings.findChildViewById(rootView, id);
      if (layoutTopBar == null) {
        break missingId;
      }

      id = R.id.ll_action_buttons;
      LinearLayout llActionButtons = ViewBindings.findChildViewById(rootView, id);
      if (llActionButtons == null) {
        break missingId;
      }

      id = R.id.ll_left_actions;
      LinearLayout llLeftActions = ViewBindings.findChildViewById(rootView, id);
      if (llLeftActions == null) {
        break missingId;
      }

      id = R.id.ll_main_tabs;
      LinearLayout llMainTabs = ViewBindings.findChildViewById(rootView, id);
      if (llMainTabs == null) {
        break missingId;
      }

      id = R.id.ll_my_clothes_content;
      FrameLayout llMyClothesContent = ViewBindings.findChildViewById(rootView, id);
      if (llMyClothesContent == null) {
        break missingId;
      }

      id = R.id.ll_my_single_clothes;
      FrameLayout llMySingleClothes = ViewBindings.findChildViewById(rootView, id);
      if (llMySingleClothes == null) {
        break missingId;
      }

      id = R.id.ll_outfit_sub_content;
      FrameLayout llOutfitSubContent = ViewBindings.findChildViewById(rootView, id);
      if (llOutfitSubContent == null) {
        break missingId;
      }

      id = R.id.lottie_tryon;
      LottieAnimationView lottieTryon = ViewBindings.findChildViewById(rootView, id);
      if (lottieTryon == null) {
        break missingId;
      }

      // The id resource is written in camel case, so the field name matches it unchanged, unlike
      // the snake_case ids around it.
      id = R.id.mainView;
      ConstraintLayout mainView = ViewBindings.findChildViewById(rootView, id);
      if (mainView == null) {
        break missingId;
      }

      id = R.id.tv_loading_progress;
      TextView tvLoadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvLoadingProgress == null) {
        break missingId;
      }

      id = R.id.tv_outfit_stack_count;
      TextView tvOutfitStackCount = ViewBindings.findChildViewById(rootView, id);
      if (tvOutfitStackCount == null) {
        break missingId;
      }

      id = R.id.tv_tab_my_clothes;
      TextView tvTabMyClothes = ViewBindings.findChildViewById(rootView, id);
      if (tvTabMyClothes == null) {
        break missingId;
      }

      id = R.id.tv_tab_outfit;
      TextView tvTabOutfit = ViewBindings.findChildViewById(rootView, id);
      if (tvTabOutfit == null) {
        break missingId;
      }

      id = R.id.view_background_overlay;
      ImageView viewBackgroundOverlay = ViewBindings.findChildViewById(rootView, id);
      if (viewBackgroundOverlay == null) {
        break missingId;
      }

      id = R.id.view_drag_handle;
      View viewDragHandle = ViewBindings.findChildViewById(rootView, id);
      if (viewDragHandle == null) {
        break missingId;
      }

      id = R.id.view_model_select_overlay;
      View viewModelSelectOverlay = ViewBindings.findChildViewById(rootView, id);
      if (viewModelSelectOverlay == null) {
        break missingId;
      }

      id = R.id.view_tab_indicator;
      View viewTabIndicator = ViewBindings.findChildViewById(rootView, id);
      if (viewTabIndicator == null) {
        break missingId;
      }

      // Last of the id lookups; once this check passes, every local view reference is non-null and
      // the constructor call below can run.
      id = R.id.view_tab_indicator2;
      View viewTabIndicator2 = ViewBindings.findChildViewById(rootView, id);
      if (viewTabIndicator2 == null) {
        break missingId;
      }

      // The root is cast again and passed as rootView, while coordinatorLayout already holds the
      // same object; the argument order must follow the constructor's parameter list exactly.
      return new ActivityOutfitTryOnBinding((CoordinatorLayout) rootView, bottomSheet, btnBack,
          btnCancelTryon, btnCompare, btnDownload, btnExpandSheet, btnFavorite, btnRematch,
          btnShare, containerModelSelect, containerViewFullImage, coordinatorLayout, flLoading,
          fragmentContainerFullscreen, fragmentContainerModelSelect, fragmentContainerMyClothesTab,
          fragmentContainerMySingleClothes, fragmentContainerOutfitTab, frameChangeModel,
          frameDragHandle, frameMainImage, frameOutfitStack, ivAddUser, ivMainImage,
          ivOutfitStackImage, ivUserAvatar, layoutTopBar, llActionButtons, llLeftActions,
          llMainTabs, llMyClothesContent, llMySingleClothes, llOutfitSubContent, lottieTryon,
          mainView, tvLoadingProgress, tvOutfitStackCount, tvTabMyClothes, tvTabOutfit,
          viewBackgroundOverlay, viewDragHandle, viewModelSelectOverlay, viewTabIndicator,
          viewTabIndicator2);
    }
    // Only ids taken from R.id reach here, so the name lookup resolves. It yields the full
    // "package:type/entry" form, for example "com.renvozo.wearwow:id/btn_back". This tells which
    // view the inflated layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as an unchecked exception, so inflate and other callers pass it up without declaring
    // it; the message is the fixed prefix joined with the full resource name found above.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
