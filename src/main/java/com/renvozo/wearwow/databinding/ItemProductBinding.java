/*
 * Binds the item_product layout, with a CardView root, to a FrameLayout and two image views by ID.
 * Both inflate overloads load the layout and route its root through bind. bind checks the three
 * children in order and throws on the first that is absent, so every returned binding has all
 * three fields set.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.wearwow.R;

public final class ItemProductBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final FrameLayout checkboxContainer;

  @NonNull
  public final ImageView ivCheckboxMark;

  @NonNull
  public final ImageView ivProduct;

  /**
   * The constructor is private; bind is the only caller, and it calls only after all three lookups
   * have succeeded.
   */
  private ItemProductBinding(@NonNull CardView rootView,
      @NonNull FrameLayout checkboxContainer, @NonNull ImageView ivCheckboxMark,
      @NonNull ImageView ivProduct) {
    this.rootView = rootView;
    this.checkboxContainer = checkboxContainer;
    this.ivCheckboxMark = ivCheckboxMark;
    this.ivProduct = ivProduct;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemProductBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives the root its layout params without attaching it. The addView below attaches
    // it, and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_product, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemProductBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      // The order of these three lookups decides which ID the exception reports when more than one
      // child is missing.
      id = R.id.checkbox_container;
      FrameLayout checkboxContainer = ViewBindings.findChildViewById(rootView, id);
      if (checkboxContainer == null) {
        break missingId;
      }

      id = R.id.iv_checkbox_mark;
      ImageView ivCheckboxMark = ViewBindings.findChildViewById(rootView, id);
      if (ivCheckboxMark == null) {
        break missingId;
      }

      id = R.id.iv_product;
      ImageView ivProduct = ViewBindings.findChildViewById(rootView, id);
      if (ivProduct == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a CardView, or it throws ClassCastException.
      return new ItemProductBinding((CardView) rootView, checkboxContainer, ivCheckboxMark,
          ivProduct);
    }
    // id holds the constant of the failed lookup. For example, if only iv_product is absent, the
    // first two checks pass, and iv_product is the name in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
