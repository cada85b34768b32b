/*
 * Binds the item_mix_match_save_success_schedule_day layout, whose root is a ConstraintLayout with
 * six required children: two FrameLayouts, three images and a day label. bind resolves the
 * children one by one and stops at the first absent ID, so the constructor only ever receives
 * non-null views. The inflate overloads always go through bind as well, so a binding for this
 * layout never exists with a missing child.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.wearwow.R;

public final class ItemMixMatchSaveSuccessScheduleDayBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout flEmptyAdd;

  @NonNull
  public final ImageView ivPlaceholder;

  @NonNull
  public final ImageView ivScheduleDelete;

  @NonNull
  public final ImageView ivThumb;

  @NonNull
  public final FrameLayout layoutAdd;

  @NonNull
  public final TextView tvDay;

  private ItemMixMatchSaveSuccessScheduleDayBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout flEmptyAdd, @NonNull ImageView ivPlaceholder,
      @NonNull ImageView ivScheduleDelete, @NonNull ImageView ivThumb,
      @NonNull FrameLayout layoutAdd, @NonNull TextView tvDay) {
    this.rootView = rootView;
    this.flEmptyAdd = flEmptyAdd;
    this.ivPlaceholder = ivPlaceholder;
    this.ivScheduleDelete = ivScheduleDelete;
    this.ivThumb = ivThumb;
    this.layoutAdd = layoutAdd;
    this.tvDay = tvDay;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMixMatchSaveSuccessScheduleDayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMixMatchSaveSuccessScheduleDayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Real attachment happens below and only when the
    // flag is set.
    View root = inflater.inflate(R.layout.item_mix_match_save_success_schedule_day, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMixMatchSaveSuccessScheduleDayBinding bind(@NonNull View rootView) {
    int id;
    // Checks run in constructor-argument order, from fl_empty_add to tv_day. If layout_add and
    // tv_day were both absent, id would still be R.id.layout_add at the throw, since the block
    // exits at the first miss.
    missingId: {
      id = R.id.fl_empty_add;
      FrameLayout flEmptyAdd = ViewBindings.findChildViewById(rootView, id);
      if (flEmptyAdd == null) {
        break missingId;
      }

      id = R.id.iv_placeholder;
      ImageView ivPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (ivPlaceholder == null) {
        break missingId;
      }

      id = R.id.iv_schedule_delete;
      ImageView ivScheduleDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivScheduleDelete == null) {
        break missingId;
      }

      id = R.id.iv_thumb;
      ImageView ivThumb = ViewBindings.findChildViewById(rootView, id);
      if (ivThumb == null) {
        break missingId;
      }

      id = R.id.layout_add;
      FrameLayout layoutAdd = ViewBindings.findChildViewById(rootView, id);
      if (layoutAdd == null) {
        break missingId;
      }

      id = R.id.tv_day;
      TextView tvDay = ViewBindings.findChildViewById(rootView, id);
      if (tvDay == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root. Any other root type throws ClassCastException
      // after all six lookups succeed.
      return new ItemMixMatchSaveSuccessScheduleDayBinding((ConstraintLayout) rootView, flEmptyAdd,
          ivPlaceholder, ivScheduleDelete, ivThumb, layoutAdd, tvDay);
    }
    // getResourceName can itself throw Resources.NotFoundException if the ID is unknown to these
    // resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
