/*
 * Binds the agreement layout mtsub_vip__fragment_vip_sub_agreement to typed, non-null references
 * to its views. inflate expands the layout and hands the root to bind. bind looks up each required
 * child by id and then either builds the binding or throws, naming the first id it could not find.
 * Callers reach the views through the public final fields and the RelativeLayout root through
 * getRoot(). Every reference is set once in the private constructor, so a binding exists only when
 * every view was found.
 */
package com.renvozo.library.mtsubxml.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.library.mtsubxml.R;
import com.renvozo.library.mtsubxml.widget.FontIconView;
import com.renvozo.library.mtsubxml.widget.MtSubGradientBackgroundLayout;
import com.renvozo.webview.core.CommonWebView;

public final class MtsubVipFragmentVipSubAgreementBinding implements ViewBinding {
  /**
   * The layout's top view, returned by getRoot(); bind casts it to RelativeLayout, so a layout
   * with a different root type fails with ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatTextView mtsubRetainDialogBtnPositive;

  @NonNull
  public final FontIconView mtsubVipIvVipSubBack;

  @NonNull
  public final FontIconView mtsubVipIvVipSubClose;

  /**
   * Typed as a plain View, so whatever widget carries this id in the layout can fill it.
   */
  @NonNull
  public final View mtsubVipIvVipSubClose2;

  @NonNull
  public final LinearLayout mtsubVipLlVipSubProductLl;

  @NonNull
  public final RelativeLayout mtsubVipLlVipSubProductRl;

  /**
   * Holds the same object as rootView, since bind assigns the root itself here rather than
   * searching for it.
   */
  @NonNull
  public final RelativeLayout mtsubVipLlVipSubProductRll;

  @NonNull
  public final MtSubGradientBackgroundLayout mtsubVipLlVipSubProductSubmit;

  @NonNull
  public final CommonWebView mtsubVipLlVipSubProductWebview;

  /**
   * Private, so instances come only from bind, which has already checked that every argument is
   * non-null.
   */
  private MtsubVipFragmentVipSubAgreementBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatTextView mtsubRetainDialogBtnPositive,
      @NonNull FontIconView mtsubVipIvVipSubBack, @NonNull FontIconView mtsubVipIvVipSubClose,
      @NonNull View mtsubVipIvVipSubClose2, @NonNull LinearLayout mtsubVipLlVipSubProductLl,
      @NonNull RelativeLayout mtsubVipLlVipSubProductRl,
      @NonNull RelativeLayout mtsubVipLlVipSubProductRll,
      @NonNull MtSubGradientBackgroundLayout mtsubVipLlVipSubProductSubmit,
      @NonNull CommonWebView mtsubVipLlVipSubProductWebview) {
    this.rootView = rootView;
    this.mtsubRetainDialogBtnPositive = mtsubRetainDialogBtnPositive;
    this.mtsubVipIvVipSubBack = mtsubVipIvVipSubBack;
    this.mtsubVipIvVipSubClose = mtsubVipIvVipSubClose;
    this.mtsubVipIvVipSubClose2 = mtsubVipIvVipSubClose2;
    this.mtsubVipLlVipSubProductLl = mtsubVipLlVipSubProductLl;
    this.mtsubVipLlVipSubProductRl = mtsubVipLlVipSubProductRl;
    this.mtsubVipLlVipSubProductRll = mtsubVipLlVipSubProductRll;
    this.mtsubVipLlVipSubProductSubmit = mtsubVipLlVipSubProductSubmit;
    this.mtsubVipLlVipSubProductWebview = mtsubVipLlVipSubProductWebview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MtsubVipFragmentVipSubAgreementBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Passes a null parent, so the inflated views get no layout params from a container and are
    // not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MtsubVipFragmentVipSubAgreementBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes inflate return the layout's own root rather than the
    // parent, which is what bind needs; a given parent still supplies layout params.
    View root = inflater.inflate(R.layout.mtsub_vip__fragment_vip_sub_agreement, parent, false);
    // When attachToParent is true the parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MtsubVipFragmentVipSubAgreementBinding bind(@NonNull View rootView) {
    // Each lookup stores its id so the first missing view can be reported by name.
    int id;
    // Labeled block: any failed lookup breaks out of it with id still holding the missing view's
    // id, which skips the return.
    missingId: {
      id = R.id.mtsub_retain_dialog_btn_positive;
      // Searches the views below rootView for this id; a null result means the layout lacks it.
      AppCompatTextView mtsubRetainDialogBtnPositive = ViewBindings.findChildViewById(rootView, id);
      if (mtsubRetainDialogBtnPositive == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__iv_vip_sub_back;
      FontIconView mtsubVipIvVipSubBack = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipIvVipSubBack == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__iv_vip_sub_close;
      FontIconView mtsubVipIvVipSubClose = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipIvVipSubClose == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__iv_vip_sub_close2;
      View mtsubVipIvVipSubClose2 = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipIvVipSubClose2 == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__ll_vip_sub_product_ll;
      LinearLayout mtsubVipLlVipSubProductLl = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipLlVipSubProductLl == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__ll_vip_sub_product_rl;
      RelativeLayout mtsubVipLlVipSubProductRl = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipLlVipSubProductRl == null) {
        break missingId;
      }

      // No lookup here: the field is filled with the root itself, so this step cannot reach the
      // missing-view path.
      RelativeLayout mtsubVipLlVipSubProductRll = (RelativeLayout) rootView;

      id = R.id.mtsub_vip__ll_vip_sub_product_submit;
      MtSubGradientBackgroundLayout mtsubVipLlVipSubProductSubmit = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipLlVipSubProductSubmit == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__ll_vip_sub_product_webview;
      CommonWebView mtsubVipLlVipSubProductWebview = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipLlVipSubProductWebview == null) {
        break missingId;
      }

      return new MtsubVipFragmentVipSubAgreementBinding((RelativeLayout) rootView,
          mtsubRetainDialogBtnPositive, mtsubVipIvVipSubBack, mtsubVipIvVipSubClose,
          mtsubVipIvVipSubClose2, mtsubVipLlVipSubProductLl, mtsubVipLlVipSubProductRl,
          mtsubVipLlVipSubProductRll, mtsubVipLlVipSubProductSubmit, mtsubVipLlVipSubProductWebview);
    }
    // getResourceName turns the numeric id into its full name; for example, a missing back icon
    // reports a name ending in id/mtsub_vip__iv_vip_sub_back.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
