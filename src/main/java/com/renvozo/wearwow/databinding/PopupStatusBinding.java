/*
 * Binds the status popup with cancel-collect, save and share rows. inflate builds the view tree
 * and bind resolves the three rows in that order under the LinearLayout root. bind returns a
 * holder of them or throws with the first missing ID's name.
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

public final class PopupStatusBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout itemCancelCollect;

  @NonNull
  public final LinearLayout itemSave;

  @NonNull
  public final LinearLayout itemShare;

  private PopupStatusBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout itemCancelCollect, @NonNull LinearLayout itemSave,
      @NonNull LinearLayout itemShare) {
    this.rootView = rootView;
    this.itemCancelCollect = itemCancelCollect;
    this.itemSave = itemSave;
    this.itemShare = itemShare;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupStatusBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent gives the inflater layout params to apply; adding the view is done separately
    // below.
    View root = inflater.inflate(R.layout.popup_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupStatusBinding bind(@NonNull View rootView) {
    int id;
    // A break leaves id at the failed lookup, e.g. item_save if only that row is absent.
    missingId: {
      id = R.id.item_cancel_collect;
      LinearLayout itemCancelCollect = ViewBindings.findChildViewById(rootView, id);
      if (itemCancelCollect == null) {
        break missingId;
      }

      id = R.id.item_save;
      LinearLayout itemSave = ViewBindings.findChildViewById(rootView, id);
      if (itemSave == null) {
        break missingId;
      }

      id = R.id.item_share;
      LinearLayout itemShare = ViewBindings.findChildViewById(rootView, id);
      if (itemShare == null) {
        break missingId;
      }

      // Reached only when all three rows were found; the root type must be LinearLayout.
      return new PopupStatusBinding((LinearLayout) rootView, itemCancelCollect, itemSave, itemShare);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The exception carries the resource name built from id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
