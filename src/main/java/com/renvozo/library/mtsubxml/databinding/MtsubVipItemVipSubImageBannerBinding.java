/*
 * Binds the views of an image banner card whose root is a RoundedFrameLayout: two cover images, a
 * bottom gradient strip and title and try texts. inflate builds the tree and passes its root to
 * bind. bind finds each required child by id and builds the holder only when all five are present;
 * otherwise it throws and names the first missing id.
 */
package com.renvozo.library.mtsubxml.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.library.mtsubxml.R;
import com.renvozo.library.mtsubxml.widget.MtSubGradientBackgroundLayout;
import com.renvozo.library.mtsubxml.widget.RoundedFrameLayout;

public final class MtsubVipItemVipSubImageBannerBinding implements ViewBinding {
  /**
   * The same object is also exposed as mtsubVipTtvBannerLayout, since bind casts the root for
   * both.
   */
  @NonNull
  private final RoundedFrameLayout rootView;

  @NonNull
  public final ImageView mtsubVipIvBannerCover;

  @NonNull
  public final ImageView mtsubVipIvBannerCoverShow;

  /**
   * This is the root itself, not a looked-up child, so it needs no id to exist in the layout.
   */
  @NonNull
  public final RoundedFrameLayout mtsubVipTtvBannerLayout;

  @NonNull
  public final MtSubGradientBackgroundLayout mtsubVipTvBannerBottom;

  @NonNull
  public final TextView mtsubVipTvBannerTitle;

  @NonNull
  public final TextView mtsubVipTvBannerTry;

  /**
   * Private, so every instance has passed the checks in bind.
   */
  private MtsubVipItemVipSubImageBannerBinding(@NonNull RoundedFrameLayout rootView,
      @NonNull ImageView mtsubVipIvBannerCover, @NonNull ImageView mtsubVipIvBannerCoverShow,
      @NonNull RoundedFrameLayout mtsubVipTtvBannerLayout,
      @NonNull MtSubGradientBackgroundLayout mtsubVipTvBannerBottom,
      @NonNull TextView mtsubVipTvBannerTitle, @NonNull TextView mtsubVipTvBannerTry) {
    this.rootView = rootView;
    this.mtsubVipIvBannerCover = mtsubVipIvBannerCover;
    this.mtsubVipIvBannerCoverShow = mtsubVipIvBannerCoverShow;
    this.mtsubVipTtvBannerLayout = mtsubVipTtvBannerLayout;
    this.mtsubVipTvBannerBottom = mtsubVipTvBannerBottom;
    this.mtsubVipTvBannerTitle = mtsubVipTvBannerTitle;
    this.mtsubVipTvBannerTry = mtsubVipTvBannerTry;
  }

  @Override
  @NonNull
  public RoundedFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MtsubVipItemVipSubImageBannerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the caller must attach the returned root to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MtsubVipItemVipSubImageBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching here keeps the inflated root, rather than the parent, as the view handed to
    // bind.
    View root = inflater.inflate(R.layout.mtsub_vip__item_vip_sub_image_banner, parent, false);
    // A true flag requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MtsubVipItemVipSubImageBannerBinding bind(@NonNull View rootView) {
    // Any missing child breaks out with its id, which is reported below.
    int id;
    missingId: {
      // Both cover lookups run before the root is cast, so a missing cover is reported even when
      // the root has the wrong type.
      id = R.id.mtsub_vip__iv_banner_cover;
      ImageView mtsubVipIvBannerCover = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipIvBannerCover == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__iv_banner_cover_show;
      ImageView mtsubVipIvBannerCoverShow = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipIvBannerCoverShow == null) {
        break missingId;
      }

      // No lookup here: the cast throws ClassCastException if the root is not a
      // RoundedFrameLayout.
      RoundedFrameLayout mtsubVipTtvBannerLayout = (RoundedFrameLayout) rootView;

      id = R.id.mtsub_vip__tv_banner_bottom;
      MtSubGradientBackgroundLayout mtsubVipTvBannerBottom = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipTvBannerBottom == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__tv_banner_title;
      TextView mtsubVipTvBannerTitle = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipTvBannerTitle == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__tv_banner_try;
      TextView mtsubVipTvBannerTry = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipTvBannerTry == null) {
        break missingId;
      }

      // Casting the root again makes the rootView field and mtsubVipTtvBannerLayout hold the same
      // object.
      return new MtsubVipItemVipSubImageBannerBinding((RoundedFrameLayout) rootView,
          mtsubVipIvBannerCover, mtsubVipIvBannerCoverShow, mtsubVipTtvBannerLayout,
          mtsubVipTvBannerBottom, mtsubVipTvBannerTitle, mtsubVipTvBannerTry);
    }
    // id is the first child not found, in the order cover, cover show, bottom, title, try, and is
    // shown by its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
