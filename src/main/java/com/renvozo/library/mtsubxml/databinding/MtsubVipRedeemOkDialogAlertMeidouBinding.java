/*
 * Binds the views of the redeem-ok dialog layout to typed final fields, so callers can reach them
 * without repeated lookups. Either inflate overload builds the tree from
 * R.layout.mtsub_vip__redeem_ok_dialog_alert_meidou and passes its root to bind. bind resolves
 * twelve child views by id and hands them, with the root, to the private constructor. bind can
 * also be called on a tree inflated elsewhere, as long as that tree holds every id and its top
 * view is a FrameLayout.
 */
package com.renvozo.library.mtsubxml.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.renvozo.library.mtsubxml.R;
import com.renvozo.library.mtsubxml.widget.MtSubGradientBackgroundLayout;

public final class MtsubVipRedeemOkDialogAlertMeidouBinding implements ViewBinding {
  /**
   * Top view of the inflated tree, returned by getRoot; it is private, so callers reach it only
   * through the ViewBinding root accessor.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnClose;

  @NonNull
  public final AppCompatTextView btnNegative;

  @NonNull
  public final AppCompatTextView btnPositive;

  @NonNull
  public final ImageView imgMeituFamily;

  @NonNull
  public final LottieAnimationView lottieLoading;

  @NonNull
  public final Space mtsubVipDialogSpace1;

  @NonNull
  public final Space mtsubVipDialogSpace2;

  @NonNull
  public final MtSubGradientBackgroundLayout mtsubVipLlVipSubProductSubmit;

  @NonNull
  public final ConstraintLayout operateContainer;

  @NonNull
  public final ConstraintLayout rlRoot;

  @NonNull
  public final TextView tvDialogMessage;

  @NonNull
  public final TextView tvDialogTitle;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null;
   * the constructor stores them without checking again.
   */
  private MtsubVipRedeemOkDialogAlertMeidouBinding(@NonNull FrameLayout rootView,
      @NonNull Button btnClose, @NonNull AppCompatTextView btnNegative,
      @NonNull AppCompatTextView btnPositive, @NonNull ImageView imgMeituFamily,
      @NonNull LottieAnimationView lottieLoading, @NonNull Space mtsubVipDialogSpace1,
      @NonNull Space mtsubVipDialogSpace2,
      @NonNull MtSubGradientBackgroundLayout mtsubVipLlVipSubProductSubmit,
      @NonNull ConstraintLayout operateContainer, @NonNull ConstraintLayout rlRoot,
      @NonNull TextView tvDialogMessage, @NonNull TextView tvDialogTitle) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnNegative = btnNegative;
    this.btnPositive = btnPositive;
    this.imgMeituFamily = imgMeituFamily;
    this.lottieLoading = lottieLoading;
    this.mtsubVipDialogSpace1 = mtsubVipDialogSpace1;
    this.mtsubVipDialogSpace2 = mtsubVipDialogSpace2;
    this.mtsubVipLlVipSubProductSubmit = mtsubVipLlVipSubProductSubmit;
    this.operateContainer = operateContainer;
    this.rlRoot = rlRoot;
    this.tvDialogMessage = tvDialogMessage;
    this.tvDialogTitle = tvDialogTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the root receives no layout params from a
   * container, and placing it is left to the caller.
   */
  @NonNull
  public static MtsubVipRedeemOkDialogAlertMeidouBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MtsubVipRedeemOkDialogAlertMeidouBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed to the inflater even when attaching: a non-null parent still supplies layout
    // params for the root, and addView below does the attaching, so bind always receives the
    // layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.mtsub_vip__redeem_ok_dialog_alert_meidou, parent, false);
    // parent must be non-null whenever attachToParent is true, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MtsubVipRedeemOkDialogAlertMeidouBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each step sets id before searching, so after a break id names the view that was not found;
    // for example, if btn_close and btn_negative resolve but btn_positive does not, id is left
    // equal to R.id.btn_positive, and lottie_loading and later ids are never searched.
    missingId: {
      id = R.id.btn_close;
      // The generic lookup result is cast to the declared type at this assignment, so a view of a
      // different class under this id throws ClassCastException here rather than the missing-view
      // error.
      Button btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_negative;
      AppCompatTextView btnNegative = ViewBindings.findChildViewById(rootView, id);
      if (btnNegative == null) {
        break missingId;
      }

      id = R.id.btn_positive;
      AppCompatTextView btnPositive = ViewBindings.findChildViewById(rootView, id);
      if (btnPositive == null) {
        break missingId;
      }

      id = R.id.img_meitu_family;
      ImageView imgMeituFamily = ViewBindings.findChildViewById(rootView, id);
      if (imgMeituFamily == null) {
        break missingId;
      }

      id = R.id.lottie_loading;
      LottieAnimationView lottieLoading = ViewBindings.findChildViewById(rootView, id);
      if (lottieLoading == null) {
        break missingId;
      }

      id = R.id.mtsub_vip_dialog_space1;
      Space mtsubVipDialogSpace1 = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipDialogSpace1 == null) {
        break missingId;
      }

      id = R.id.mtsub_vip_dialog_space2;
      Space mtsubVipDialogSpace2 = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipDialogSpace2 == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__ll_vip_sub_product_submit;
      MtSubGradientBackgroundLayout mtsubVipLlVipSubProductSubmit = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipLlVipSubProductSubmit == null) {
        break missingId;
      }

      id = R.id.operateContainer;
      ConstraintLayout operateContainer = ViewBindings.findChildViewById(rootView, id);
      if (operateContainer == null) {
        break missingId;
      }

      id = R.id.rl_root;
      ConstraintLayout rlRoot = ViewBindings.findChildViewById(rootView, id);
      if (rlRoot == null) {
        break missingId;
      }

      id = R.id.tv_dialog_message;
      TextView tvDialogMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogMessage == null) {
        break missingId;
      }

      id = R.id.tv_dialog_title;
      TextView tvDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogTitle == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeeded; the cast requires the layout's top view to
      // be a FrameLayout, otherwise ClassCastException is thrown.
      return new MtsubVipRedeemOkDialogAlertMeidouBinding((FrameLayout) rootView, btnClose,
          btnNegative, btnPositive, imgMeituFamily, lottieLoading, mtsubVipDialogSpace1,
          mtsubVipDialogSpace2, mtsubVipLlVipSubProductSubmit, operateContainer, rlRoot,
          tvDialogMessage, tvDialogTitle);
    }
    // getResourceName turns the int id into its readable package:id/entry form, so the message
    // ends in, for example, id/btn_positive instead of a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
