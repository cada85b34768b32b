/*
 * Gives typed access to the item_outfit_occasion_tag layout, which has a LinearLayout root holding
 * an ImageView and a TextView. The inflate overloads inflate it and pass the root to bind. bind
 * resolves both children by id and keeps the root under two fields, rootView and rootOccasionTag.
 * If either child is absent, bind throws with that child's id and returns nothing.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.wearwow.R;

public final class ItemOutfitOccasionTagBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivOccasionIcon;

  /**
   * The same view that getRoot returns, kept under a second name.
   */
  @NonNull
  public final LinearLayout rootOccasionTag;

  @NonNull
  public final TextView tvOccasionLabel;

  private ItemOutfitOccasionTagBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivOccasionIcon, @NonNull LinearLayout rootOccasionTag,
      @NonNull TextView tvOccasionLabel) {
    this.rootView = rootView;
    this.ivOccasionIcon = ivOccasionIcon;
    this.rootOccasionTag = rootOccasionTag;
    this.tvOccasionLabel = tvOccasionLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOutfitOccasionTagBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOutfitOccasionTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach the view. The parent, if present, still sets the root's layout
    // params.
    View root = inflater.inflate(R.layout.item_outfit_occasion_tag, parent, false);
    // Attaching with a null parent fails at addView, so a true flag requires a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOutfitOccasionTagBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.iv_occasion_icon;
      ImageView ivOccasionIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivOccasionIcon == null) {
        break missingId;
      }

      // The root is cast here instead of looked up by id, so it never causes a missing-id break. A
      // root that is not a LinearLayout throws ClassCastException.
      LinearLayout rootOccasionTag = (LinearLayout) rootView;

      id = R.id.tv_occasion_label;
      TextView tvOccasionLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvOccasionLabel == null) {
        break missingId;
      }

      // Both rootView and rootOccasionTag receive the same root object.
      return new ItemOutfitOccasionTagBinding((LinearLayout) rootView, ivOccasionIcon,
          rootOccasionTag, tvOccasionLabel);
    }
    // Suppose iv_occasion_icon is missing. Then the block exits before the cast and the label
    // lookup, and the message names only iv_occasion_icon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
