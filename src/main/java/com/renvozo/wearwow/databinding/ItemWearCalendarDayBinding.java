/*
 * Wraps the item_wear_calendar_day layout: a LinearLayout root holding a FrameLayout cell top, add
 * and schedule ImageViews, a SuitPinCardView and a day TextView. Both inflate overloads end in
 * bind, which checks the five children in that order and builds a binding only when all are
 * present. The first missing one ends the search and is named in a NullPointerException, so a
 * returned binding never holds a null view.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.wearwow.R;
import com.renvozo.wearwow.ui.home.suitpin.SuitPinCardView;

public final class ItemWearCalendarDayBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout cellTop;

  @NonNull
  public final ImageView ivAdd;

  @NonNull
  public final ImageView ivSchedule;

  @NonNull
  public final SuitPinCardView suitPinCalendar;

  @NonNull
  public final TextView tvDay;

  /**
   * Private, so instances come only from bind after all five lookups have returned views.
   */
  private ItemWearCalendarDayBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout cellTop, @NonNull ImageView ivAdd, @NonNull ImageView ivSchedule,
      @NonNull SuitPinCardView suitPinCalendar, @NonNull TextView tvDay) {
    this.rootView = rootView;
    this.cellTop = cellTop;
    this.ivAdd = ivAdd;
    this.ivSchedule = ivSchedule;
    this.suitPinCalendar = suitPinCalendar;
    this.tvDay = tvDay;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWearCalendarDayBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWearCalendarDayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout params; attaching is done below when asked, so attachToParent
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_wear_calendar_day, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWearCalendarDayBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is set before each lookup so a break reports the failing one; for example, with
    // iv_schedule absent, the message names iv_schedule and suit_pin_calendar and tv_day are not
    // checked.
    missingId: {
      id = R.id.cell_top;
      FrameLayout cellTop = ViewBindings.findChildViewById(rootView, id);
      if (cellTop == null) {
        break missingId;
      }

      id = R.id.iv_add;
      ImageView ivAdd = ViewBindings.findChildViewById(rootView, id);
      if (ivAdd == null) {
        break missingId;
      }

      id = R.id.iv_schedule;
      ImageView ivSchedule = ViewBindings.findChildViewById(rootView, id);
      if (ivSchedule == null) {
        break missingId;
      }

      id = R.id.suit_pin_calendar;
      SuitPinCardView suitPinCalendar = ViewBindings.findChildViewById(rootView, id);
      if (suitPinCalendar == null) {
        break missingId;
      }

      id = R.id.tv_day;
      TextView tvDay = ViewBindings.findChildViewById(rootView, id);
      if (tvDay == null) {
        break missingId;
      }

      // Reached with all five views found; the cast requires the root to be a LinearLayout.
      return new ItemWearCalendarDayBinding((LinearLayout) rootView, cellTop, ivAdd, ivSchedule,
          suitPinCalendar, tvDay);
    }
    // Only reached through a break, so id names the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
