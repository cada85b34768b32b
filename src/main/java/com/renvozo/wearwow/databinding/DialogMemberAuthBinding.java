/*
 * Binds the dialog_member_auth layout, rooted at a FrameLayout, to eight required views: a close
 * button, two action controls, three images, a logo container and a title. inflate builds the view
 * tree and always hands it to bind, which resolves each id under the root and fails on the first
 * one absent, so a constructed instance never holds a null view. The binding holds nothing beyond
 * these references and attaches no listeners; callers wire behaviour onto the public fields.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.wearwow.R;

public final class DialogMemberAuthBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton btnClose;

  /**
   * Typed as TextView, while btnWatchVideo below is a Button, so the two action controls expose
   * different APIs.
   */
  @NonNull
  public final TextView btnOpenVip;

  @NonNull
  public final Button btnWatchVideo;

  @NonNull
  public final ImageView ivIllustration;

  @NonNull
  public final ImageView ivMemberBanner;

  @NonNull
  public final ImageView ivProLogo;

  /**
   * Declared as a FrameLayout, so the view under iv_vip_logo must be a FrameLayout or a subclass
   * for the assignment in bind to succeed.
   */
  @NonNull
  public final FrameLayout ivVipLogo;

  @NonNull
  public final TextView tvTitle;

  private DialogMemberAuthBinding(@NonNull FrameLayout rootView, @NonNull ImageButton btnClose,
      @NonNull TextView btnOpenVip, @NonNull Button btnWatchVideo,
      @NonNull ImageView ivIllustration, @NonNull ImageView ivMemberBanner,
      @NonNull ImageView ivProLogo, @NonNull FrameLayout ivVipLogo, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnOpenVip = btnOpenVip;
    this.btnWatchVideo = btnWatchVideo;
    this.ivIllustration = ivIllustration;
    this.ivMemberBanner = ivMemberBanner;
    this.ivProLogo = ivProLogo;
    this.ivVipLogo = ivVipLogo;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMemberAuthBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached tree; whoever shows the dialog supplies its window or parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMemberAuthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is passed as false so the call returns the inflated root, not the parent, which is
    // what bind must receive.
    View root = inflater.inflate(R.layout.dialog_member_auth, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMemberAuthBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup, so a break leaves it holding the absent view's id;
    // with all eight present the block returns and the code after it is never reached.
    missingId: {
      id = R.id.btn_close;
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_open_vip;
      TextView btnOpenVip = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenVip == null) {
        break missingId;
      }

      id = R.id.btn_watch_video;
      Button btnWatchVideo = ViewBindings.findChildViewById(rootView, id);
      if (btnWatchVideo == null) {
        break missingId;
      }

      id = R.id.iv_illustration;
      ImageView ivIllustration = ViewBindings.findChildViewById(rootView, id);
      if (ivIllustration == null) {
        break missingId;
      }

      id = R.id.iv_member_banner;
      ImageView ivMemberBanner = ViewBindings.findChildViewById(rootView, id);
      if (ivMemberBanner == null) {
        break missingId;
      }

      id = R.id.iv_pro_logo;
      ImageView ivProLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivProLogo == null) {
        break missingId;
      }

      id = R.id.iv_vip_logo;
      FrameLayout ivVipLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivVipLogo == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root itself is cast to FrameLayout, which must match the layout's top-level type.
      return new DialogMemberAuthBinding((FrameLayout) rootView, btnClose, btnOpenVip,
          btnWatchVideo, ivIllustration, ivMemberBanner, ivProLogo, ivVipLogo, tvTitle);
    }
    // For example, a missing title gives a message ending in id/tv_title; only the first missing
    // view is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
