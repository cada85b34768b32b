/*
 * Holds typed references to the seventeen child views of the item_scan_image_select layout, whose
 * root is a FrameLayout. Callers inflate the layout through an inflate method or pass an existing
 * root to bind. bind finds each child by ID in a fixed order and throws on the first one absent,
 * so no partly filled binding is ever returned. The binding only looks views up; showing or hiding
 * the overlay, scanning, failed and flatten views is left to whoever holds it.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.renvozo.wearwow.R;

/**
 * 扫描页图片选择项
 * 图片上浮一层用以显示选中状态
 * 以及扫描中和扫描失败提示
 */
public final class ItemScanImageSelectBinding implements ViewBinding {

  /**
   * bind casts the given root to FrameLayout, so binding a layout whose root is another type fails
   * with ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * 取消平铺
   */
  @NonNull
  public final TextView btnCancelFlatten;

  /**
   * 取消扫描按钮
   */
  @NonNull
  public final TextView btnCancelScan;

  /**
   * 平铺按钮
   */
  @NonNull
  public final TextView btnFlattenToggle;

  /**
   * 重试按钮
   */
  @NonNull
  public final FrameLayout btnRetry;

  /**
   * 图片容器
   */
  @NonNull
  public final CardView cardContainer;

  /**
   * 平铺切换容器
   */
  @NonNull
  public final ConstraintLayout containerFlattenToggle;

  /**
   * 平铺切换图标
   */
  @NonNull
  public final ImageView ivFlattenToggle;

  /**
   * 图片
   */
  @NonNull
  public final ImageView ivImage;

  /**
   * 选择框容器
   */
  @NonNull
  public final FrameLayout layoutCheckbox;

  /**
   * 扫描失败容器
   */
  @NonNull
  public final LinearLayout layoutFailed;

  /**
   * 平铺加载容器
   */
  @NonNull
  public final FrameLayout layoutFlattenLoading;

  /**
   * 扫描中容器
   */
  @NonNull
  public final LinearLayout layoutScanning;

  /**
   * 平铺加载动画
   */
  @NonNull
  public final LottieAnimationView lottieFlattenLoading;

  /**
   * 扫描进度
   */
  @NonNull
  public final ProgressBar progressScanning;

  /**
   * 扫描失败提示
   */
  @NonNull
  public final TextView tvFailedHint;

  /**
   * 选择框
   */
  @NonNull
  public final View viewCheckbox;

  /**
   * 上浮层：扫描中/失败
   */
  @NonNull
  public final View viewOverlay;

  private ItemScanImageSelectBinding(@NonNull FrameLayout rootView,
      @NonNull TextView btnCancelFlatten, @NonNull TextView btnCancelScan,
      @NonNull TextView btnFlattenToggle, @NonNull FrameLayout btnRetry,
      @NonNull CardView cardContainer, @NonNull ConstraintLayout containerFlattenToggle,
      @NonNull ImageView ivFlattenToggle, @NonNull ImageView ivImage,
      @NonNull FrameLayout layoutCheckbox, @NonNull LinearLayout layoutFailed,
      @NonNull FrameLayout layoutFlattenLoading, @NonNull LinearLayout layoutScanning,
      @NonNull LottieAnimationView lottieFlattenLoading, @NonNull ProgressBar progressScanning,
      @NonNull TextView tvFailedHint, @NonNull View viewCheckbox, @NonNull View viewOverlay) {
    this.rootView = rootView;
    this.btnCancelFlatten = btnCancelFlatten;
    this.btnCancelScan = btnCancelScan;
    this.btnFlattenToggle = btnFlattenToggle;
    this.btnRetry = btnRetry;
    this.cardContainer = cardContainer;
    this.containerFlattenToggle = containerFlattenToggle;
    this.ivFlattenToggle = ivFlattenToggle;
    this.ivImage = ivImage;
    this.layoutCheckbox = layoutCheckbox;
    this.layoutFailed = layoutFailed;
    this.layoutFlattenLoading = layoutFlattenLoading;
    this.layoutScanning = layoutScanning;
    this.lottieFlattenLoading = lottieFlattenLoading;
    this.progressScanning = progressScanning;
    this.tvFailedHint = tvFailedHint;
    this.viewCheckbox = viewCheckbox;
    this.viewOverlay = viewOverlay;
  }

