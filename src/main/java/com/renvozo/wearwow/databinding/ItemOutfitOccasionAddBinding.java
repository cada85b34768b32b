/*
 * Provides typed access to the item_outfit_occasion_add layout: a LinearLayout root holding an
 * ImageView and a TextView. inflate creates the layout and hands it to bind. bind looks up the two
 * children by id and stores the root twice, once as rootView and once as rootOccasionAdd. A
 * missing child makes bind throw with its id instead of returning a holder.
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

public final class ItemOutfitOccasionAddBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivOccasionAddIcon;

  /**
   * rootOccasionAdd is the same object that getRoot returns, not a separate child.
   */
  @NonNull
  public final LinearLayout rootOccasionAdd;

  @NonNull
  public final TextView tvOccasionAddLabel;

  private ItemOutfitOccasionAddBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivOccasionAddIcon, @NonNull LinearLayout rootOccasionAdd,
      @NonNull TextView tvOccasionAddLabel) {
    this.rootView = rootView;
    this.ivOccasionAddIcon = ivOccasionAddIcon;
    this.rootOccasionAdd = rootOccasionAdd;
    this.tvOccasionAddLabel = tvOccasionAddLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOutfitOccasionAddBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOutfitOccasionAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated without being attached, with layout params taken from the parent if one
    // is given. Attaching is handled just below.
    View root = inflater.inflate(R.layout.item_outfit_occasion_add, parent, false);
    // A true flag with a null parent fails at addView, so a parent is required for attaching.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOutfitOccasionAddBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.iv_occasion_add_icon;
      ImageView ivOccasionAddIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivOccasionAddIcon == null) {
        break missingId;
      }

      // The root is taken by a cast, not by an id lookup, so no missing-id check applies to it. A
      // root that is not a LinearLayout throws ClassCastException here, before the label lookup
      // runs.
      LinearLayout rootOccasionAdd = (LinearLayout) rootView;

      id = R.id.tv_occasion_add_label;
      TextView tvOccasionAddLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvOccasionAddLabel == null) {
        break missingId;
      }

      // The root is passed twice on purpose, so rootView and rootOccasionAdd hold the same view.
      return new ItemOutfitOccasionAddBinding((LinearLayout) rootView, ivOccasionAddIcon,
          rootOccasionAdd, tvOccasionAddLabel);
    }
    // Suppose iv_occasion_add_icon is found but tv_occasion_add_label is not. Then id is
    // R.id.tv_occasion_add_label, and its full resource name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
