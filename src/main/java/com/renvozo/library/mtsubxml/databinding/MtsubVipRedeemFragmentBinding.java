/*
 * Gives typed access to the views of the redeem fragment layout. It uses the same twelve ids and
 * view types as the redeem dialog binding and differs only in the layout resource it inflates.
 * inflate creates the tree and passes its root to bind. bind finds each view by id in a fixed
 * order and builds the binding only if none is missing. After that, the public fields and getRoot
 * all refer to views in that one hierarchy.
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
 * An instance exists only once every required view has been found, so code using it never needs
 * null checks on the fields.
 */
public final class MtsubVipRedeemFragmentBinding implements ViewBinding {
  /**
   * Private so that getRoot is the single way to reach the root, typed as RelativeLayout.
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

  /**
   * Private so that the null checks in bind cannot be skipped. Each argument is stored unchanged.
   */
  private MtsubVipRedeemFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout layout, @NonNull FontIconView mtsubVipIvVipSubAvatar,
      @NonNull FontIconView mtsubVipIvVipSubClose, @NonNull ImageView mtsubVipIvVipSubRedeemUserIv,
      @NonNull LinearLayout mtsubVipIvVipSubRedeemUserLayout,
      @NonNull ImageView mtsubVipIvVipSubUserAvatar, @NonNull View mtsubVipIvVipSubUserAvatarBg,
      @NonNull TextView mtsubVipIvVipSubUserName, @NonNull TextView mtsubVipTvVipSubRedeemCodeBt,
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
    // The same RelativeLayout object that bind received. A fragment would typically return it as
    // its content view.
    return rootView;
  }

  /**
   * Shortcut for inflating without a container. The root then has no parent-derived layout params
   * and is not attached.
   */
  @NonNull
  public static MtsubVipRedeemFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MtsubVipRedeemFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot true would return parent rather than the layout's root, so
    // attaching is done separately below. Passing parent here still gives the root layout params
    // suited to that container.
    View root = inflater.inflate(R.layout.mtsub_vip__redeem_fragment, parent, false);
    // When attaching, parent must be non-null because addView is called on it directly. The root
    // is added as its last child.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts an already-inflated root of this layout and fails fast. It throws NullPointerException
   * naming the first id it cannot find, and ClassCastException if the root is not a
   * RelativeLayout.
   */
  @NonNull
  public static MtsubVipRedeemFragmentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup records its id first, so breaking out on a null result leaves id naming the
    // missing view. The lookup order therefore decides which absent view gets reported when more
    // than one is gone.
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

      // Only reached after all twelve views are found. The layout's root element is assumed to be
      // a RelativeLayout.
      return new MtsubVipRedeemFragmentBinding((RelativeLayout) rootView, layout,
          mtsubVipIvVipSubAvatar, mtsubVipIvVipSubClose, mtsubVipIvVipSubRedeemUserIv,
          mtsubVipIvVipSubRedeemUserLayout, mtsubVipIvVipSubUserAvatar,
          mtsubVipIvVipSubUserAvatarBg, mtsubVipIvVipSubUserName, mtsubVipTvVipSubRedeemCodeBt,
          mtsubVipTvVipSubRedeemCodeBtLayout, mtsubVipTvVipSubRedeemCodeEt,
          mtsubVipTvVipSubRedeemCodeTv);
    }
    // Converts the int id into its readable resource name, such as an entry of
    // mtsub_vip__tv_vip_sub_redeem_code_et for a missing input field, so the exception message is
    // useful.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
