/*
 * Holds a dialog layout under a RelativeLayout root with eight required children: a
 * positive-button text, a gradient submit container, two item texts, an image, a RecyclerView, and
 * title and message texts. inflate creates the tree and passes its root to bind. bind checks each
 * child in a fixed order and either builds the holder or throws, naming the first id it could not
 * find. The RecyclerView is only referenced; this class sets no adapter or layout manager on it.
 */
package com.renvozo.library.mtsubxml.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.library.mtsubxml.R;
import com.renvozo.library.mtsubxml.widget.MtSubGradientBackgroundLayout;

public final class MtsubVipDialogVipSubMdInfoDialogAlertBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatTextView btnPositive;

  @NonNull
  public final MtSubGradientBackgroundLayout mtsubVipLlVipSubProductSubmit;

  @NonNull
  public final TextView mtsubVipRightsInfoItemTv1;

  @NonNull
  public final TextView mtsubVipRightsInfoItemTv2;

  @NonNull
  public final ImageView mtsubVipRightsInfoIv;

  @NonNull
  public final RecyclerView rightsInfoDialogRv;

  @NonNull
  public final TextView tvDialogMessage;

  @NonNull
  public final TextView tvDialogTitle;

  /**
   * Private, so every instance comes from bind after all eight lookups have succeeded.
   */
  private MtsubVipDialogVipSubMdInfoDialogAlertBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatTextView btnPositive,
      @NonNull MtSubGradientBackgroundLayout mtsubVipLlVipSubProductSubmit,
      @NonNull TextView mtsubVipRightsInfoItemTv1, @NonNull TextView mtsubVipRightsInfoItemTv2,
      @NonNull ImageView mtsubVipRightsInfoIv, @NonNull RecyclerView rightsInfoDialogRv,
      @NonNull TextView tvDialogMessage, @NonNull TextView tvDialogTitle) {
    this.rootView = rootView;
    this.btnPositive = btnPositive;
    this.mtsubVipLlVipSubProductSubmit = mtsubVipLlVipSubProductSubmit;
    this.mtsubVipRightsInfoItemTv1 = mtsubVipRightsInfoItemTv1;
    this.mtsubVipRightsInfoItemTv2 = mtsubVipRightsInfoItemTv2;
    this.mtsubVipRightsInfoIv = mtsubVipRightsInfoIv;
    this.rightsInfoDialogRv = rightsInfoDialogRv;
    this.tvDialogMessage = tvDialogMessage;
    this.tvDialogTitle = tvDialogTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MtsubVipDialogVipSubMdInfoDialogAlertBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Without a parent, the root gets no parent layout params and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MtsubVipDialogVipSubMdInfoDialogAlertBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so that inflate returns the layout root for bind instead of the parent.
    // Attaching, if requested, happens through addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.mtsub_vip__dialog_vip_sub_md_info_dialog_alert, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MtsubVipDialogVipSubMdInfoDialogAlertBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out of the block to report its id.
    int id;
    // Lookups run in the order below, and id is updated before each one, so a break reports the
    // earliest missing child. For example, if both the message and title views are absent, the
    // message id is named, since it is checked first.
    missingId: {
      id = R.id.btn_positive;
      AppCompatTextView btnPositive = ViewBindings.findChildViewById(rootView, id);
      if (btnPositive == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__ll_vip_sub_product_submit;
      MtSubGradientBackgroundLayout mtsubVipLlVipSubProductSubmit = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipLlVipSubProductSubmit == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__rights_info_item_tv1;
      TextView mtsubVipRightsInfoItemTv1 = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipRightsInfoItemTv1 == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__rights_info_item_tv2;
      TextView mtsubVipRightsInfoItemTv2 = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipRightsInfoItemTv2 == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__rights_info_iv;
      ImageView mtsubVipRightsInfoIv = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipRightsInfoIv == null) {
        break missingId;
      }

      // Lookup only: the list's adapter, layout manager and items are left for the caller.
      id = R.id.rights_info_dialog_rv;
      RecyclerView rightsInfoDialogRv = ViewBindings.findChildViewById(rootView, id);
      if (rightsInfoDialogRv == null) {
        break missingId;
      }

      // The tv_dialog_message and tv_dialog_title ids are also bound in the entrance dialog. Each
      // search is scoped to this rootView, so the shared names resolve to this layout's views.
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

      // The root cast throws ClassCastException if the layout's top view is not a RelativeLayout,
      // even after every child was found.
      return new MtsubVipDialogVipSubMdInfoDialogAlertBinding((RelativeLayout) rootView, btnPositive,
          mtsubVipLlVipSubProductSubmit, mtsubVipRightsInfoItemTv1, mtsubVipRightsInfoItemTv2,
          mtsubVipRightsInfoIv, rightsInfoDialogRv, tvDialogMessage, tvDialogTitle);
    }
    // Reached only through a break. The id is turned into its full resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
