/*
 * Holds typed references to the views of the dialog_wear_calendar layout: a LinearLayout root with
 * previous and next month buttons, month and today labels, a week header, a toolbar and a calendar
 * grid RecyclerView. Both inflate overloads inflate the layout and pass its root to bind. bind
 * looks up each required child by id and only then builds the immutable holder, so every public
 * field is non-null once an instance exists. A missing child makes bind throw instead of returning
 * a partial binding.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.wearwow.R;

public final class DialogWearCalendarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnNextMonth;

  @NonNull
  public final ImageButton btnPrevMonth;

  @NonNull
  public final RecyclerView rvCalendarGrid;

  @NonNull
  public final LinearLayout toolbar;

  @NonNull
  public final TextView tvMonthYear;

  @NonNull
  public final TextView tvToday;

  @NonNull
  public final LinearLayout weekHeader;

  private DialogWearCalendarBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnNextMonth, @NonNull ImageButton btnPrevMonth,
      @NonNull RecyclerView rvCalendarGrid, @NonNull LinearLayout toolbar,
      @NonNull TextView tvMonthYear, @NonNull TextView tvToday, @NonNull LinearLayout weekHeader) {
    this.rootView = rootView;
    this.btnNextMonth = btnNextMonth;
    this.btnPrevMonth = btnPrevMonth;
    this.rvCalendarGrid = rvCalendarGrid;
    this.toolbar = toolbar;
    this.tvMonthYear = tvMonthYear;
    this.tvToday = tvToday;
    this.weekHeader = weekHeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogWearCalendarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWearCalendarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is always off here because, with attachment on, the inflater returns the parent
    // rather than the layout root, and bind needs the root itself; a non-null parent still
    // supplies layout parameters.
    View root = inflater.inflate(R.layout.dialog_wear_calendar, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWearCalendarBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so a break leaves id naming the first missing
    // view in lookup order; for example, if btn_next_month is found but btn_prev_month is not, the
    // exception names btn_prev_month and the later ids are never checked.
    missingId: {
      id = R.id.btn_next_month;
      ImageButton btnNextMonth = ViewBindings.findChildViewById(rootView, id);
      if (btnNextMonth == null) {
        break missingId;
      }

      id = R.id.btn_prev_month;
      ImageButton btnPrevMonth = ViewBindings.findChildViewById(rootView, id);
      if (btnPrevMonth == null) {
        break missingId;
      }

      id = R.id.rv_calendar_grid;
      RecyclerView rvCalendarGrid = ViewBindings.findChildViewById(rootView, id);
      if (rvCalendarGrid == null) {
        break missingId;
      }

      id = R.id.toolbar;
      LinearLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_month_year;
      TextView tvMonthYear = ViewBindings.findChildViewById(rootView, id);
      if (tvMonthYear == null) {
        break missingId;
      }

      id = R.id.tv_today;
      TextView tvToday = ViewBindings.findChildViewById(rootView, id);
      if (tvToday == null) {
        break missingId;
      }

      id = R.id.week_header;
      LinearLayout weekHeader = ViewBindings.findChildViewById(rootView, id);
      if (weekHeader == null) {
        break missingId;
      }

      // The cast requires the bound root to be a LinearLayout; any other root type throws
      // ClassCastException.
      return new DialogWearCalendarBinding((LinearLayout) rootView, btnNextMonth, btnPrevMonth,
          rvCalendarGrid, toolbar, tvMonthYear, tvToday, weekHeader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
