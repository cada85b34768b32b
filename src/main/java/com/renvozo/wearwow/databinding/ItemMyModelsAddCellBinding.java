/*
 * Binds the item_my_models_add_cell layout: a FrameLayout root with one required
 * AppCompatImageView. Both inflate overloads produce the tree and pass it to bind. bind is the
 * only way to build the binding, so ivAdd is never null in a returned binding.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.wearwow.R;

public final class ItemMyModelsAddCellBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatImageView ivAdd;

  private ItemMyModelsAddCellBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatImageView ivAdd) {
    this.rootView = rootView;
    this.ivAdd = ivAdd;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMyModelsAddCellBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root keeps only the layout params declared in its XML.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMyModelsAddCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and calling addView separately gives the same end state as attaching during
    // inflation, but lets bind see the root itself.
    View root = inflater.inflate(R.layout.item_my_models_add_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMyModelsAddCellBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_add;
      // The lookup type is AppCompatImageView, narrower than ImageView, so a plain ImageView under
      // iv_add would not satisfy it.
      AppCompatImageView ivAdd = ViewBindings.findChildViewById(rootView, id);
      if (ivAdd == null) {
        break missingId;
      }

      return new ItemMyModelsAddCellBinding((FrameLayout) rootView, ivAdd);
    }
    // The id variable lets this single throw site report the ID that broke the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
