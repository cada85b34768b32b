/*
 * Binds the retain layout mtsub_vip__fragment_vip_sub_retain to typed references to its seven
 * required child views plus its RelativeLayout root. inflate expands the layout without attaching
 * it and passes the root to bind. bind checks each id in turn and then either returns a fully
 * populated binding or throws, naming the first id it could not find. Every field is final and
 * non-null once the object exists.
 */
package com.renvozo.library.mtsubxml.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.library.mtsubxml.R;
import com.renvozo.library.mtsubxml.widget.FontIconView;
import com.renvozo.library.mtsubxml.widget.MtSubGradientBackgroundLayout;
import com.renvozo.library.mtsubxml.widget.RoundedImageView;

public final class MtsubVipFragmentVipSubRetainBinding implements ViewBinding {
  /**
   * Returned by getRoot(); bind casts the inflated root to RelativeLayout before storing it.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RoundedImageView mtsubRetainDialogBgIv;

  @NonNull
  public final AppCompatTextView mtsubRetainDialogBtnPositive;

  @NonNull
  public final TextView mtsubRetainDialogMessage;

  @NonNull
  public final TextView mtsubRetainDialogTitle;

  @NonNull
  public final FontIconView mtsubVipIvVipSubClose;

  @NonNull
  public final MtSubGradientBackgroundLayout mtsubVipLlVipSubProductSubmit;

  @NonNull
  public final RecyclerView retainDialogRv;

  /**
   * Reachable only through bind, which passes views it has already checked for null.
   */
  private MtsubVipFragmentVipSubRetainBinding(@NonNull RelativeLayout rootView,
      @NonNull RoundedImageView mtsubRetainDialogBgIv,
      @NonNull AppCompatTextView mtsubRetainDialogBtnPositive,
      @NonNull TextView mtsubRetainDialogMessage, @NonNull TextView mtsubRetainDialogTitle,
      @NonNull FontIconView mtsubVipIvVipSubClose,
      @NonNull MtSubGradientBackgroundLayout mtsubVipLlVipSubProductSubmit,
      @NonNull RecyclerView retainDialogRv) {
    this.rootView = rootView;
    this.mtsubRetainDialogBgIv = mtsubRetainDialogBgIv;
    this.mtsubRetainDialogBtnPositive = mtsubRetainDialogBtnPositive;
    this.mtsubRetainDialogMessage = mtsubRetainDialogMessage;
    this.mtsubRetainDialogTitle = mtsubRetainDialogTitle;
    this.mtsubVipIvVipSubClose = mtsubVipIvVipSubClose;
    this.mtsubVipLlVipSubProductSubmit = mtsubVipLlVipSubProductSubmit;
    this.retainDialogRv = retainDialogRv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MtsubVipFragmentVipSubRetainBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MtsubVipFragmentVipSubRetainBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the returned View is the layout root; attaching, if
    // requested, happens in the next step instead.
    View root = inflater.inflate(R.layout.mtsub_vip__fragment_vip_sub_retain, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MtsubVipFragmentVipSubRetainBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so after a break it names the view that was missing.
    int id;
    missingId: {
      // Lookups run in this fixed order, so when several views are absent the exception reports
      // the earliest one, for example the background image before the title.
      id = R.id.mtsub_retain_dialog_bg_iv;
      RoundedImageView mtsubRetainDialogBgIv = ViewBindings.findChildViewById(rootView, id);
      if (mtsubRetainDialogBgIv == null) {
        break missingId;
      }

      id = R.id.mtsub_retain_dialog_btn_positive;
      AppCompatTextView mtsubRetainDialogBtnPositive = ViewBindings.findChildViewById(rootView, id);
      if (mtsubRetainDialogBtnPositive == null) {
        break missingId;
      }

      id = R.id.mtsub_retain_dialog_message;
      TextView mtsubRetainDialogMessage = ViewBindings.findChildViewById(rootView, id);
      if (mtsubRetainDialogMessage == null) {
        break missingId;
      }

      id = R.id.mtsub_retain_dialog_title;
      TextView mtsubRetainDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (mtsubRetainDialogTitle == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__iv_vip_sub_close;
      FontIconView mtsubVipIvVipSubClose = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipIvVipSubClose == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__ll_vip_sub_product_submit;
      MtSubGradientBackgroundLayout mtsubVipLlVipSubProductSubmit = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipLlVipSubProductSubmit == null) {
        break missingId;
      }

      id = R.id.retain_dialog_rv;
      // Last required view; reaching the return below means all seven lookups succeeded.
      RecyclerView retainDialogRv = ViewBindings.findChildViewById(rootView, id);
      if (retainDialogRv == null) {
        break missingId;
      }

      return new MtsubVipFragmentVipSubRetainBinding((RelativeLayout) rootView, mtsubRetainDialogBgIv,
          mtsubRetainDialogBtnPositive, mtsubRetainDialogMessage, mtsubRetainDialogTitle,
          mtsubVipIvVipSubClose, mtsubVipLlVipSubProductSubmit, retainDialogRv);
    }
    // getResourceName converts the numeric id into a readable name such as id/retain_dialog_rv for
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception carries the resource name, so a layout that lacks one of these views points to
    // that exact id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
