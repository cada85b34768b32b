/*
 * Binds the clothing detail "more" popup with its delete and save rows. inflate creates the tree
 * and bind finds both rows under the LinearLayout root. The result holds them, or bind throws
 * naming the first missing one.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.wearwow.R;

public final class PopupClothingDetailMoreBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout itemDelete;

  @NonNull
  public final LinearLayout itemSave;

  private PopupClothingDetailMoreBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout itemDelete, @NonNull LinearLayout itemSave) {
    this.rootView = rootView;
    this.itemDelete = itemDelete;
    this.itemSave = itemSave;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupClothingDetailMoreBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupClothingDetailMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A true attachToParent needs a non-null parent, since addView is called on it.
    View root = inflater.inflate(R.layout.popup_clothing_detail_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupClothingDetailMoreBinding bind(@NonNull View rootView) {
    int id;
    // Delete is looked up before save, so when both are missing the message names item_delete.
    missingId: {
      id = R.id.item_delete;
      LinearLayout itemDelete = ViewBindings.findChildViewById(rootView, id);
      if (itemDelete == null) {
        break missingId;
      }

      id = R.id.item_save;
      LinearLayout itemSave = ViewBindings.findChildViewById(rootView, id);
      if (itemSave == null) {
        break missingId;
      }

      // Both rows are known non-null here; the root must be a LinearLayout for the cast.
      return new PopupClothingDetailMoreBinding((LinearLayout) rootView, itemDelete, itemSave);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix followed by the ID's resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
