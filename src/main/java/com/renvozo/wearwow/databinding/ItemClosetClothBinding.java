/*
 * Binds the item_closet_cloth layout, a FrameLayout root holding an expand icon, the main image
 * and a plain View used as a selected border. inflate inflates the layout and delegates to bind.
 * bind locates the three children by id in that order and throws a NullPointerException naming the
 * first one that is absent, so a returned binding has every field set.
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

public final class ItemClosetClothBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivExpand;

  @NonNull
  public final ImageView ivImage;

  /**
   * Typed only as View, so callers get no widget-specific methods on it, and the layout may use
   * any view class for this id.
   */
  @NonNull
  public final View viewSelectedBorder;

  private ItemClosetClothBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivExpand,
      @NonNull ImageView ivImage, @NonNull View viewSelectedBorder) {
    this.rootView = rootView;
    this.ivExpand = ivExpand;
    this.ivImage = ivImage;
    this.viewSelectedBorder = viewSelectedBorder;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemClosetClothBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemClosetClothBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand below rather than by the inflater. A true flag with a null
    // parent fails there.
    View root = inflater.inflate(R.layout.item_closet_cloth, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemClosetClothBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.iv_expand;
      ImageView ivExpand = ViewBindings.findChildViewById(rootView, id);
      if (ivExpand == null) {
        break missingId;
      }

      id = R.id.iv_image;
      ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.view_selected_border;
      View viewSelectedBorder = ViewBindings.findChildViewById(rootView, id);
      if (viewSelectedBorder == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout; otherwise ClassCastException is
      // thrown after all lookups succeed.
      return new ItemClosetClothBinding((FrameLayout) rootView, ivExpand, ivImage,
          viewSelectedBorder);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
