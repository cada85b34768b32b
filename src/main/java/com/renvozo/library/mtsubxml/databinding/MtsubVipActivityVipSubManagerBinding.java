/*
 * Wraps the mtsub_vip__activity_vip_sub_manager layout in a holder with eighteen typed view fields
 * plus its NestedScrollView root. inflate hands the new tree to bind, and bind may also be called
 * directly on a root inflated elsewhere. bind searches the children in a fixed order, stops at the
 * first one not found and throws a NullPointerException naming it, so no partly filled instance
 * can exist. The fields are public and final and are set only in the private constructor, which
 * bind calls after every lookup succeeds.
 */
package com.renvozo.library.mtsubxml.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.library.mtsubxml.R;
import com.renvozo.library.mtsubxml.widget.FontIconView;
import com.renvozo.library.mtsubxml.widget.MtSubGradientBackgroundLayout;
import com.renvozo.library.mtsubxml.widget.RoundedImageView;

public final class MtsubVipActivityVipSubManagerBinding implements ViewBinding {
  /**
   * Kept private; callers reach it through getRoot, typed as NestedScrollView, the type the cast
   * in bind demands.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final LinearLayout mtsubVipBgVipSubBackgroundLl;

  @NonNull
  public final FontIconView mtsubVipIvVipSubMamangerTitleGoBack;

  @NonNull
  public final RoundedImageView mtsubVipIvVipSubManagerBackground;

  @NonNull
  public final ImageView mtsubVipIvVipSubManagerTopBackground;

  @NonNull
  public final TextView mtsubVipTvVipSubManager;

  @NonNull
  public final AppCompatTextView mtsubVipTvVipSubManagerGiftDay;

  @NonNull
  public final AppCompatTextView mtsubVipTvVipSubManagerGiftNum;

  @NonNull
  public final AppCompatTextView mtsubVipTvVipSubManagerGiftSign;

  @NonNull
  public final AppCompatTextView mtsubVipTvVipSubManagerGiftSubTitle;

  @NonNull
  public final AppCompatTextView mtsubVipTvVipSubManagerGiftTitle;

  @NonNull
  public final TextView mtsubVipTvVipSubManagerNextPaymentAmount;

  @NonNull
  public final TextView mtsubVipTvVipSubManagerNextPaymentDate;

  @NonNull
  public final TextView mtsubVipTvVipSubManagerPaymentDesc;

  @NonNull
  public final TextView mtsubVipTvVipSubManagerTry;

  @NonNull
  public final TextView mtsubVipTvVipSubManagerTurnoffAutomatic;

  @NonNull
  public final ConstraintLayout mtsubVipVipSubRetentionLayout;

  @NonNull
  public final TextView mtsubVipVipSubRetentionTagTv;

  @NonNull
  public final MtSubGradientBackgroundLayout mtsubVipVipSubRetentionTagTvLl;

  /**
   * Parameter order matches both the field order and the lookup order in bind. The argument list
   * at the end of bind must keep the same order, since several neighbours share a type and a swap
   * would still compile.
   */
  private MtsubVipActivityVipSubManagerBinding(@NonNull NestedScrollView rootView,
      @NonNull LinearLayout mtsubVipBgVipSubBackgroundLl,
      @NonNull FontIconView mtsubVipIvVipSubMamangerTitleGoBack,
      @NonNull RoundedImageView mtsubVipIvVipSubManagerBackground,
      @NonNull ImageView mtsubVipIvVipSubManagerTopBackground,
      @NonNull TextView mtsubVipTvVipSubManager,
      @NonNull AppCompatTextView mtsubVipTvVipSubManagerGiftDay,
      @NonNull AppCompatTextView mtsubVipTvVipSubManagerGiftNum,
      @NonNull AppCompatTextView mtsubVipTvVipSubManagerGiftSign,
      @NonNull AppCompatTextView mtsubVipTvVipSubManagerGiftSubTitle,
      @NonNull AppCompatTextView mtsubVipTvVipSubManagerGiftTitle,
      @NonNull TextView mtsubVipTvVipSubManagerNextPaymentAmount,
      @NonNull TextView mtsubVipTvVipSubManagerNextPaymentDate,
      @NonNull TextView mtsubVipTvVipSubManagerPaymentDesc,
      @NonNull TextView mtsubVipTvVipSubManagerTry,
      @NonNull TextView mtsubVipTvVipSubManagerTurnoffAutomatic,
      @NonNull ConstraintLayout mtsubVipVipSubRetentionLayout,
      @NonNull TextView mtsubVipVipSubRetentionTagTv,
      @NonNull MtSubGradientBackgroundLayout mtsubVipVipSubRetentionTagTvLl) {
    this.rootView = rootView;
    this.mtsubVipBgVipSubBackgroundLl = mtsubVipBgVipSubBackgroundLl;
    this.mtsubVipIvVipSubMamangerTitleGoBack = mtsubVipIvVipSubMamangerTitleGoBack;
    this.mtsubVipIvVipSubManagerBackground = mtsubVipIvVipSubManagerBackground;
    this.mtsubVipIvVipSubManagerTopBackground = mtsubVipIvVipSubManagerTopBackground;
    this.mtsubVipTvVipSubManager = mtsubVipTvVipSubManager;
    this.mtsubVipTvVipSubManagerGiftDay = mtsubVipTvVipSubManagerGiftDay;
    this.mtsubVipTvVipSubManagerGiftNum = mtsubVipTvVipSubManagerGiftNum;
    this.mtsubVipTvVipSubManagerGiftSign = mtsubVipTvVipSubManagerGiftSign;
    this.mtsubVipTvVipSubManagerGiftSubTitle = mtsubVipTvVipSubManagerGiftSubTitle;
    this.mtsubVipTvVipSubManagerGiftTitle = mtsubVipTvVipSubManagerGiftTitle;
    this.mtsubVipTvVipSubManagerNextPaymentAmount = mtsubVipTvVipSubManagerNextPaymentAmount;
    this.mtsubVipTvVipSubManagerNextPaymentDate = mtsubVipTvVipSubManagerNextPaymentDate;
    this.mtsubVipTvVipSubManagerPaymentDesc = mtsubVipTvVipSubManagerPaymentDesc;
    this.mtsubVipTvVipSubManagerTry = mtsubVipTvVipSubManagerTry;
    this.mtsubVipTvVipSubManagerTurnoffAutomatic = mtsubVipTvVipSubManagerTurnoffAutomatic;
    this.mtsubVipVipSubRetentionLayout = mtsubVipVipSubRetentionLayout;
    this.mtsubVipVipSubRetentionTagTv = mtsubVipVipSubRetentionTagTv;
    this.mtsubVipVipSubRetentionTagTvLl = mtsubVipVipSubRetentionTagTvLl;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    // Returns the same root instance bind received, so adding it to a window or parent shows every
    // bound view.
    return rootView;
  }

