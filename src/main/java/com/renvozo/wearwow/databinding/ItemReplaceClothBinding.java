/*
 * Holds typed references to the views of the item_replace_cloth layout: a ConstraintLayout root
 * holding an image and a selection border. Both inflate methods and direct callers end in bind.
 * bind looks up each child by ID and throws if any is absent, so a returned binding has every
 * field set.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.wearwow.R;

/**
 * 可替换衣物列表项
 * 展示衣物图片和选中状态
 */
public final class ItemReplaceClothBinding implements ViewBinding {

  @NonNull
  private final ConstraintLayout rootView;

  /**
   * 图片
   */
  @NonNull
  public final ImageView ivImage;

  /**
   * 选中边框
   */
  @NonNull
  public final View viewSelectedBorder;

  private ItemReplaceClothBinding(@NonNull ConstraintLayout rootView,
                                  @NonNull ImageView ivImage,
                                  @NonNull View viewSelectedBorder) {
    this.rootView = rootView;
    this.ivImage = ivImage;
    this.viewSelectedBorder = viewSelectedBorder;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemReplaceClothBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemReplaceClothBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the parent can still supply LayoutParams for the root. The
    // root is then added by hand only when asked, and bind runs in both cases.
    View root = inflater.inflate(R.layout.item_replace_cloth, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemReplaceClothBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the ID of the latest lookup, so breaking out of this block leaves it naming
    // the first view not found.
    missingId: {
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

      return new ItemReplaceClothBinding((ConstraintLayout) rootView, ivImage,
          viewSelectedBorder);
    }
    // Example: if iv_image is found but view_selected_border is not, id is still
    // R.id.view_selected_border and the message carries that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
