/*
 * Binds the item_closet_clothing layout, whose CardView root contains nine views found by id:
 * calendar and match controls, an edit-selection icon, the image, a usage count text and several
 * layout containers. inflate builds the tree and calls bind, which can also be used directly on an
 * inflated view. bind checks the ids one at a time in field order and stops at the first missing
 * view, naming it in a NullPointerException. It constructs the binding only when all nine are
 * found.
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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.wearwow.R;

public final class ItemClosetClothingBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView btnCalendar;

  @NonNull
  public final TextView btnMatch;

  @NonNull
  public final ConstraintLayout cardContent;

  /**
   * Typed as ImageView, not a CompoundButton, so it has no checked state of its own.
   */
  @NonNull
  public final ImageView cbEditSelect;

  @NonNull
  public final ImageView ivImage;

  @NonNull
  public final LinearLayout layoutBottomActions;

  @NonNull
  public final ConstraintLayout layoutImageHost;

  @NonNull
  public final ConstraintLayout layoutUsageClick;

  @NonNull
  public final TextView tvUsageCount;

  /**
   * Only bind calls this constructor, and only after every argument has been checked against null.
   */
  private ItemClosetClothingBinding(@NonNull CardView rootView, @NonNull ImageView btnCalendar,
      @NonNull TextView btnMatch, @NonNull ConstraintLayout cardContent,
      @NonNull ImageView cbEditSelect, @NonNull ImageView ivImage,
      @NonNull LinearLayout layoutBottomActions, @NonNull ConstraintLayout layoutImageHost,
      @NonNull ConstraintLayout layoutUsageClick, @NonNull TextView tvUsageCount) {
    this.rootView = rootView;
    this.btnCalendar = btnCalendar;
    this.btnMatch = btnMatch;
    this.cardContent = cardContent;
    this.cbEditSelect = cbEditSelect;
    this.ivImage = ivImage;
    this.layoutBottomActions = layoutBottomActions;
    this.layoutImageHost = layoutImageHost;
    this.layoutUsageClick = layoutUsageClick;
    this.tvUsageCount = tvUsageCount;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemClosetClothingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemClosetClothingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only. Adding the view to it is done on the next lines,
    // which need a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_closet_clothing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemClosetClothingBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Example: if card_content and tv_usage_count are both missing, the first two lookups succeed
    // and id is set to card_content. The block is left there, so the message names only
    // card_content, and tv_usage_count is not reported until card_content is present.
    missingId: {
      id = R.id.btn_calendar;
      ImageView btnCalendar = ViewBindings.findChildViewById(rootView, id);
      if (btnCalendar == null) {
        break missingId;
      }

      id = R.id.btn_match;
      TextView btnMatch = ViewBindings.findChildViewById(rootView, id);
      if (btnMatch == null) {
        break missingId;
      }

      id = R.id.card_content;
      ConstraintLayout cardContent = ViewBindings.findChildViewById(rootView, id);
      if (cardContent == null) {
        break missingId;
      }

      id = R.id.cb_edit_select;
      ImageView cbEditSelect = ViewBindings.findChildViewById(rootView, id);
      if (cbEditSelect == null) {
        break missingId;
      }

      id = R.id.iv_image;
      ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.layout_bottom_actions;
      LinearLayout layoutBottomActions = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottomActions == null) {
        break missingId;
      }

      id = R.id.layout_image_host;
      ConstraintLayout layoutImageHost = ViewBindings.findChildViewById(rootView, id);
      if (layoutImageHost == null) {
        break missingId;
      }

      id = R.id.layout_usage_click;
      ConstraintLayout layoutUsageClick = ViewBindings.findChildViewById(rootView, id);
      if (layoutUsageClick == null) {
        break missingId;
      }

      id = R.id.tv_usage_count;
      TextView tvUsageCount = ViewBindings.findChildViewById(rootView, id);
      if (tvUsageCount == null) {
        break missingId;
      }

      // The CardView cast runs only after all nine lookups succeed, so a wrong root type shows up
      // as a ClassCastException rather than a missing-view error.
      return new ItemClosetClothingBinding((CardView) rootView, btnCalendar, btnMatch, cardContent,
          cbEditSelect, ivImage, layoutBottomActions, layoutImageHost, layoutUsageClick,
          tvUsageCount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
