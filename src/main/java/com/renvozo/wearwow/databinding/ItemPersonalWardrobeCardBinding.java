/*
 * Binds the item_personal_wardrobe_card layout, whose root is a MaterialCardView, and exposes its
 * eleven child views as typed public fields. The views include a ConstraintLayout area, two
 * FrameLayouts, several image and text views, a LinearLayout and a SuitPinCardView. inflate loads
 * the layout and passes its root to bind. bind looks up the children one at a time in a fixed
 * order and returns the binding only when all of them are found. Otherwise it throws a
 * NullPointerException that names the first missing ID, so a layout edit that drops or renames one
 * of these IDs fails at bind time rather than later.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.renvozo.wearwow.R;
import com.renvozo.wearwow.ui.home.suitpin.SuitPinCardView;

public final class ItemPersonalWardrobeCardBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ConstraintLayout bottomArea;

  @NonNull
  public final ImageView btnLike;

  @NonNull
  public final ImageView btnSchedule;

  @NonNull
  public final TextView btnTryOn;

  @NonNull
  public final FrameLayout imageContainer;

  @NonNull
  public final ImageView ivSceneTagIcon;

  @NonNull
  public final ImageView ivTryonHistory;

  @NonNull
  public final LinearLayout llSceneTag;

  /**
   * Holds an app-defined view class, so the layout must declare this ID on a SuitPinCardView or
   * one of its subclasses. Any other view type under this ID fails the assignment inside bind.
   */
  @NonNull
  public final SuitPinCardView suitPinCardView;

  @NonNull
  public final FrameLayout tryonBox;

  @NonNull
  public final TextView tvSceneTag;

  /**
   * The constructor is private and only stores its arguments. All eleven children, plus the root,
   * are checked by bind before it is called.
   */
  private ItemPersonalWardrobeCardBinding(@NonNull MaterialCardView rootView,
      @NonNull ConstraintLayout bottomArea, @NonNull ImageView btnLike,
      @NonNull ImageView btnSchedule, @NonNull TextView btnTryOn,
      @NonNull FrameLayout imageContainer, @NonNull ImageView ivSceneTagIcon,
      @NonNull ImageView ivTryonHistory, @NonNull LinearLayout llSceneTag,
      @NonNull SuitPinCardView suitPinCardView, @NonNull FrameLayout tryonBox,
      @NonNull TextView tvSceneTag) {
    this.rootView = rootView;
    this.bottomArea = bottomArea;
    this.btnLike = btnLike;
    this.btnSchedule = btnSchedule;
    this.btnTryOn = btnTryOn;
    this.imageContainer = imageContainer;
    this.ivSceneTagIcon = ivSceneTagIcon;
    this.ivTryonHistory = ivTryonHistory;
    this.llSceneTag = llSceneTag;
    this.suitPinCardView = suitPinCardView;
    this.tryonBox = tryonBox;
    this.tvSceneTag = tvSceneTag;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPersonalWardrobeCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPersonalWardrobeCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only so the root's layout params are computed for it; attachToParent is
    // handled by addView below. That call needs a non-null parent when the flag is true.
    View root = inflater.inflate(R.layout.item_personal_wardrobe_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPersonalWardrobeCardBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      // IDs in this layout mix camelCase and snake_case, as with iv_tryon_history and tryon_box
      // below. Each R.id constant must match the layout exactly, and renaming one on either side
      // breaks this lookup.
      id = R.id.bottomArea;
      ConstraintLayout bottomArea = ViewBindings.findChildViewById(rootView, id);
      if (bottomArea == null) {
        break missingId;
      }

      // The lookup order fixes which ID is reported when several are missing. For example, if both
      // btnLike and tvSceneTag are gone, only btnLike is named, because the break happens before
      // tvSceneTag is searched.
      id = R.id.btnLike;
      ImageView btnLike = ViewBindings.findChildViewById(rootView, id);
      if (btnLike == null) {
        break missingId;
      }

      id = R.id.btnSchedule;
      ImageView btnSchedule = ViewBindings.findChildViewById(rootView, id);
      if (btnSchedule == null) {
        break missingId;
      }

      id = R.id.btnTryOn;
      TextView btnTryOn = ViewBindings.findChildViewById(rootView, id);
      if (btnTryOn == null) {
        break missingId;
      }

      id = R.id.imageContainer;
      FrameLayout imageContainer = ViewBindings.findChildViewById(rootView, id);
      if (imageContainer == null) {
        break missingId;
      }

      id = R.id.ivSceneTagIcon;
      ImageView ivSceneTagIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivSceneTagIcon == null) {
        break missingId;
      }

      id = R.id.iv_tryon_history;
      ImageView ivTryonHistory = ViewBindings.findChildViewById(rootView, id);
      if (ivTryonHistory == null) {
        break missingId;
      }

      id = R.id.llSceneTag;
      LinearLayout llSceneTag = ViewBindings.findChildViewById(rootView, id);
      if (llSceneTag == null) {
        break missingId;
      }

      id = R.id.suitPinCardView;
      SuitPinCardView suitPinCardView = ViewBindings.findChildViewById(rootView, id);
      if (suitPinCardView == null) {
        break missingId;
      }

      id = R.id.tryon_box;
      FrameLayout tryonBox = ViewBindings.findChildViewById(rootView, id);
      if (tryonBox == null) {
        break missingId;
      }

      id = R.id.tvSceneTag;
      TextView tvSceneTag = ViewBindings.findChildViewById(rootView, id);
      if (tvSceneTag == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a MaterialCardView. A different root
      // type throws ClassCastException here even when every child was found.
      return new ItemPersonalWardrobeCardBinding((MaterialCardView) rootView, bottomArea, btnLike,
          btnSchedule, btnTryOn, imageContainer, ivSceneTagIcon, ivTryonHistory, llSceneTag,
          suitPinCardView, tryonBox, tvSceneTag);
    }
    // id still holds the constant from the lookup that broke out of the block. getResourceName
    // turns it into a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
