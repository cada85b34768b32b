/*
 * Gives typed access to the views of the redeem success dialog layout. inflate creates the tree
 * from the layout resource and passes its root to bind. bind looks up twelve views by id in order
 * and constructs the binding only when all are present, otherwise reporting the first one missing.
 * The root is a FrameLayout, while rlRoot is a ConstraintLayout found inside it. getRoot therefore
 * returns the outer frame, not rlRoot.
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

/**
 * Every field is final and non-null once an instance exists. The views belong to the hierarchy
 * under the root passed to bind.
 */
public final class MtsubVipRedeemOkDialogAlertBinding implements ViewBinding {
  /**
   * The outer FrameLayout of the layout, distinct from the rlRoot field, which is a
   * ConstraintLayout looked up below it.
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

  /**
   * Despite its name this is not the binding's root. getRoot returns the enclosing FrameLayout
   * instead.
   */
  @NonNull
  public final ConstraintLayout rlRoot;

  @NonNull
  public final TextView tvDialogMessage;

  @NonNull
  public final TextView tvDialogTitle;

  /**
   * Only bind calls this, after every lookup has returned a non-null view, so no field can be
   * null.
   */
  private MtsubVipRedeemOkDialogAlertBinding(@NonNull FrameLayout rootView,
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
    // Returns the FrameLayout given to bind. This is the view to add to a container or set as
    // dialog content.
    return rootView;
  }

  @NonNull
  public static MtsubVipRedeemOkDialogAlertBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no container, so the root is left detached and without parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MtsubVipRedeemOkDialogAlertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false because inflating with true would return parent, not this layout's
    // FrameLayout, and bind needs the latter. parent is still passed so the root gets matching
    // layout params.
    View root = inflater.inflate(R.layout.mtsub_vip__redeem_ok_dialog_alert, parent, false);
    // A true flag requires a non-null parent, as addView is called on it directly. The root is
    // appended after any existing children.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first view id it cannot find under rootView. It throws
   * ClassCastException if rootView is not a FrameLayout.
   */
  @NonNull
  public static MtsubVipRedeemOkDialogAlertBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup so that a break on a null result leaves it naming the missing
    // view. Lookups run in listed order, so btn_close is reported ahead of any later missing view.
    missingId: {
      id = R.id.btn_close;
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

      // Reached only when all twelve views exist. The cast assumes the layout's outermost element
      // is a FrameLayout.
      return new MtsubVipRedeemOkDialogAlertBinding((FrameLayout) rootView, btnClose, btnNegative,
          btnPositive, imgMeituFamily, lottieLoading, mtsubVipDialogSpace1, mtsubVipDialogSpace2,
          mtsubVipLlVipSubProductSubmit, operateContainer, rlRoot, tvDialogMessage, tvDialogTitle);
    }
    // getResourceName maps the int id to its package:type/entry string. For example, a missing
    // title view is reported with entry tv_dialog_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
