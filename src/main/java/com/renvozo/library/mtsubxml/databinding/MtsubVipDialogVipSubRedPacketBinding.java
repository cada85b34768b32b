/*
 * Binds the red packet dialog layout, whose root is a ConstraintLayout, to final references for
 * nine views found among the root's descendants. inflate inflates the layout resource and passes
 * the new root to bind; bind can also be called on a tree inflated elsewhere. bind checks each
 * view in a fixed order and throws, naming the first id it cannot find, so any binding it returns
 * has every field set. Compared with the page binding in this package, it also requires the close
 * button.
 */
package com.renvozo.library.mtsubxml.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.renvozo.library.mtsubxml.R;
import com.renvozo.library.mtsubxml.widget.FontIconView;
import com.renvozo.library.mtsubxml.widget.MtSubGradientBackgroundLayout;

public final class MtsubVipDialogVipSubRedPacketBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FontIconView btnClose;

  @NonNull
  public final LottieAnimationView lottieHalo;

  @NonNull
  public final MtSubGradientBackgroundLayout mtsubVipVipSubRedBt;

  @NonNull
  public final TextView mtsubVipVipSubRedBtTv;

  @NonNull
  public final ImageView mtsubVipVipSubRedIamge1;

  @NonNull
  public final ImageView mtsubVipVipSubRedIamge2;

  @NonNull
  public final ConstraintLayout mtsubVipVipSubRedPacketLl;

  @NonNull
  public final RecyclerView mtsubVipVipSubRedRv;

  @NonNull
  public final TextView mtsubVipVipSubRedTitle;

  private MtsubVipDialogVipSubRedPacketBinding(@NonNull ConstraintLayout rootView,
      @NonNull FontIconView btnClose, @NonNull LottieAnimationView lottieHalo,
      @NonNull MtSubGradientBackgroundLayout mtsubVipVipSubRedBt,
      @NonNull TextView mtsubVipVipSubRedBtTv, @NonNull ImageView mtsubVipVipSubRedIamge1,
      @NonNull ImageView mtsubVipVipSubRedIamge2,
      @NonNull ConstraintLayout mtsubVipVipSubRedPacketLl,
      @NonNull RecyclerView mtsubVipVipSubRedRv, @NonNull TextView mtsubVipVipSubRedTitle) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.lottieHalo = lottieHalo;
    this.mtsubVipVipSubRedBt = mtsubVipVipSubRedBt;
    this.mtsubVipVipSubRedBtTv = mtsubVipVipSubRedBtTv;
    this.mtsubVipVipSubRedIamge1 = mtsubVipVipSubRedIamge1;
    this.mtsubVipVipSubRedIamge2 = mtsubVipVipSubRedIamge2;
    this.mtsubVipVipSubRedPacketLl = mtsubVipVipSubRedPacketLl;
    this.mtsubVipVipSubRedRv = mtsubVipVipSubRedRv;
    this.mtsubVipVipSubRedTitle = mtsubVipVipSubRedTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MtsubVipDialogVipSubRedPacketBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent with attachment off, so the caller adds the returned root to a
    // container itself.
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null whenever attachToParent is true, because it is then used to add the
   * view.
   */
  @NonNull
  public static MtsubVipDialogVipSubRedPacketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment stays off so that the returned view is the layout's root, which bind needs, and
    // not the parent.
    View root = inflater.inflate(R.layout.mtsub_vip__dialog_vip_sub_red_packet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Searches only beneath rootView, so this must be the layout's root and not one of its children
   * or an enclosing parent.
   */
  @NonNull
  public static MtsubVipDialogVipSubRedPacketBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Any break jumps past the return to the exception code, carrying the id of the lookup that
    // failed.
    missingId: {
      id = R.id.btn_close;
      FontIconView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      // Worked case: if btn_close is found but lottie_halo is not, id still holds R.id.lottie_halo
      // at the break, and the exception message ends with id/lottie_halo.
      id = R.id.lottie_halo;
      LottieAnimationView lottieHalo = ViewBindings.findChildViewById(rootView, id);
      if (lottieHalo == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__vip_sub_red_bt;
      MtSubGradientBackgroundLayout mtsubVipVipSubRedBt = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipVipSubRedBt == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__vip_sub_red_bt_tv;
      TextView mtsubVipVipSubRedBtTv = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipVipSubRedBtTv == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__vip_sub_red_iamge1;
      ImageView mtsubVipVipSubRedIamge1 = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipVipSubRedIamge1 == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__vip_sub_red_iamge2;
      ImageView mtsubVipVipSubRedIamge2 = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipVipSubRedIamge2 == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__vip_sub_red_packet_ll;
      ConstraintLayout mtsubVipVipSubRedPacketLl = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipVipSubRedPacketLl == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__vip_sub_red_rv;
      RecyclerView mtsubVipVipSubRedRv = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipVipSubRedRv == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__vip_sub_red_title;
      TextView mtsubVipVipSubRedTitle = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipVipSubRedTitle == null) {
        break missingId;
      }

      // Reached only after all nine lookups have passed. The root is cast here, after the lookups
      // rather than before them.
      return new MtsubVipDialogVipSubRedPacketBinding((ConstraintLayout) rootView, btnClose,
          lottieHalo, mtsubVipVipSubRedBt, mtsubVipVipSubRedBtTv, mtsubVipVipSubRedIamge1,
          mtsubVipVipSubRedIamge2, mtsubVipVipSubRedPacketLl, mtsubVipVipSubRedRv,
          mtsubVipVipSubRedTitle);
    }
    // Converts the failed id to its resource name so that the message identifies the view by name
    // rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
