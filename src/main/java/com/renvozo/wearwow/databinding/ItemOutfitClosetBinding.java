/*
 * Exposes the views of the item_outfit_closet layout, which has a MaterialCardView root, an
 * ImageView, a SuitPinCardView and a plain View. The inflate overloads create the layout and
 * delegate to bind. bind fetches the three children by id and builds the holder with every field
 * set. A missing child aborts bind with an exception that names its id.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.renvozo.wearwow.R;
import com.renvozo.wearwow.ui.home.suitpin.SuitPinCardView;

public final class ItemOutfitClosetBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView ivViewFullImage;

  @NonNull
  public final SuitPinCardView suitPinCardView;

  /**
   * The field is typed only as View, so no widget-specific methods are available on it without a
   * cast.
   */
  @NonNull
  public final View viewSelectedBorder;

  private ItemOutfitClosetBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageView ivViewFullImage, @NonNull SuitPinCardView suitPinCardView,
      @NonNull View viewSelectedBorder) {
    this.rootView = rootView;
    this.ivViewFullImage = ivViewFullImage;
    this.suitPinCardView = suitPinCardView;
    this.viewSelectedBorder = viewSelectedBorder;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOutfitClosetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOutfitClosetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches the view itself. A parent, when given, only shapes the root's
    // layout params.
    View root = inflater.inflate(R.layout.item_outfit_closet, parent, false);
    // If attachToParent is true, parent must not be null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOutfitClosetBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.iv_view_full_image;
      ImageView ivViewFullImage = ViewBindings.findChildViewById(rootView, id);
      if (ivViewFullImage == null) {
        break missingId;
      }

      // The id name is written in camelCase, unlike the other ids here, and it must match the
      // layout exactly or this lookup returns null.
      id = R.id.suitPinCardView;
      SuitPinCardView suitPinCardView = ViewBindings.findChildViewById(rootView, id);
      if (suitPinCardView == null) {
        break missingId;
      }

      id = R.id.view_selected_border;
      View viewSelectedBorder = ViewBindings.findChildViewById(rootView, id);
      if (viewSelectedBorder == null) {
        break missingId;
      }

      // The layout root must be a MaterialCardView, or this cast throws ClassCastException.
      return new ItemOutfitClosetBinding((MaterialCardView) rootView, ivViewFullImage,
          suitPinCardView, viewSelectedBorder);
    }
    // Suppose iv_view_full_image is present and suitPinCardView is absent. Then id is
    // R.id.suitPinCardView, view_selected_border is never checked, and the message carries the
    // full resource name of suitPinCardView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