  /**
   * Narrows the View type declared by ViewBinding to FrameLayout, so callers get the concrete root
   * without a cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemScanImageSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's layout_ attributes are not turned into LayoutParams until the
    // view is later added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemScanImageSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and adding afterwards keeps the parent-generated LayoutParams
    // while leaving the choice to attach with the caller.
    View root = inflater.inflate(R.layout.item_scan_image_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemScanImageSelectBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching, so a break leaves id pointing at the
    // missing view for the error message below.
    missingId: {
      // Lookups run from btn_cancel_flatten through view_overlay; the first null result skips all
      // later lookups.
      id = R.id.btn_cancel_flatten;
      TextView btnCancelFlatten = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelFlatten == null) {
        break missingId;
      }

      id = R.id.btn_cancel_scan;
      TextView btnCancelScan = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelScan == null) {
        break missingId;
      }

      id = R.id.btn_flatten_toggle;
      TextView btnFlattenToggle = ViewBindings.findChildViewById(rootView, id);
      if (btnFlattenToggle == null) {
        break missingId;
      }

      id = R.id.btn_retry;
      FrameLayout btnRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnRetry == null) {
        break missingId;
      }

      id = R.id.card_container;
      CardView cardContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardContainer == null) {
        break missingId;
      }

      id = R.id.container_flatten_toggle;
      ConstraintLayout containerFlattenToggle = ViewBindings.findChildViewById(rootView, id);
      if (containerFlattenToggle == null) {
        break missingId;
      }

      id = R.id.iv_flatten_toggle;
      ImageView ivFlattenToggle = ViewBindings.findChildViewById(rootView, id);
      if (ivFlattenToggle == null) {
        break missingId;
      }

      id = R.id.iv_image;
      ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.layout_checkbox;
      FrameLayout layoutCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (layoutCheckbox == null) {
        break missingId;
      }

      id = R.id.layout_failed;
      LinearLayout layoutFailed = ViewBindings.findChildViewById(rootView, id);
      if (layoutFailed == null) {
        break missingId;
      }

      id = R.id.layout_flatten_loading;
      FrameLayout layoutFlattenLoading = ViewBindings.findChildViewById(rootView, id);
      if (layoutFlattenLoading == null) {
        break missingId;
      }

      id = R.id.layout_scanning;
      LinearLayout layoutScanning = ViewBindings.findChildViewById(rootView, id);
      if (layoutScanning == null) {
        break missingId;
      }

      // findChildViewById is generic, so its result takes the declared type of the local variable;
      // a view of another class under this ID throws ClassCastException instead of returning null.
      id = R.id.lottie_flatten_loading;
      LottieAnimationView lottieFlattenLoading = ViewBindings.findChildViewById(rootView, id);
      if (lottieFlattenLoading == null) {
        break missingId;
      }

      id = R.id.progress_scanning;
      ProgressBar progressScanning = ViewBindings.findChildViewById(rootView, id);
      if (progressScanning == null) {
        break missingId;
      }

      id = R.id.tv_failed_hint;
      TextView tvFailedHint = ViewBindings.findChildViewById(rootView, id);
      if (tvFailedHint == null) {
        break missingId;
      }

      id = R.id.view_checkbox;
      View viewCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (viewCheckbox == null) {
        break missingId;
      }

      id = R.id.view_overlay;
      View viewOverlay = ViewBindings.findChildViewById(rootView, id);
      if (viewOverlay == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order; several share a type (TextView,
      // FrameLayout, LinearLayout, ImageView), so swapping two of those still compiles but binds
      // the wrong view to a field.
      return new ItemScanImageSelectBinding((FrameLayout) rootView, btnCancelFlatten, btnCancelScan,
          btnFlattenToggle, btnRetry, cardContainer, containerFlattenToggle, ivFlattenToggle,
          ivImage, layoutCheckbox, layoutFailed, layoutFlattenLoading, layoutScanning,
          lottieFlattenLoading, progressScanning, tvFailedHint, viewCheckbox, viewOverlay);
    }
    // Reached only through a break; getResourceName turns the numeric ID into its
    // package:type/name form so the message says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
