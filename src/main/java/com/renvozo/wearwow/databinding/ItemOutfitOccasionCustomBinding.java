/*
 * Maps the item_outfit_occasion_custom layout into fields. The layout has a LinearLayout root with
 * an ImageButton, an ImageView, a FrameLayout and a TextView. The inflate overloads inflate the
 * layout and delegate to bind. bind finds the four children by id in a fixed order, reuses the
 * root as rootOccasionCustom, and passes everything to the private constructor. The first child
 * that cannot be found stops bind with a NullPointerException naming it, so a returned holder
 * never has a null field.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.wearwow.R;

public final class ItemOutfitOccasionCustomBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnOccasionCustomDelete;

  @NonNull
  public final ImageView ivOccasionCustomEdit;

  /**
   * The FrameLayout and the ImageView are two separate lookups. Code that changes the edit area
   * can reach the container or the icon on its own.
   */
  @NonNull
  public final FrameLayout layoutOccasionCustomEdit;

  /**
   * This is the root view itself, the same object that getRoot returns.
   */
  @NonNull
  public final LinearLayout rootOccasionCustom;

  @NonNull
  public final TextView tvOccasionCustomLabel;

  private ItemOutfitOccasionCustomBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnOccasionCustomDelete, @NonNull ImageView ivOccasionCustomEdit,
      @NonNull FrameLayout layoutOccasionCustomEdit, @NonNull LinearLayout rootOccasionCustom,
      @NonNull TextView tvOccasionCustomLabel) {
    this.rootView = rootView;
    this.btnOccasionCustomDelete = btnOccasionCustomDelete;
    this.ivOccasionCustomEdit = ivOccasionCustomEdit;
    this.layoutOccasionCustomEdit = layoutOccasionCustomEdit;
    this.rootOccasionCustom = rootOccasionCustom;
    this.tvOccasionCustomLabel = tvOccasionCustomLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOutfitOccasionCustomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOutfitOccasionCustomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation does not attach the view. A given parent only supplies layout params for the root.
    View root = inflater.inflate(R.layout.item_outfit_occasion_custom, parent, false);
    // A true flag needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOutfitOccasionCustomBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.btn_occasion_custom_delete;
      ImageButton btnOccasionCustomDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnOccasionCustomDelete == null) {
        break missingId;
      }

      id = R.id.iv_occasion_custom_edit;
      ImageView ivOccasionCustomEdit = ViewBindings.findChildViewById(rootView, id);
      if (ivOccasionCustomEdit == null) {
        break missingId;
      }

      // Suppose the delete button and edit icon are found but layout_occasion_custom_edit is
      // missing. The references already found are dropped, and only this id is reported.
      id = R.id.layout_occasion_custom_edit;
      FrameLayout layoutOccasionCustomEdit = ViewBindings.findChildViewById(rootView, id);
      if (layoutOccasionCustomEdit == null) {
        break missingId;
      }

      // The root is obtained by a cast with no id check. If the root is not a LinearLayout, this
      // line throws ClassCastException, and the label lookup after it never runs.
      LinearLayout rootOccasionCustom = (LinearLayout) rootView;

      id = R.id.tv_occasion_custom_label;
      TextView tvOccasionCustomLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvOccasionCustomLabel == null) {
        break missingId;
      }

      // The root is passed both as rootView and as rootOccasionCustom, so both fields point to one
      // view.
      return new ItemOutfitOccasionCustomBinding((LinearLayout) rootView, btnOccasionCustomDelete,
          ivOccasionCustomEdit, layoutOccasionCustomEdit, rootOccasionCustom, tvOccasionCustomLabel);
    }
    // id holds the lookup that failed. getResourceName expands it to a package:id/name form, for
    // example ending in id/tv_occasion_custom_label when only the label is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
