/*
 * Binds the video banner item layout, rooted in a RoundedFrameLayout that holds two cover images,
 * a VideoTextureView, a gradient bottom layout and two text views. inflate builds the tree from
 * the layout resource and hands it to bind. bind finds six descendants by id in a fixed order and
 * passes them with the root to the private constructor. The root is also exposed as
 * mtsubVipTtvBannerLayout, so that field and rootView point to one view. A missing id makes bind
 * throw, so no binding is returned.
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
import com.renvozo.meipaimv.mediaplayer.view.VideoTextureView;

public final class MtsubVipItemVipSubVideoBannerBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same object as mtsubVipTtvBannerLayout.
   */
  @NonNull
  private final RoundedFrameLayout rootView;

  @NonNull
  public final ImageView mtsubVipIvBannerCover;

  @NonNull
  public final ImageView mtsubVipIvBannerCoverShow;

  /**
   * Not looked up by id: bind fills it by casting the root view.
   */
  @NonNull
  public final RoundedFrameLayout mtsubVipTtvBannerLayout;

  /**
   * The type comes from a separate media player package; the binding only holds the reference and
   * does not start or configure playback.
   */
  @NonNull
  public final VideoTextureView mtsubVipTtvBannerVideoShow;

  @NonNull
  public final MtSubGradientBackgroundLayout mtsubVipTvBannerBottom;

  @NonNull
  public final TextView mtsubVipTvBannerTitle;

  @NonNull
  public final TextView mtsubVipTvBannerTry;

  private MtsubVipItemVipSubVideoBannerBinding(@NonNull RoundedFrameLayout rootView,
      @NonNull ImageView mtsubVipIvBannerCover, @NonNull ImageView mtsubVipIvBannerCoverShow,
      @NonNull RoundedFrameLayout mtsubVipTtvBannerLayout,
      @NonNull VideoTextureView mtsubVipTtvBannerVideoShow,
      @NonNull MtSubGradientBackgroundLayout mtsubVipTvBannerBottom,
      @NonNull TextView mtsubVipTvBannerTitle, @NonNull TextView mtsubVipTvBannerTry) {
    this.rootView = rootView;
    this.mtsubVipIvBannerCover = mtsubVipIvBannerCover;
    this.mtsubVipIvBannerCoverShow = mtsubVipIvBannerCoverShow;
    this.mtsubVipTtvBannerLayout = mtsubVipTtvBannerLayout;
    this.mtsubVipTtvBannerVideoShow = mtsubVipTtvBannerVideoShow;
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
  public static MtsubVipItemVipSubVideoBannerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent-derived LayoutParams and must be attached by the
    // caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MtsubVipItemVipSubVideoBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The tree is inflated against the parent without attaching, and attachment happens below only
    // on request; attachToParent set to true needs a non-null parent.
    View root = inflater.inflate(R.layout.mtsub_vip__item_vip_sub_video_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MtsubVipItemVipSubVideoBannerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // The first lookup that returns null leaves this block, and id then holds the id that failed,
    // which the code after the block reports.
    missingId: {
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

      // This cast comes after the two cover lookups. If the root has the wrong type and a cover is
      // also missing, bind reports the missing id as a NullPointerException. If both covers are
      // present, the cast throws ClassCastException before the video view is looked up.
      RoundedFrameLayout mtsubVipTtvBannerLayout = (RoundedFrameLayout) rootView;

      id = R.id.mtsub_vip__ttv_banner_video_show;
      VideoTextureView mtsubVipTtvBannerVideoShow = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipTtvBannerVideoShow == null) {
        break missingId;
      }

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

      // Reached only when all six lookups succeed; the root is cast again for the rootView
      // parameter.
      return new MtsubVipItemVipSubVideoBannerBinding((RoundedFrameLayout) rootView,
          mtsubVipIvBannerCover, mtsubVipIvBannerCoverShow, mtsubVipTtvBannerLayout,
          mtsubVipTtvBannerVideoShow, mtsubVipTvBannerBottom, mtsubVipTvBannerTitle,
          mtsubVipTvBannerTry);
    }
    // getResourceName expands the failed id into its package-qualified name, so the exception
    // message identifies the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
