/*
 * Binds the activity_profile_add_photo layout, whose root is a LinearLayout, to five typed child
 * fields. inflate builds the tree and hands it to bind. bind looks up each ID in turn and either
 * constructs the binding with all five views or throws a NullPointerException that names the first
 * absent ID.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.renvozo.wearwow.R;
import com.renvozo.wearwow.ui.widget.TitleHeaderView;

public final class ActivityProfileAddPhotoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnConfirm;

  @NonNull
  public final ImageView ivAddPlaceholder;

  @NonNull
  public final ImageView ivPhoto;

  @NonNull
  public final FrameLayout layoutPhotoCircle;

  @NonNull
  public final TitleHeaderView titleHeader;

  /**
   * Only assigns fields; bind has already checked every argument for null.
   */
  private ActivityProfileAddPhotoBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnConfirm, @NonNull ImageView ivAddPlaceholder,
      @NonNull ImageView ivPhoto, @NonNull FrameLayout layoutPhotoCircle,
      @NonNull TitleHeaderView titleHeader) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.ivAddPlaceholder = ivAddPlaceholder;
    this.ivPhoto = ivPhoto;
    this.layoutPhotoCircle = layoutPhotoCircle;
    this.titleHeader = titleHeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProfileAddPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent serves the inflater only for layout params, with attachToRoot kept false. The explicit
   * addView attaches the root only when asked, and it needs a non-null parent then.
   */
  @NonNull
  public static ActivityProfileAddPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_profile_add_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProfileAddPhotoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every lookup assigns id first, so after a break id holds the ID that was not found. For
    // example, if btn_confirm and iv_add_placeholder exist but iv_photo does not, id is
    // R.id.iv_photo.
    missingId: {
      id = R.id.btn_confirm;
      MaterialButton btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.iv_add_placeholder;
      ImageView ivAddPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (ivAddPlaceholder == null) {
        break missingId;
      }

      id = R.id.iv_photo;
      ImageView ivPhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivPhoto == null) {
        break missingId;
      }

      id = R.id.layout_photo_circle;
      FrameLayout layoutPhotoCircle = ViewBindings.findChildViewById(rootView, id);
      if (layoutPhotoCircle == null) {
        break missingId;
      }

      id = R.id.title_header;
      TitleHeaderView titleHeader = ViewBindings.findChildViewById(rootView, id);
      if (titleHeader == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root handed to bind is not a LinearLayout, even
      // when every child was found.
      return new ActivityProfileAddPhotoBinding((LinearLayout) rootView, btnConfirm,
          ivAddPlaceholder, ivPhoto, layoutPhotoCircle, titleHeader);
    }
    // Converts the failing int ID to its resource name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
