/*
 * Holds typed references to the image, icon and selection border views of the item_single_item
 * layout under a FrameLayout root. Both inflate methods end in bind. bind finds each child by ID
 * in order and throws on the first missing one, so it never returns a binding with a null field.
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

/**
 * 散品选择项
 */
public final class ItemSingleItemBinding implements ViewBinding {

  @NonNull
  private final FrameLayout rootView;

  /**
   * 图片
   */
  @NonNull
  public final ImageView ivImage;

  /**
   * 淘宝图标
   */
  @NonNull
  public final ImageView ivTaobao;

  /**
   * 选中边框
   */
  @NonNull
  public final View viewSelectedBorder;

  private ItemSingleItemBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivImage,
      @NonNull ImageView ivTaobao, @NonNull View viewSelectedBorder) {
    this.rootView = rootView;
    this.ivImage = ivImage;
    this.ivTaobao = ivTaobao;
    this.viewSelectedBorder = viewSelectedBorder;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSingleItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSingleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lets the inflater build LayoutParams for the root; the view is added to it
    // separately, and only when attachToParent is true.
    View root = inflater.inflate(R.layout.item_single_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSingleItemBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so after a break it names the view that was not found.
    missingId: {
      id = R.id.iv_image;
      ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.iv_taobao;
      ImageView ivTaobao = ViewBindings.findChildViewById(rootView, id);
      if (ivTaobao == null) {
        break missingId;
      }

      id = R.id.view_selected_border;
      View viewSelectedBorder = ViewBindings.findChildViewById(rootView, id);
      if (viewSelectedBorder == null) {
        break missingId;
      }

      // ivImage and ivTaobao are both ImageView, so their order must match the constructor;
      // swapping them compiles but binds each field to the other view.
      return new ItemSingleItemBinding((FrameLayout) rootView, ivImage, ivTaobao,
          viewSelectedBorder);
    }
    // Example: if iv_image and iv_taobao are found but view_selected_border is not, the exception
    // names R.id.view_selected_border in full resource form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
