/*
 * Connects the subscription card layout to typed references for its subscribe button, divider,
 * badge, star, unlock and chevron images, and four text labels. inflate builds the view tree from
 * the layout resource and passes the root to bind. bind looks up all twelve children in a fixed
 * order and hands them to the private constructor, which stores them in final fields. The first id
 * not found stops the lookups and is named in the thrown exception; the root itself must be a
 * ConstraintLayout.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.wearwow.R;

public final class ViewProSubscriptionCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnSubscribe;

  /**
   * Typed as a plain View, so any view class at this id is accepted.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final ImageView ivChevron;

  @NonNull
  public final AppCompatImageView ivProBadge;

  @NonNull
  public final ImageView ivStar1;

  @NonNull
  public final ImageView ivStar2;

  @NonNull
  public final AppCompatImageView ivUnlock;

  @NonNull
  public final TextView tvAiTryOn;

  /**
   * This field is looked up and typed as an AppCompatImageView even though its name starts with
   * tv, so the layout must hold an image view at this id.
   */
  @NonNull
  public final AppCompatImageView tvProLogo;

  @NonNull
  public final TextView tvSmartMatching;

  @NonNull
  public final TextView tvUnlockText;

  @NonNull
  public final TextView tvUploadOpt;

  private ViewProSubscriptionCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnSubscribe, @NonNull View divider, @NonNull ImageView ivChevron,
      @NonNull AppCompatImageView ivProBadge, @NonNull ImageView ivStar1,
      @NonNull ImageView ivStar2, @NonNull AppCompatImageView ivUnlock,
      @NonNull TextView tvAiTryOn, @NonNull AppCompatImageView tvProLogo,
      @NonNull TextView tvSmartMatching, @NonNull TextView tvUnlockText,
      @NonNull TextView tvUploadOpt) {
    this.rootView = rootView;
    this.btnSubscribe = btnSubscribe;
    this.divider = divider;
    this.ivChevron = ivChevron;
    this.ivProBadge = ivProBadge;
    this.ivStar1 = ivStar1;
    this.ivStar2 = ivStar2;
    this.ivUnlock = ivUnlock;
    this.tvAiTryOn = tvAiTryOn;
    this.tvProLogo = tvProLogo;
    this.tvSmartMatching = tvSmartMatching;
    this.tvUnlockText = tvUnlockText;
    this.tvUploadOpt = tvUploadOpt;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewProSubscriptionCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewProSubscriptionCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the layout root that bind casts, rather than parent, while parent
    // still supplies layout params. When attachToParent is true, parent must be non-null because
    // the root is added to it next.
    View root = inflater.inflate(R.layout.view_pro_subscription_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewProSubscriptionCardBinding bind(@NonNull View rootView) {
    // Each lookup stores its id so the exception can name the missing view.
    int id;
    // A break skips the return and reaches the throw, with id holding the failed lookup. Checks
    // run in the order written, so if btn_subscribe is absent it is the id reported, even when
    // later ids are also missing.
    missingId: {
      id = R.id.btn_subscribe;
      // The local's declared type sets the cast on the generic lookup. A view of another class
      // under this id throws ClassCastException instead of taking the missing-id path.
      AppCompatButton btnSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (btnSubscribe == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.iv_chevron;
      ImageView ivChevron = ViewBindings.findChildViewById(rootView, id);
      if (ivChevron == null) {
        break missingId;
      }

      id = R.id.iv_pro_badge;
      AppCompatImageView ivProBadge = ViewBindings.findChildViewById(rootView, id);
      if (ivProBadge == null) {
        break missingId;
      }

      id = R.id.iv_star1;
      ImageView ivStar1 = ViewBindings.findChildViewById(rootView, id);
      if (ivStar1 == null) {
        break missingId;
      }

      id = R.id.iv_star2;
      ImageView ivStar2 = ViewBindings.findChildViewById(rootView, id);
      if (ivStar2 == null) {
        break missingId;
      }

      id = R.id.iv_unlock;
      AppCompatImageView ivUnlock = ViewBindings.findChildViewById(rootView, id);
      if (ivUnlock == null) {
        break missingId;
      }

      id = R.id.tv_ai_try_on;
      TextView tvAiTryOn = ViewBindings.findChildViewById(rootView, id);
      if (tvAiTryOn == null) {
        break missingId;
      }

      id = R.id.tv_pro_logo;
      AppCompatImageView tvProLogo = ViewBindings.findChildViewById(rootView, id);
      if (tvProLogo == null) {
        break missingId;
      }

      id = R.id.tv_smart_matching;
      TextView tvSmartMatching = ViewBindings.findChildViewById(rootView, id);
      if (tvSmartMatching == null) {
        break missingId;
      }

      id = R.id.tv_unlock_text;
      TextView tvUnlockText = ViewBindings.findChildViewById(rootView, id);
      if (tvUnlockText == null) {
        break missingId;
      }

      id = R.id.tv_upload_opt;
      TextView tvUploadOpt = ViewBindings.findChildViewById(rootView, id);
      if (tvUploadOpt == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order. Four are TextViews, three are
      // ImageViews and three are AppCompatImageViews, so swapping two of the same type would still
      // compile and would misassign fields.
      return new ViewProSubscriptionCardBinding((ConstraintLayout) rootView, btnSubscribe, divider,
          ivChevron, ivProBadge, ivStar1, ivStar2, ivUnlock, tvAiTryOn, tvProLogo, tvSmartMatching,
          tvUnlockText, tvUploadOpt);
    }
    // getResourceName gives the package:type/entry form, so the message ends with, for example,
    // :id/tv_upload_opt.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
