/*
 * Binds the item_personal_wardrobe_empty layout, with a FrameLayout root, and exposes nine
 * children as typed fields. The children include a CardView, a ConstraintLayout, two plain Views
 * and several text and image views. Both inflate overloads load the layout and delegate to bind.
 * bind searches for each child by ID in a fixed order and throws on the first that is absent, so a
 * successful bind means every field is non-null.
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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.wearwow.R;

public final class ItemPersonalWardrobeEmptyBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView btnUpload;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final ImageView ivClothesIcon;

  @NonNull
  public final ConstraintLayout progressArea;

  /**
   * progressFill and progressTrack are typed only as View. The layout may use any view class for
   * them, and callers get only the base View methods without a cast.
   */
  @NonNull
  public final View progressFill;

  @NonNull
  public final View progressTrack;

  @NonNull
  public final TextView tvBadgeBest;

  @NonNull
  public final TextView tvBadgeRecommend;

  @NonNull
  public final TextView tvTips;

  /**
   * The constructor is private, so bind is the single way to build this binding once every child
   * has been found.
   */
  private ItemPersonalWardrobeEmptyBinding(@NonNull FrameLayout rootView,
      @NonNull TextView btnUpload, @NonNull CardView cardView, @NonNull ImageView ivClothesIcon,
      @NonNull ConstraintLayout progressArea, @NonNull View progressFill,
      @NonNull View progressTrack, @NonNull TextView tvBadgeBest,
      @NonNull TextView tvBadgeRecommend, @NonNull TextView tvTips) {
    this.rootView = rootView;
    this.btnUpload = btnUpload;
    this.cardView = cardView;
    this.ivClothesIcon = ivClothesIcon;
    this.progressArea = progressArea;
    this.progressFill = progressFill;
    this.progressTrack = progressTrack;
    this.tvBadgeBest = tvBadgeBest;
    this.tvBadgeRecommend = tvBadgeRecommend;
    this.tvTips = tvTips;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPersonalWardrobeEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPersonalWardrobeEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params, with attach set to false. Attaching is done by
    // addView below, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_personal_wardrobe_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPersonalWardrobeEmptyBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.btnUpload;
      TextView btnUpload = ViewBindings.findChildViewById(rootView, id);
      if (btnUpload == null) {
        break missingId;
      }

      id = R.id.cardView;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.ivClothesIcon;
      ImageView ivClothesIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivClothesIcon == null) {
        break missingId;
      }

      id = R.id.progressArea;
      ConstraintLayout progressArea = ViewBindings.findChildViewById(rootView, id);
      if (progressArea == null) {
        break missingId;
      }

      id = R.id.progressFill;
      // findChildViewById returns the view as whatever type the local variable asks for. Because
      // this variable is a plain View, any view under progressFill passes, whereas the typed
      // lookups above would fail on a mismatched class.
      View progressFill = ViewBindings.findChildViewById(rootView, id);
      if (progressFill == null) {
        break missingId;
      }

      id = R.id.progressTrack;
      View progressTrack = ViewBindings.findChildViewById(rootView, id);
      if (progressTrack == null) {
        break missingId;
      }

      id = R.id.tvBadgeBest;
      TextView tvBadgeBest = ViewBindings.findChildViewById(rootView, id);
      if (tvBadgeBest == null) {
        break missingId;
      }

      id = R.id.tvBadgeRecommend;
      TextView tvBadgeRecommend = ViewBindings.findChildViewById(rootView, id);
      if (tvBadgeRecommend == null) {
        break missingId;
      }

      id = R.id.tvTips;
      TextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      // The cast demands a FrameLayout root; a root of another type throws ClassCastException
      // after all nine lookups have succeeded.
      return new ItemPersonalWardrobeEmptyBinding((FrameLayout) rootView, btnUpload, cardView,
          ivClothesIcon, progressArea, progressFill, progressTrack, tvBadgeBest, tvBadgeRecommend,
          tvTips);
    }
    // Control arrives here only through a break, and id keeps the last constant tried. For
    // example, if cardView is missing, btnUpload was found, the block exits at the cardView check,
    // and the message names cardView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
