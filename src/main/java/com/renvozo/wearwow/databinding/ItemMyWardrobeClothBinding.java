/*
 * Gives typed access to the views of the item_my_wardrobe_cloth layout, which has a FrameLayout
 * root holding one FrameLayout and two ImageViews. Both inflate overloads inflate the layout and
 * pass the root to bind. bind finds each child by id and builds the holder, and it can also be
 * called on a view that was inflated elsewhere. The child references cannot change once the holder
 * exists. A missing child makes bind throw, so no holder is ever built with a null field.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.wearwow.R;

public final class ItemMyWardrobeClothBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout flCheckbox;

  @NonNull
  public final ImageView ivCheck;

  @NonNull
  public final ImageView ivImage;

  private ItemMyWardrobeClothBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout flCheckbox, @NonNull ImageView ivCheck, @NonNull ImageView ivImage) {
    this.rootView = rootView;
    this.flCheckbox = flCheckbox;
    this.ivCheck = ivCheck;
    this.ivImage = ivImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMyWardrobeClothBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMyWardrobeClothBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching the view. A given parent still supplies
    // layout params for the root, and any attaching is done just below.
    View root = inflater.inflate(R.layout.item_my_wardrobe_cloth, parent, false);
    // Setting attachToParent to true requires a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMyWardrobeClothBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.fl_checkbox;
      FrameLayout flCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (flCheckbox == null) {
        break missingId;
      }

      id = R.id.iv_check;
      ImageView ivCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivCheck == null) {
        break missingId;
      }

      id = R.id.iv_image;
      ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      // The cast expects the layout root to be a FrameLayout. Any other root type throws
      // ClassCastException here.
      return new ItemMyWardrobeClothBinding((FrameLayout) rootView, flCheckbox, ivCheck, ivImage);
    }
    // Suppose fl_checkbox and iv_check are found but iv_image is absent. Then id still holds
    // R.id.iv_image, and the message ends with its full resource name, such as
    // com.renvozo.wearwow:id/iv_image.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
