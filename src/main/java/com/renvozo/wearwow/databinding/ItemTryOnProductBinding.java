/*
 * Wraps the item_try_on_product layout: a CardView root holding a selection CheckBox and an
 * AppCompatImageView for the product image. Both inflate overloads end in bind, which finds the
 * checkbox and then the image and returns a binding only if both exist; otherwise it throws
 * NullPointerException naming the first id not found.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.wearwow.R;

public final class ItemTryOnProductBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CheckBox checkboxSelect;

  @NonNull
  public final AppCompatImageView ivProduct;

  /**
   * Private; only bind creates instances, after both lookups have returned views.
   */
  private ItemTryOnProductBinding(@NonNull CardView rootView, @NonNull CheckBox checkboxSelect,
      @NonNull AppCompatImageView ivProduct) {
    this.rootView = rootView;
    this.checkboxSelect = checkboxSelect;
    this.ivProduct = ivProduct;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTryOnProductBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTryOnProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is passed as false and done below only when asked, so a null parent is fine unless
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_try_on_product, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTryOnProductBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is set before each lookup; if checkbox_select is absent the break leaves with that id and
    // iv_product is never looked up.
    missingId: {
      id = R.id.checkbox_select;
      CheckBox checkboxSelect = ViewBindings.findChildViewById(rootView, id);
      if (checkboxSelect == null) {
        break missingId;
      }

      id = R.id.iv_product;
      AppCompatImageView ivProduct = ViewBindings.findChildViewById(rootView, id);
      if (ivProduct == null) {
        break missingId;
      }

      // Both views found; the cast throws ClassCastException if the root is not a CardView.
      return new ItemTryOnProductBinding((CardView) rootView, checkboxSelect, ivProduct);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
