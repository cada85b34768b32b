/*
 * Gives typed access to the crop screen's views, including the app's own CropImageView and
 * CropOverlayView, which bind finds by ID just like platform widgets. inflate builds the tree from
 * R.layout.activity_crop and passes its root to bind. bind checks seven IDs in order and either
 * returns a complete instance or throws naming the first ID it could not find. The root is held as
 * a ConstraintLayout.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.wearwow.R;
import com.renvozo.wearwow.ui.crop.CropImageView;
import com.renvozo.wearwow.ui.crop.CropOverlayView;

public final class ActivityCropBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final ImageButton btnCrop;

  @NonNull
  public final CropImageView cropImageView;

  @NonNull
  public final CropOverlayView cropOverlay;

  @NonNull
  public final FrameLayout frameCropContainer;

  @NonNull
  public final LinearLayout layoutBottomBar;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so bind is the only way to build an instance, which guarantees that every view was
   * found first.
   */
  private ActivityCropBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton btnBack,
      @NonNull ImageButton btnCrop, @NonNull CropImageView cropImageView,
      @NonNull CropOverlayView cropOverlay, @NonNull FrameLayout frameCropContainer,
      @NonNull LinearLayout layoutBottomBar, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnCrop = btnCrop;
    this.cropImageView = cropImageView;
    this.cropOverlay = cropOverlay;
    this.frameCropContainer = frameCropContainer;
    this.layoutBottomBar = layoutBottomBar;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCropBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCropBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the call returns the layout's own root, and attaching is done
    // separately by addView when asked.
    View root = inflater.inflate(R.layout.activity_crop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCropBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_back;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_crop;
      ImageButton btnCrop = ViewBindings.findChildViewById(rootView, id);
      if (btnCrop == null) {
        break missingId;
      }

      // The lookup's generic type is inferred from the declared local, so the view with this ID
      // must really be a CropImageView. Otherwise the assignment throws ClassCastException rather
      // than reporting a missing view.
      id = R.id.crop_image_view;
      CropImageView cropImageView = ViewBindings.findChildViewById(rootView, id);
      if (cropImageView == null) {
        break missingId;
      }

      id = R.id.crop_overlay;
      CropOverlayView cropOverlay = ViewBindings.findChildViewById(rootView, id);
      if (cropOverlay == null) {
        break missingId;
      }

      id = R.id.frame_crop_container;
      FrameLayout frameCropContainer = ViewBindings.findChildViewById(rootView, id);
      if (frameCropContainer == null) {
        break missingId;
      }

      id = R.id.layout_bottom_bar;
      LinearLayout layoutBottomBar = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottomBar == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ActivityCropBinding((ConstraintLayout) rootView, btnBack, btnCrop, cropImageView,
          cropOverlay, frameCropContainer, layoutBottomBar, tvTitle);
    }
    // id still holds the ID whose lookup returned null, because each assignment comes before its
    // lookup and the break skips the rest.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
