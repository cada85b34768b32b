/*
 * Binds the calendar dialog layout: previous and next month image views, a today text view, a
 * month-year label and a RecyclerView for the day grid, under a LinearLayout root. inflate creates
 * dialog_calendar and passes the root to bind. bind resolves the five children in a fixed order
 * and builds the holder only if all are found; otherwise it throws, naming the missing id. Nothing
 * here fills the grid or handles clicks, so callers set the RecyclerView's layout manager and
 * adapter and add listeners to the fields.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.wearwow.R;

public final class DialogCalendarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnNextMonth;

  @NonNull
  public final ImageView btnPrevMonth;

  @NonNull
  public final TextView btnToday;

  @NonNull
  public final RecyclerView rvCalendarGrid;

  @NonNull
  public final TextView tvMonthYear;

  private DialogCalendarBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnNextMonth, @NonNull ImageView btnPrevMonth, @NonNull TextView btnToday, @NonNull RecyclerView rvCalendarGrid, @NonNull TextView tvMonthYear) {
    this.rootView = rootView;
    this.btnNextMonth = btnNextMonth;
    this.btnPrevMonth = btnPrevMonth;
    this.btnToday = btnToday;
    this.rvCalendarGrid = rvCalendarGrid;
    this.tvMonthYear = tvMonthYear;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCalendarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCalendarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With a non-null parent, the parent's type decides which layout params the root's attributes
    // produce. addView then attaches the same root that bind receives.
    View root = inflater.inflate(R.layout.dialog_calendar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCalendarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_next_month;
      ImageView btnNextMonth = ViewBindings.findChildViewById(rootView, id);
      if (btnNextMonth == null) {
        break missingId;
      }

      id = R.id.btn_prev_month;
      ImageView btnPrevMonth = ViewBindings.findChildViewById(rootView, id);
      if (btnPrevMonth == null) {
        break missingId;
      }

      id = R.id.btn_today;
      TextView btnToday = ViewBindings.findChildViewById(rootView, id);
      if (btnToday == null) {
        break missingId;
      }

      id = R.id.rv_calendar_grid;
      RecyclerView rvCalendarGrid = ViewBindings.findChildViewById(rootView, id);
      if (rvCalendarGrid == null) {
        break missingId;
      }

      id = R.id.tv_month_year;
      TextView tvMonthYear = ViewBindings.findChildViewById(rootView, id);
      if (tvMonthYear == null) {
        break missingId;
      }

      // The cast assumes the layout's top element is a LinearLayout. Binding any other root view
      // ends in ClassCastException, not in the missing-id message.
      return new DialogCalendarBinding((LinearLayout) rootView, btnNextMonth, btnPrevMonth, btnToday, rvCalendarGrid, tvMonthYear);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
