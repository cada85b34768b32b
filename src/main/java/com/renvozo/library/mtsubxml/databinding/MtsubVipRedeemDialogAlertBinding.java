/*
 * Gives typed access to the views of the redeem dialog layout. Either inflate overload builds the
 * view tree from the layout resource and hands its root to bind. bind looks up twelve views by id
 * under that root in a fixed order. Only when every one is found does it pass them, with the root,
 * to the private constructor. From then on each public field holds a non-null view inside the
 * root's hierarchy, and getRoot returns the same RelativeLayout that bind received.
 */
package com.renvozo.library.mtsubxml.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.library.mtsubxml.R;
import com.renvozo.library.mtsubxml.widget.FontIconView;
import com.renvozo.library.mtsubxml.widget.MtSubGradientBackgroundLayout;

/**
 * Holds no state beyond the root and the views found under it, and creates no views itself. The
 * hierarchy belongs to whoever inflated or passed in the root.
 */
public final class MtsubVipRedeemDialogAlertBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, whose return type is narrowed to RelativeLayout so
   * callers need no cast.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final FontIconView mtsubVipIvVipSubAvatar;

  @NonNull
  public final FontIconView mtsubVipIvVipSubClose;

  @NonNull
  public final ImageView mtsubVipIvVipSubRedeemUserIv;

  @NonNull
  public final LinearLayout mtsubVipIvVipSubRedeemUserLayout;

  @NonNull
  public final ImageView mtsubVipIvVipSubUserAvatar;

  @NonNull
  public final View mtsubVipIvVipSubUserAvatarBg;

  @NonNull
  public final TextView mtsubVipIvVipSubUserName;

  @NonNull
  public final TextView mtsubVipTvVipSubRedeemCodeBt;

  @NonNull
  public final MtSubGradientBackgroundLayout mtsubVipTvVipSubRedeemCodeBtLayout;

  @NonNull
  public final EditText mtsubVipTvVipSubRedeemCodeEt;

  @NonNull
  public final TextView mtsubVipTvVipSubRedeemCodeTv;

  private MtsubVipRedeemDialogAlertBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout layout, @NonNull FontIconView mtsubVipIvVipSubAvatar,
      @NonNull FontIconView mtsubVipIvVipSubClose, @NonNull ImageView mtsubVipIvVipSubRedeemUserIv,
      @NonNull LinearLayout mtsubVipIvVipSubRedeemUserLayout,
      @NonNull ImageView mtsubVipIvVipSubUserAvatar,
      @NonNull View mtsubVipIvVipSubUserAvatarBg, @NonNull TextView mtsubVipIvVipSubUserName,
      @NonNull TextView mtsubVipTvVipSubRedeemCodeBt,
      @NonNull MtSubGradientBackgroundLayout mtsubVipTvVipSubRedeemCodeBtLayout,
      @NonNull EditText mtsubVipTvVipSubRedeemCodeEt,
      @NonNull TextView mtsubVipTvVipSubRedeemCodeTv) {
    this.rootView = rootView;
    this.layout = layout;
    this.mtsubVipIvVipSubAvatar = mtsubVipIvVipSubAvatar;
    this.mtsubVipIvVipSubClose = mtsubVipIvVipSubClose;
    this.mtsubVipIvVipSubRedeemUserIv = mtsubVipIvVipSubRedeemUserIv;
    this.mtsubVipIvVipSubRedeemUserLayout = mtsubVipIvVipSubRedeemUserLayout;
    this.mtsubVipIvVipSubUserAvatar = mtsubVipIvVipSubUserAvatar;
    this.mtsubVipIvVipSubUserAvatarBg = mtsubVipIvVipSubUserAvatarBg;
    this.mtsubVipIvVipSubUserName = mtsubVipIvVipSubUserName;
    this.mtsubVipTvVipSubRedeemCodeBt = mtsubVipTvVipSubRedeemCodeBt;
    this.mtsubVipTvVipSubRedeemCodeBtLayout = mtsubVipTvVipSubRedeemCodeBtLayout;
    this.mtsubVipTvVipSubRedeemCodeEt = mtsubVipTvVipSubRedeemCodeEt;
    this.mtsubVipTvVipSubRedeemCodeTv = mtsubVipTvVipSubRedeemCodeTv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a container, so the root gets no layout params from a parent and stays
   * detached until the caller adds it somewhere.
   */
  @NonNull
  public static MtsubVipRedeemDialogAlertBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MtsubVipRedeemDialogAlertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed with attachToRoot false because inflating with true would return parent
    // instead of the layout's own root, and bind must receive the root. parent still lets
    // LayoutInflater create fitting layout params for the root.
    View root = inflater.inflate(R.layout.mtsub_vip__redeem_dialog_alert, parent, false);
    // A caller that passes true must also pass a parent, since addView is called on it directly.
    // The view is appended after parent's existing children.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also usable on a view that was inflated elsewhere from the same layout. A null result from any
   * lookup ends in a NullPointerException, and a root that is not a RelativeLayout fails at the
   * cast below.
   */
  @NonNull
  public static MtsubVipRedeemDialogAlertBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup, so when a null result breaks out of this labeled block, id
    // still names the view that was not found. Because lookups run top to bottom, only the first
    // absent view is reported even if several are missing.
    missingId: {
      id = R.id.layout;
      LinearLayout layout = ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__iv_vip_sub_avatar;
      FontIconView mtsubVipIvVipSubAvatar = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipIvVipSubAvatar == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__iv_vip_sub_close;
      FontIconView mtsubVipIvVipSubClose = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipIvVipSubClose == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__iv_vip_sub_redeem_user_iv;
      ImageView mtsubVipIvVipSubRedeemUserIv = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipIvVipSubRedeemUserIv == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__iv_vip_sub_redeem_user_layout;
      LinearLayout mtsubVipIvVipSubRedeemUserLayout = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipIvVipSubRedeemUserLayout == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__iv_vip_sub_user_avatar;
      ImageView mtsubVipIvVipSubUserAvatar = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipIvVipSubUserAvatar == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__iv_vip_sub_user_avatar_bg;
      View mtsubVipIvVipSubUserAvatarBg = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipIvVipSubUserAvatarBg == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__iv_vip_sub_user_name;
      TextView mtsubVipIvVipSubUserName = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipIvVipSubUserName == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__tv_vip_sub_redeem_code_bt;
      TextView mtsubVipTvVipSubRedeemCodeBt = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipTvVipSubRedeemCodeBt == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__tv_vip_sub_redeem_code_bt_layout;
      MtSubGradientBackgroundLayout mtsubVipTvVipSubRedeemCodeBtLayout = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipTvVipSubRedeemCodeBtLayout == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__tv_vip_sub_redeem_code_et;
      EditText mtsubVipTvVipSubRedeemCodeEt = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipTvVipSubRedeemCodeEt == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__tv_vip_sub_redeem_code_tv;
      TextView mtsubVipTvVipSubRedeemCodeTv = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipTvVipSubRedeemCodeTv == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeed. The cast relies on the layout's top element
      // being a RelativeLayout.
      return new MtsubVipRedeemDialogAlertBinding((RelativeLayout) rootView, layout,
          mtsubVipIvVipSubAvatar, mtsubVipIvVipSubClose, mtsubVipIvVipSubRedeemUserIv,
          mtsubVipIvVipSubRedeemUserLayout, mtsubVipIvVipSubUserAvatar,
          mtsubVipIvVipSubUserAvatarBg, mtsubVipIvVipSubUserName, mtsubVipTvVipSubRedeemCodeBt,
          mtsubVipTvVipSubRedeemCodeBtLayout, mtsubVipTvVipSubRedeemCodeEt,
          mtsubVipTvVipSubRedeemCodeTv);
    }
    // getResourceName turns the numeric id back into its package:type/entry name for the message.
    // For example, a missing close icon is reported with entry mtsub_vip__iv_vip_sub_close.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
