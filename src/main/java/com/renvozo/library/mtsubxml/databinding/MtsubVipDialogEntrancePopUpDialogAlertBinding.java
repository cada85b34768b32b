/*
 * Wraps one inflated dialog layout and gives callers typed references to its views: a
 * RelativeLayout root plus twelve child views found by id. Both inflate overloads end in bind, and
 * callers may also pass an already inflated view straight to bind. bind looks up each child once,
 * in a fixed order, and either returns a holder whose fields never change or throws. It never
 * returns a partial holder, so every public field is non-null once construction finishes.
 */
package com.renvozo.library.mtsubxml.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.library.mtsubxml.R;
import com.renvozo.library.mtsubxml.widget.FontIconView;
import com.renvozo.library.mtsubxml.widget.MtSubGradientBackgroundLayout;

public final class MtsubVipDialogEntrancePopUpDialogAlertBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayoutCompat llCountDown;

  @NonNull
  public final LinearLayout llDialogBg;

  @NonNull
  public final FontIconView mtsubVipIvVipSubClose;

  @NonNull
  public final AppCompatTextView mtsubVipLlVipSubProductEntranceTv;

  @NonNull
  public final MtSubGradientBackgroundLayout mtsubVipLlVipSubProductEntranceTvLl;

  @NonNull
  public final TextView mtsubVipTvDay;

  @NonNull
  public final TextView mtsubVipTvDayDec;

  @NonNull
  public final TextView mtsubVipTvHour;

  @NonNull
  public final TextView mtsubVipTvMin;

  @NonNull
  public final TextView mtsubVipTvSecond;

  /**
   * This view has no lookup by id: bind fills it with the root view itself, so this field and
   * getRoot() return one object.
   */
  @NonNull
  public final RelativeLayout rlDialogBg;

  @NonNull
  public final TextView tvDialogMessage;

  @NonNull
  public final AppCompatTextView tvDialogTitle;

  /**
   * Private, so instances come only from bind, which has already null-checked every looked-up
   * argument.
   */
  private MtsubVipDialogEntrancePopUpDialogAlertBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayoutCompat llCountDown, @NonNull LinearLayout llDialogBg,
      @NonNull FontIconView mtsubVipIvVipSubClose,
      @NonNull AppCompatTextView mtsubVipLlVipSubProductEntranceTv,
      @NonNull MtSubGradientBackgroundLayout mtsubVipLlVipSubProductEntranceTvLl,
      @NonNull TextView mtsubVipTvDay, @NonNull TextView mtsubVipTvDayDec,
      @NonNull TextView mtsubVipTvHour, @NonNull TextView mtsubVipTvMin,
      @NonNull TextView mtsubVipTvSecond, @NonNull RelativeLayout rlDialogBg,
      @NonNull TextView tvDialogMessage, @NonNull AppCompatTextView tvDialogTitle) {
    this.rootView = rootView;
    this.llCountDown = llCountDown;
    this.llDialogBg = llDialogBg;
    this.mtsubVipIvVipSubClose = mtsubVipIvVipSubClose;
    this.mtsubVipLlVipSubProductEntranceTv = mtsubVipLlVipSubProductEntranceTv;
    this.mtsubVipLlVipSubProductEntranceTvLl = mtsubVipLlVipSubProductEntranceTvLl;
    this.mtsubVipTvDay = mtsubVipTvDay;
    this.mtsubVipTvDayDec = mtsubVipTvDayDec;
    this.mtsubVipTvHour = mtsubVipTvHour;
    this.mtsubVipTvMin = mtsubVipTvMin;
    this.mtsubVipTvSecond = mtsubVipTvSecond;
    this.rlDialogBg = rlDialogBg;
    this.tvDialogMessage = tvDialogMessage;
    this.tvDialogTitle = tvDialogTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MtsubVipDialogEntrancePopUpDialogAlertBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a parent and is attached
    // nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MtsubVipDialogEntrancePopUpDialogAlertBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false even when a parent is given, so the parent only supplies
    // layout params. Inflating this way returns the layout root rather than the parent, which is
    // what bind needs. Attaching happens below through addView.
    View root = inflater.inflate(R.layout.mtsub_vip__dialog_entrance_pop_up_dialog_alert, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MtsubVipDialogEntrancePopUpDialogAlertBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out of the block to report its id.
    int id;
    // Each step stores its id before searching, so a break leaves id holding the first missing
    // child in this order. For example, if both the day and hour views are absent, the day id is
    // reported, since it is checked first.
    missingId: {
      id = R.id.ll_count_down;
      // findChildViewById searches the views below rootView, not rootView itself. The result is
      // cast to this variable's type, so a view of another class under this id throws
      // ClassCastException.
      LinearLayoutCompat llCountDown = ViewBindings.findChildViewById(rootView, id);
      if (llCountDown == null) {
        break missingId;
      }

      id = R.id.ll_dialog_bg;
      LinearLayout llDialogBg = ViewBindings.findChildViewById(rootView, id);
      if (llDialogBg == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__iv_vip_sub_close;
      FontIconView mtsubVipIvVipSubClose = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipIvVipSubClose == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__ll_vip_sub_product_entrance_tv;
      AppCompatTextView mtsubVipLlVipSubProductEntranceTv = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipLlVipSubProductEntranceTv == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__ll_vip_sub_product_entrance_tv_ll;
      MtSubGradientBackgroundLayout mtsubVipLlVipSubProductEntranceTvLl = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipLlVipSubProductEntranceTvLl == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__tv_day;
      TextView mtsubVipTvDay = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipTvDay == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__tv_day_dec;
      TextView mtsubVipTvDayDec = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipTvDayDec == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__tv_hour;
      TextView mtsubVipTvHour = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipTvHour == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__tv_min;
      TextView mtsubVipTvMin = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipTvMin == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__tv_second;
      TextView mtsubVipTvSecond = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipTvSecond == null) {
        break missingId;
      }

      // No lookup or null check happens here because the background is the root. The cast throws
      // ClassCastException if the layout root is not a RelativeLayout.
      RelativeLayout rlDialogBg = (RelativeLayout) rootView;

      id = R.id.tv_dialog_message;
      TextView tvDialogMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogMessage == null) {
        break missingId;
      }

      id = R.id.tv_dialog_title;
      AppCompatTextView tvDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogTitle == null) {
        break missingId;
      }

      // The root is cast a second time for the rootView argument and ends up stored in two fields.
      return new MtsubVipDialogEntrancePopUpDialogAlertBinding((RelativeLayout) rootView, llCountDown,
          llDialogBg, mtsubVipIvVipSubClose, mtsubVipLlVipSubProductEntranceTv,
          mtsubVipLlVipSubProductEntranceTvLl, mtsubVipTvDay, mtsubVipTvDayDec, mtsubVipTvHour,
          mtsubVipTvMin, mtsubVipTvSecond, rlDialogBg, tvDialogMessage, tvDialogTitle);
    }
    // Reached only through a break. getResourceName turns the numeric id into its full resource
    // name so the exception message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
