/*
 * Binds the item_outfit_grid layout: a ConstraintLayout root with a FrameLayout, three ImageViews
 * and a plain View. Both inflate overloads inflate the layout and pass its root to bind. bind
 * resolves the five children by id in a set order and returns a holder whose public fields are all
 * non-null. bind also works on an already inflated view of this layout. If any lookup fails, bind
 * throws and reports the first id that could not be found.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.wearwow.R;

public final class ItemOutfitGridBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field is final and is set only by the private constructor, so one holder always
   * refers to the same views.
   */
  @NonNull
  public final FrameLayout frameImageContainer;

  @NonNull
  public final ImageView ivAddItem;

  @NonNull
  public final ImageView ivDetailIcon;

  @NonNull
  public final ImageView ivItemImage;

  @NonNull
  public final View viewSelectedBorder;

  private ItemOutfitGridBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout frameImageContainer, @NonNull ImageView ivAddItem,
      @NonNull ImageView ivDetailIcon, @NonNull ImageView ivItemImage,
      @NonNull View viewSelectedBorder) {
    this.rootView = rootView;
    this.frameImageContainer = frameImageContainer;
    this.ivAddItem = ivAddItem;
    this.ivDetailIcon = ivDetailIcon;
    this.ivItemImage = ivItemImage;
    this.viewSelectedBorder = viewSelectedBorder;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOutfitGridBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOutfitGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false leaves attaching to the explicit addView below. The parent still supplies
    // layout params for the root.
    View root = inflater.inflate(R.layout.item_outfit_grid, parent, false);
    // Requesting attachment with a null parent fails at addView, so attaching callers must pass a
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOutfitGridBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.frame_image_container;
      FrameLayout frameImageContainer = ViewBindings.findChildViewById(rootView, id);
      if (frameImageContainer == null) {
        break missingId;
      }

      // Order matters for the message. If both iv_add_item and iv_item_image are missing, the
      // block exits here, so only iv_add_item is reported and the later lookups never run.
      id = R.id.iv_add_item;
      ImageView ivAddItem = ViewBindings.findChildViewById(rootView, id);
      if (ivAddItem == null) {
        break missingId;
      }

      id = R.id.iv_detail_icon;
      ImageView ivDetailIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivDetailIcon == null) {
        break missingId;
      }

      id = R.id.iv_item_image;
      ImageView ivItemImage = ViewBindings.findChildViewById(rootView, id);
      if (ivItemImage == null) {
        break missingId;
      }

      id = R.id.view_selected_border;
      View viewSelectedBorder = ViewBindings.findChildViewById(rootView, id);
      if (viewSelectedBorder == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout, or it throws
      // ClassCastException.
      return new ItemOutfitGridBinding((ConstraintLayout) rootView, frameImageContainer, ivAddItem,
          ivDetailIcon, ivItemImage, viewSelectedBorder);
    }
    // id holds the last lookup that was tried, which is the one that failed. getResourceName
    // expands it into a package:id/name string for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
