/*
 * Holds typed references to the views of the image-scan layout: two cancel texts, single- and
 * multi-image containers, an image view, four Lottie animation views, a RecyclerView, progress and
 * title texts, and a background view. inflate builds the layout and passes its root to bind. bind
 * finds sixteen children in a fixed order and returns a binding holding all of them, or throws
 * naming the first id it could not find. getRoot gives back the FrameLayout that bind received,
 * and the public fields stay valid for as long as that view tree is kept.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.renvozo.wearwow.R;

/**
 * FragmentImageScanBinding
 *
 * 图片扫描 Fragment ViewBinding
 *
 * @package com.renvozo.wearwow.databinding
 */
public final class FragmentImageScanBinding implements ViewBinding {
  /**
   * Set from the view given to bind after a cast to FrameLayout. Any other root type throws a
   * ClassCastException, and only after all sixteen child lookups have succeeded.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnCancelSingle;

  @NonNull
  public final ImageView ivSingleImage;

  @NonNull
  public final FrameLayout layoutMultiImage;

  @NonNull
  public final FrameLayout layoutSingleImage;

  /**
   * The four LottieAnimationView fields come from the Lottie library; this class only stores them
   * and leaves animation playback to callers.
   */
  @NonNull
  public final LottieAnimationView lottieFrameMulti;

  @NonNull
  public final LottieAnimationView lottieFrameSingle;

  @NonNull
  public final LottieAnimationView lottieScanMulti;

  @NonNull
  public final LottieAnimationView lottieScanSingle;

  @NonNull
  public final RecyclerView recyclerViewImages;

  @NonNull
  public final TextView tvProgress;

  @NonNull
  public final TextView tvScanningSubtitle;

  @NonNull
  public final TextView tvScanningSubtitleMulti;

  @NonNull
  public final TextView tvScanningTitle;

  /**
   * Typed as plain View, so any view class carrying view_scan_bg satisfies the lookup.
   */
  @NonNull
  public final View viewScanBg;

  /**
   * Called only from bind once every lookup has returned non-null, so none of these arguments can
   * be null.
   */
  private FragmentImageScanBinding(@NonNull FrameLayout rootView, @NonNull TextView btnCancel,
      @NonNull TextView btnCancelSingle, @NonNull ImageView ivSingleImage,
      @NonNull FrameLayout layoutMultiImage, @NonNull FrameLayout layoutSingleImage,
      @NonNull LottieAnimationView lottieFrameMulti, @NonNull LottieAnimationView lottieFrameSingle,
      @NonNull LottieAnimationView lottieScanMulti, @NonNull LottieAnimationView lottieScanSingle,
      @NonNull RecyclerView recyclerViewImages, @NonNull TextView tvProgress,
      @NonNull TextView tvScanningSubtitle, @NonNull TextView tvScanningSubtitleMulti,
      @NonNull TextView tvScanningTitle, @NonNull View viewScanBg) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnCancelSingle = btnCancelSingle;
    this.ivSingleImage = ivSingleImage;
    this.layoutMultiImage = layoutMultiImage;
    this.layoutSingleImage = layoutSingleImage;
    this.lottieFrameMulti = lottieFrameMulti;
    this.lottieFrameSingle = lottieFrameSingle;
    this.lottieScanMulti = lottieScanMulti;
    this.lottieScanSingle = lottieScanSingle;
    this.recyclerViewImages = recyclerViewImages;
    this.tvProgress = tvProgress;
    this.tvScanningSubtitle = tvScanningSubtitle;
    this.tvScanningSubtitleMulti = tvScanningSubtitleMulti;
    this.tvScanningTitle = tvScanningTitle;
    this.viewScanBg = viewScanBg;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentImageScanBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent, so layout_ attributes on the layout's root element have nothing to be
    // resolved against and are dropped by the inflater.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentImageScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false even when attachToParent is true, then attaches with an
    // explicit addView. A true attachToParent with a null parent fails there with a
    // NullPointerException.
    View root = inflater.inflate(R.layout.fragment_image_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentImageScanBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the throw below, with id still set
    // to the view that failed. For example, if btn_cancel and btn_cancel_single are found but
    // iv_single_image is not, the third check breaks out, the message names iv_single_image, and
    // the remaining thirteen ids are never looked up.
    missingId: {
      id = R.id.btn_cancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_cancel_single;
      TextView btnCancelSingle = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelSingle == null) {
        break missingId;
      }

      id = R.id.iv_single_image;
      ImageView ivSingleImage = ViewBindings.findChildViewById(rootView, id);
      if (ivSingleImage == null) {
        break missingId;
      }

      id = R.id.layout_multi_image;
      FrameLayout layoutMultiImage = ViewBindings.findChildViewById(rootView, id);
      if (layoutMultiImage == null) {
        break missingId;
      }

      id = R.id.layout_single_image;
      FrameLayout layoutSingleImage = ViewBindings.findChildViewById(rootView, id);
      if (layoutSingleImage == null) {
        break missingId;
      }

      id = R.id.lottie_frame_multi;
      LottieAnimationView lottieFrameMulti = ViewBindings.findChildViewById(rootView, id);
      if (lottieFrameMulti == null) {
        break missingId;
      }

      id = R.id.lottie_frame_single;
      LottieAnimationView lottieFrameSingle = ViewBindings.findChildViewById(rootView, id);
      if (lottieFrameSingle == null) {
        break missingId;
      }

      id = R.id.lottie_scan_multi;
      LottieAnimationView lottieScanMulti = ViewBindings.findChildViewById(rootView, id);
      if (lottieScanMulti == null) {
        break missingId;
      }

      id = R.id.lottie_scan_single;
      LottieAnimationView lottieScanSingle = ViewBindings.findChildViewById(rootView, id);
      if (lottieScanSingle == null) {
        break missingId;
      }

      id = R.id.recycler_view_images;
      RecyclerView recyclerViewImages = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewImages == null) {
        break missingId;
      }

      id = R.id.tv_progress;
      TextView tvProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvProgress == null) {
        break missingId;
      }

      id = R.id.tv_scanning_subtitle;
      TextView tvScanningSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvScanningSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_scanning_subtitle_multi;
      TextView tvScanningSubtitleMulti = ViewBindings.findChildViewById(rootView, id);
      if (tvScanningSubtitleMulti == null) {
        break missingId;
      }

      id = R.id.tv_scanning_title;
      TextView tvScanningTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvScanningTitle == null) {
        break missingId;
      }

      id = R.id.view_scan_bg;
      // Requesting a plain View here means the lookup matches any widget type with this id.
      View viewScanBg = ViewBindings.findChildViewById(rootView, id);
      if (viewScanBg == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups returned a view.
      return new FragmentImageScanBinding((FrameLayout) rootView, btnCancel, btnCancelSingle,
          ivSingleImage, layoutMultiImage, layoutSingleImage, lottieFrameMulti, lottieFrameSingle,
          lottieScanMulti, lottieScanSingle, recyclerViewImages, tvProgress, tvScanningSubtitle,
          tvScanningSubtitleMulti, tvScanningTitle, viewScanBg);
    }
    // Converts the int id of the failed lookup into its full resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
