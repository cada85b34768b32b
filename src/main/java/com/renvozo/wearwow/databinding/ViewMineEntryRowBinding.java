/*
 * Connects the profile entry row layout to typed references for its two entries: one with two
 * thumbnail cards and a chevron, the other with an icon, a thumbnail frame holding a
 * SuitPinCardView, and a chevron. inflate builds the tree and hands its root to bind. bind looks
 * up all fifteen child views in a fixed order and passes them to the private constructor, which
 * stores them in final fields. If any id is absent, construction stops and an exception names that
 * id.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.renvozo.wearwow.R;
import com.renvozo.wearwow.ui.home.suitpin.SuitPinCardView;

public final class ViewMineEntryRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout cardMyModels;

  @NonNull
  public final MaterialCardView cardMyModelsThumb0;

  @NonNull
  public final MaterialCardView cardMyModelsThumb1;

  @NonNull
  public final LinearLayout cardSchedule;

  @NonNull
  public final ImageView ivMyModelsChevron;

  @NonNull
  public final ImageView ivMyModelsThumb0;

  @NonNull
  public final ImageView ivMyModelsThumb1;

  @NonNull
  public final ImageView ivScheduleChevron;

  @NonNull
  public final ImageView ivScheduleIcon;

  @NonNull
  public final ImageView ivScheduleThumb;

  @NonNull
  public final ConstraintLayout layoutMyModelsThumbs;

  @NonNull
  public final FrameLayout layoutScheduleThumb;

  /**
   * Typed as SuitPinCardView, so the layout must place that class at this id; a different view
   * class there makes the assignment in bind fail with a cast error rather than a missing-view
   * error.
   */
  @NonNull
  public final SuitPinCardView suitPinScheduleThumb;

  @NonNull
  public final TextView tvMyModels;

  @NonNull
  public final AppCompatTextView tvSchedule;

  private ViewMineEntryRowBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout cardMyModels, @NonNull MaterialCardView cardMyModelsThumb0,
      @NonNull MaterialCardView cardMyModelsThumb1, @NonNull LinearLayout cardSchedule,
      @NonNull ImageView ivMyModelsChevron, @NonNull ImageView ivMyModelsThumb0,
      @NonNull ImageView ivMyModelsThumb1, @NonNull ImageView ivScheduleChevron,
      @NonNull ImageView ivScheduleIcon, @NonNull ImageView ivScheduleThumb,
      @NonNull ConstraintLayout layoutMyModelsThumbs, @NonNull FrameLayout layoutScheduleThumb,
      @NonNull SuitPinCardView suitPinScheduleThumb, @NonNull TextView tvMyModels,
      @NonNull AppCompatTextView tvSchedule) {
    this.rootView = rootView;
    this.cardMyModels = cardMyModels;
    this.cardMyModelsThumb0 = cardMyModelsThumb0;
    this.cardMyModelsThumb1 = cardMyModelsThumb1;
    this.cardSchedule = cardSchedule;
    this.ivMyModelsChevron = ivMyModelsChevron;
    this.ivMyModelsThumb0 = ivMyModelsThumb0;
    this.ivMyModelsThumb1 = ivMyModelsThumb1;
    this.ivScheduleChevron = ivScheduleChevron;
    this.ivScheduleIcon = ivScheduleIcon;
    this.ivScheduleThumb = ivScheduleThumb;
    this.layoutMyModelsThumbs = layoutMyModelsThumbs;
    this.layoutScheduleThumb = layoutScheduleThumb;
    this.suitPinScheduleThumb = suitPinScheduleThumb;
    this.tvMyModels = tvMyModels;
    this.tvSchedule = tvSchedule;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMineEntryRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMineEntryRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes LayoutInflater return the layout root that bind casts, rather than
    // parent, while parent still supplies layout params. When attachToParent is true, parent must
    // be non-null because the root is added to it right after.
    View root = inflater.inflate(R.layout.view_mine_entry_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMineEntryRowBinding bind(@NonNull View rootView) {
    // Each lookup stores its id so the exception can name the missing view.
    int id;
    // Any break jumps past the return to the throw, and id keeps the value of the lookup that
    // failed. Checks run in the order written, so if both tv_my_models and tv_schedule are absent,
    // only tv_my_models is reported and tv_schedule is never searched.
    missingId: {
      id = R.id.card_my_models;
      // findChildViewById is generic, so the declared type of each local decides the cast. A view
      // of the wrong class under an existing id throws ClassCastException at the assignment and
      // does not take the missing-id path.
      LinearLayout cardMyModels = ViewBindings.findChildViewById(rootView, id);
      if (cardMyModels == null) {
        break missingId;
      }

      // Each thumbnail card and the image inside it have separate ids and separate lookups, so
      // either one can be the id the exception names.
      id = R.id.card_my_models_thumb_0;
      MaterialCardView cardMyModelsThumb0 = ViewBindings.findChildViewById(rootView, id);
      if (cardMyModelsThumb0 == null) {
        break missingId;
      }

      id = R.id.card_my_models_thumb_1;
      MaterialCardView cardMyModelsThumb1 = ViewBindings.findChildViewById(rootView, id);
      if (cardMyModelsThumb1 == null) {
        break missingId;
      }

      id = R.id.card_schedule;
      LinearLayout cardSchedule = ViewBindings.findChildViewById(rootView, id);
      if (cardSchedule == null) {
        break missingId;
      }

      id = R.id.iv_my_models_chevron;
      ImageView ivMyModelsChevron = ViewBindings.findChildViewById(rootView, id);
      if (ivMyModelsChevron == null) {
        break missingId;
      }

      id = R.id.iv_my_models_thumb_0;
      ImageView ivMyModelsThumb0 = ViewBindings.findChildViewById(rootView, id);
      if (ivMyModelsThumb0 == null) {
        break missingId;
      }

      id = R.id.iv_my_models_thumb_1;
      ImageView ivMyModelsThumb1 = ViewBindings.findChildViewById(rootView, id);
      if (ivMyModelsThumb1 == null) {
        break missingId;
      }

      id = R.id.iv_schedule_chevron;
      ImageView ivScheduleChevron = ViewBindings.findChildViewById(rootView, id);
      if (ivScheduleChevron == null) {
        break missingId;
      }

      id = R.id.iv_schedule_icon;
      ImageView ivScheduleIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivScheduleIcon == null) {
        break missingId;
      }

      id = R.id.iv_schedule_thumb;
      ImageView ivScheduleThumb = ViewBindings.findChildViewById(rootView, id);
      if (ivScheduleThumb == null) {
        break missingId;
      }

      id = R.id.layout_my_models_thumbs;
      ConstraintLayout layoutMyModelsThumbs = ViewBindings.findChildViewById(rootView, id);
      if (layoutMyModelsThumbs == null) {
        break missingId;
      }

      id = R.id.layout_schedule_thumb;
      FrameLayout layoutScheduleThumb = ViewBindings.findChildViewById(rootView, id);
      if (layoutScheduleThumb == null) {
        break missingId;
      }

      id = R.id.suit_pin_schedule_thumb;
      SuitPinCardView suitPinScheduleThumb = ViewBindings.findChildViewById(rootView, id);
      if (suitPinScheduleThumb == null) {
        break missingId;
      }

      id = R.id.tv_my_models;
      TextView tvMyModels = ViewBindings.findChildViewById(rootView, id);
      if (tvMyModels == null) {
        break missingId;
      }

      id = R.id.tv_schedule;
      AppCompatTextView tvSchedule = ViewBindings.findChildViewById(rootView, id);
      if (tvSchedule == null) {
        break missingId;
      }

      // Arguments must match the constructor's parameter order. Six of them are ImageViews, so
      // swapping two of those would still compile and would bind the wrong view to a field.
      return new ViewMineEntryRowBinding((LinearLayout) rootView, cardMyModels, cardMyModelsThumb0,
          cardMyModelsThumb1, cardSchedule, ivMyModelsChevron, ivMyModelsThumb0, ivMyModelsThumb1,
          ivScheduleChevron, ivScheduleIcon, ivScheduleThumb, layoutMyModelsThumbs,
          layoutScheduleThumb, suitPinScheduleThumb, tvMyModels, tvSchedule);
    }
    // getResourceName returns the full name in package:type/entry form, so a missing schedule
    // label produces a message ending in :id/tv_schedule.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
