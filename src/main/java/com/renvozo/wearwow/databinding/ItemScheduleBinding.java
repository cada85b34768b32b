/*
 * Holds typed references to the fourteen child views of the item_schedule layout under a
 * ConstraintLayout root, including a SuitPinCardView from the app's home package. Both inflate
 * methods delegate to bind, which finds each child by ID in declaration order. bind stops at the
 * first absent view and throws, so a binding it returns never has a null field.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.wearwow.R;
import com.renvozo.wearwow.ui.home.suitpin.SuitPinCardView;

/**
 * 日程列表项
 */
public final class ItemScheduleBinding implements ViewBinding {

  /**
   * bind casts the root view to ConstraintLayout, so this layout's root must be one or binding
   * throws ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * 更多
   */
  @NonNull
  public final ImageButton btnMore;

  /**
   * +选择穿搭
   */
  @NonNull
  public final LinearLayout btnScheduleSelectOutfit;

  /**
   * +上传衣物
   */
  @NonNull
  public final LinearLayout btnScheduleUploadClothes;

  /**
   * 分享
   */
  @NonNull
  public final AppCompatButton btnShare;

  /**
   * 试穿
   */
  @NonNull
  public final AppCompatButton btnTryOn;

  /**
   * 输入内容容器
   */
  @NonNull
  public final FrameLayout flInputContainer;

  /**
   * 日程封面
   */
  @NonNull
  public final FrameLayout flScheduleCover;

  /**
   * 内容图片
   */
  @NonNull
  public final ImageView ivContentImage;

  /**
   * 天气图标
   */
  @NonNull
  public final ImageView ivWeather;

  /**
   * 按钮容器
   */
  @NonNull
  public final LinearLayout llButtons;

  /**
   * 空状态按钮
   */
  @NonNull
  public final LinearLayout llEmptyButtons;

  /**
   * 穿搭卡片
   */
  @NonNull
  public final SuitPinCardView suitPinSchedule;

  /**
   * 心情文本
   */
  @NonNull
  public final TextView tvMood;

  /**
   * 天气文本
   */
  @NonNull
  public final TextView tvWeather;

  /**
   * Private; bind is the only caller and passes views only after all fourteen lookups have
   * succeeded.
   */
  private ItemScheduleBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton btnMore,
      @NonNull LinearLayout btnScheduleSelectOutfit,
      @NonNull LinearLayout btnScheduleUploadClothes, @NonNull AppCompatButton btnShare,
      @NonNull AppCompatButton btnTryOn, @NonNull FrameLayout flInputContainer,
      @NonNull FrameLayout flScheduleCover, @NonNull ImageView ivContentImage,
      @NonNull ImageView ivWeather, @NonNull LinearLayout llButtons,
      @NonNull LinearLayout llEmptyButtons, @NonNull SuitPinCardView suitPinSchedule,
      @NonNull TextView tvMood, @NonNull TextView tvWeather) {
    this.rootView = rootView;
    this.btnMore = btnMore;
    this.btnScheduleSelectOutfit = btnScheduleSelectOutfit;
    this.btnScheduleUploadClothes = btnScheduleUploadClothes;
    this.btnShare = btnShare;
    this.btnTryOn = btnTryOn;
    this.flInputContainer = flInputContainer;
    this.flScheduleCover = flScheduleCover;
    this.ivContentImage = ivContentImage;
    this.ivWeather = ivWeather;
    this.llButtons = llButtons;
    this.llEmptyButtons = llEmptyButtons;
    this.suitPinSchedule = suitPinSchedule;
    this.tvMood = tvMood;
    this.tvWeather = tvWeather;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemScheduleBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout_ attributes are ignored until the view is added
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build LayoutParams for the root; attaching
    // happens separately and only when attachToParent is true.
    View root = inflater.inflate(R.layout.item_schedule, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemScheduleBinding bind(@NonNull View rootView) {
    int id;
    // id is overwritten before each lookup, so after a break it still holds the ID that was not
    // found, which the code after the block reports.
    missingId: {
      id = R.id.btn_more;
      ImageButton btnMore = ViewBindings.findChildViewById(rootView, id);
      if (btnMore == null) {
        break missingId;
      }

      id = R.id.btn_schedule_select_outfit;
      // Declared as LinearLayout, so the view under this ID must be a LinearLayout or a subclass;
      // the generic lookup casts to the variable's type.
      LinearLayout btnScheduleSelectOutfit = ViewBindings.findChildViewById(rootView, id);
      if (btnScheduleSelectOutfit == null) {
        break missingId;
      }

      id = R.id.btn_schedule_upload_clothes;
      LinearLayout btnScheduleUploadClothes = ViewBindings.findChildViewById(rootView, id);
      if (btnScheduleUploadClothes == null) {
        break missingId;
      }

      id = R.id.btn_share;
      AppCompatButton btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.btn_try_on;
      AppCompatButton btnTryOn = ViewBindings.findChildViewById(rootView, id);
      if (btnTryOn == null) {
        break missingId;
      }

      id = R.id.fl_input_container;
      FrameLayout flInputContainer = ViewBindings.findChildViewById(rootView, id);
      if (flInputContainer == null) {
        break missingId;
      }

      id = R.id.fl_schedule_cover;
      FrameLayout flScheduleCover = ViewBindings.findChildViewById(rootView, id);
      if (flScheduleCover == null) {
        break missingId;
      }

      id = R.id.iv_content_image;
      ImageView ivContentImage = ViewBindings.findChildViewById(rootView, id);
      if (ivContentImage == null) {
        break missingId;
      }

      id = R.id.iv_weather;
      ImageView ivWeather = ViewBindings.findChildViewById(rootView, id);
      if (ivWeather == null) {
        break missingId;
      }

      id = R.id.ll_buttons;
      LinearLayout llButtons = ViewBindings.findChildViewById(rootView, id);
      if (llButtons == null) {
        break missingId;
      }

      id = R.id.ll_empty_buttons;
      LinearLayout llEmptyButtons = ViewBindings.findChildViewById(rootView, id);
      if (llEmptyButtons == null) {
        break missingId;
      }

      id = R.id.suit_pin_schedule;
      // The found view must be an instance of SuitPinCardView; any other class under this ID fails
      // on the cast rather than yielding null.
      SuitPinCardView suitPinSchedule = ViewBindings.findChildViewById(rootView, id);
      if (suitPinSchedule == null) {
        break missingId;
      }

      id = R.id.tv_mood;
      TextView tvMood = ViewBindings.findChildViewById(rootView, id);
      if (tvMood == null) {
        break missingId;
      }

      id = R.id.tv_weather;
      TextView tvWeather = ViewBindings.findChildViewById(rootView, id);
      if (tvWeather == null) {
        break missingId;
      }

      // Argument order must match the constructor; there are pairs of LinearLayout, FrameLayout,
      // ImageView, TextView and AppCompatButton arguments, and swapping within a pair compiles but
      // misbinds fields.
      return new ItemScheduleBinding((ConstraintLayout) rootView, btnMore,
          btnScheduleSelectOutfit, btnScheduleUploadClothes, btnShare, btnTryOn,
          flInputContainer, flScheduleCover, ivContentImage, ivWeather, llButtons, llEmptyButtons,
          suitPinSchedule, tvMood, tvWeather);
    }
    // Example: with btn_more and btn_schedule_select_outfit present but
    // btn_schedule_upload_clothes absent, id is R.id.btn_schedule_upload_clothes here and that
    // name appears in the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