  @NonNull
  public static MtsubVipActivityVipSubManagerBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent, so the layout params of the XML root are not
    // resolved against any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MtsubVipActivityVipSubManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent only for layout params and keeps attachToRoot false, so root is the layout's
    // own top view and not parent.
    View root = inflater.inflate(R.layout.mtsub_vip__activity_vip_sub_manager, parent, false);
    // Attaching needs a non-null parent; when attachToParent is false, parent may be null.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind checks the new tree before the caller gets the binding.
    return bind(root);
  }

  @NonNull
  public static MtsubVipActivityVipSubManagerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // Any failed lookup breaks out of this labeled block to the error path after it; only the
    // return at its end leaves the block normally.
    missingId: {
      id = R.id.mtsub_vip__bg_vip_sub_background_ll;
      // findChildViewById is generic, so the view type comes from the declared variable. A view
      // with this id but of another class fails here with ClassCastException rather than being
      // returned.
      LinearLayout mtsubVipBgVipSubBackgroundLl = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipBgVipSubBackgroundLl == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__iv_vip_sub_mamanger_title_go_back;
      FontIconView mtsubVipIvVipSubMamangerTitleGoBack = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipIvVipSubMamangerTitleGoBack == null) {
        break missingId;
      }

      // The two background views differ in type: this one must be a RoundedImageView and the next
      // a plain ImageView, matching the fields they fill.
      id = R.id.mtsub_vip__iv_vip_sub_manager_background;
      RoundedImageView mtsubVipIvVipSubManagerBackground = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipIvVipSubManagerBackground == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__iv_vip_sub_manager_top_background;
      ImageView mtsubVipIvVipSubManagerTopBackground = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipIvVipSubManagerTopBackground == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__tv_vip_sub_manager;
      TextView mtsubVipTvVipSubManager = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipTvVipSubManager == null) {
        break missingId;
      }

      // The five gift views are found one after another; if gift_day is absent, none of the other
      // four is searched.
      id = R.id.mtsub_vip__tv_vip_sub_manager_gift_day;
      AppCompatTextView mtsubVipTvVipSubManagerGiftDay = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipTvVipSubManagerGiftDay == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__tv_vip_sub_manager_gift_num;
      AppCompatTextView mtsubVipTvVipSubManagerGiftNum = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipTvVipSubManagerGiftNum == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__tv_vip_sub_manager_gift_sign;
      AppCompatTextView mtsubVipTvVipSubManagerGiftSign = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipTvVipSubManagerGiftSign == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__tv_vip_sub_manager_gift_sub_title;
      AppCompatTextView mtsubVipTvVipSubManagerGiftSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipTvVipSubManagerGiftSubTitle == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__tv_vip_sub_manager_gift_title;
      AppCompatTextView mtsubVipTvVipSubManagerGiftTitle = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipTvVipSubManagerGiftTitle == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__tv_vip_sub_manager_next_payment_amount;
      TextView mtsubVipTvVipSubManagerNextPaymentAmount = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipTvVipSubManagerNextPaymentAmount == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__tv_vip_sub_manager_next_payment_date;
      TextView mtsubVipTvVipSubManagerNextPaymentDate = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipTvVipSubManagerNextPaymentDate == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__tv_vip_sub_manager_payment_desc;
      TextView mtsubVipTvVipSubManagerPaymentDesc = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipTvVipSubManagerPaymentDesc == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__tv_vip_sub_manager_try;
      TextView mtsubVipTvVipSubManagerTry = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipTvVipSubManagerTry == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__tv_vip_sub_manager_turnoff_automatic;
      TextView mtsubVipTvVipSubManagerTurnoffAutomatic = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipTvVipSubManagerTurnoffAutomatic == null) {
        break missingId;
      }

      // The three retention views close the sequence, so they are reached only if all fifteen
      // earlier lookups succeeded.
      id = R.id.mtsub_vip__vip_sub_retention_layout;
      ConstraintLayout mtsubVipVipSubRetentionLayout = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipVipSubRetentionLayout == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__vip_sub_retention_tag_tv;
      TextView mtsubVipVipSubRetentionTagTv = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipVipSubRetentionTagTv == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__vip_sub_retention_tag_tv_ll;
      MtSubGradientBackgroundLayout mtsubVipVipSubRetentionTagTvLl = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipVipSubRetentionTagTvLl == null) {
        break missingId;
      }

      // Only reached with all eighteen views non-null; the root cast throws ClassCastException if
      // the layout's top view is not a NestedScrollView.
      return new MtsubVipActivityVipSubManagerBinding((NestedScrollView) rootView,
          mtsubVipBgVipSubBackgroundLl, mtsubVipIvVipSubMamangerTitleGoBack,
          mtsubVipIvVipSubManagerBackground, mtsubVipIvVipSubManagerTopBackground,
          mtsubVipTvVipSubManager, mtsubVipTvVipSubManagerGiftDay, mtsubVipTvVipSubManagerGiftNum,
          mtsubVipTvVipSubManagerGiftSign, mtsubVipTvVipSubManagerGiftSubTitle,
          mtsubVipTvVipSubManagerGiftTitle, mtsubVipTvVipSubManagerNextPaymentAmount,
          mtsubVipTvVipSubManagerNextPaymentDate, mtsubVipTvVipSubManagerPaymentDesc,
          mtsubVipTvVipSubManagerTry, mtsubVipTvVipSubManagerTurnoffAutomatic,
          mtsubVipVipSubRetentionLayout, mtsubVipVipSubRetentionTagTv,
          mtsubVipVipSubRetentionTagTvLl);
    }
    // For example, when try and payment_desc are present but turnoff_automatic is missing, the
    // break at its check leaves id as R.id.mtsub_vip__tv_vip_sub_manager_turnoff_automatic.
    // getResourceName then returns that name in package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces as a NullPointerException, not an inflation error, so a handler around
    // bind or inflate must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
