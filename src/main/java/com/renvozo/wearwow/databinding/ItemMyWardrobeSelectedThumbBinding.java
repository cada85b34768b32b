/*
 * Holds typed references to the item_my_wardrobe_selected_thumb layout: a ConstraintLayout root
 * with an ImageButton and an ImageView under it. The inflate overloads inflate that layout and
 * pass it to bind. bind resolves both children by id and returns a holder whose fields are all
 * set. If either child is missing, bind throws instead of returning.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.wearwow.R;

public final class ItemMyWardrobeSelectedThumbBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnRemoveSelected;

  @NonNull
  public final ImageView ivThumb;

  private ItemMyWardrobeSelectedThumbBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnRemoveSelected, @NonNull ImageView ivThumb) {
    this.rootView = rootView;
    this.btnRemoveSelected = btnRemoveSelected;
    this.ivThumb = ivThumb;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMyWardrobeSelectedThumbBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMyWardrobeSelectedThumbBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is not attached during inflation. A non-null parent still provides the root's
    // layout params.
    View root = inflater.inflate(R.layout.item_my_wardrobe_selected_thumb, parent, false);
    // Passing true here with a null parent fails at addView, so callers that attach must supply a
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMyWardrobeSelectedThumbBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.btn_remove_selected;
      // Lookups run in a fixed order. If btn_remove_selected is missing, the block exits here and
      // iv_thumb is never checked, so only the first missing id is reported.
      ImageButton btnRemoveSelected = ViewBindings.findChildViewById(rootView, id);
      if (btnRemoveSelected == null) {
        break missingId;
      }

      id = R.id.iv_thumb;
      ImageView ivThumb = ViewBindings.findChildViewById(rootView, id);
      if (ivThumb == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout to match the field type, or the cast throws
      // ClassCastException.
      return new ItemMyWardrobeSelectedThumbBinding((ConstraintLayout) rootView,
          btnRemoveSelected, ivThumb);
    }
    // id holds the lookup that failed, and getResourceName turns it into a readable
    // package:id/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
