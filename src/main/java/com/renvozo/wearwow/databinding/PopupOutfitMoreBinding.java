/*
 * Binds the outfit "more" popup with delete, save, schedule and share rows under a LinearLayout
 * root. inflate produces the tree and bind finds the four rows in that order. It returns an
 * immutable holder or throws a NullPointerException that names the first row not found.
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

public final class PopupOutfitMoreBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout itemDelete;

  @NonNull
  public final LinearLayout itemSave;

  @NonNull
  public final LinearLayout itemSchedule;

  @NonNull
  public final LinearLayout itemShare;

  /**
   * Instances come only from bind, after all four lookups succeed.
   */
  private PopupOutfitMoreBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout itemDelete,
      @NonNull LinearLayout itemSave, @NonNull LinearLayout itemSchedule,
      @NonNull LinearLayout itemShare) {
    this.rootView = rootView;
    this.itemDelete = itemDelete;
    this.itemSave = itemSave;
    this.itemSchedule = itemSchedule;
    this.itemShare = itemShare;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupOutfitMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupOutfitMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left to addView, so the returned view is the popup root. A true attachToParent
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.popup_outfit_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupOutfitMoreBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the lookup in progress. A missing item_schedule, for instance, breaks out with
    // that ID, and item_share is never searched.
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

      id = R.id.item_schedule;
      LinearLayout itemSchedule = ViewBindings.findChildViewById(rootView, id);
      if (itemSchedule == null) {
        break missingId;
      }

      id = R.id.item_share;
      LinearLayout itemShare = ViewBindings.findChildViewById(rootView, id);
      if (itemShare == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast.
      return new PopupOutfitMoreBinding((LinearLayout) rootView, itemDelete, itemSave, itemSchedule,
          itemShare);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown only when a lookup broke out of the block; the successful path has already returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
