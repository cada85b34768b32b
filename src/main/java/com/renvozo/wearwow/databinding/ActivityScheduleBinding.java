/*
 * Binds the activity_schedule layout. Its FrameLayout root holds a loading-overlay FrameLayout,
 * two RecyclerViews and a title header. inflate builds the layout and passes the root to bind.
 * bind resolves the four children in a fixed order and builds the holder only when all are
 * present. Otherwise it throws with the first missing id.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.wearwow.R;
import com.renvozo.wearwow.ui.widget.TitleHeaderView;

public final class ActivityScheduleBinding implements ViewBinding {
@NonNull
private final FrameLayout rootView;

/**
 * Declared as FrameLayout, so the assignment in bind casts the found view. A view of another type
 * throws ClassCastException instead of taking the missing-view path.
 */
@NonNull
public final FrameLayout layoutScheduleOutfitLoadingOverlay;

/**
 * Only the views are bound here. Adapters and layout managers are not set by this class.
 */
@NonNull
public final RecyclerView rvCalendar;

@NonNull
public final RecyclerView rvSchedule;

@NonNull
public final TitleHeaderView titleHeader;

private ActivityScheduleBinding(@NonNull FrameLayout rootView,
    @NonNull FrameLayout layoutScheduleOutfitLoadingOverlay, @NonNull RecyclerView rvCalendar,
    @NonNull RecyclerView rvSchedule, @NonNull TitleHeaderView titleHeader) {
  this.rootView = rootView;
  this.layoutScheduleOutfitLoadingOverlay = layoutScheduleOutfitLoadingOverlay;
  this.rvCalendar = rvCalendar;
  this.rvSchedule = rvSchedule;
  this.titleHeader = titleHeader;
}

@Override
@NonNull
public FrameLayout getRoot() {
  return rootView;
}

@NonNull
public static ActivityScheduleBinding inflate(@NonNull LayoutInflater inflater) {
  return inflate(inflater, null, false);
}

@NonNull
public static ActivityScheduleBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
  // Inflated detached so the return value is the layout root. The optional attach follows on the
  // next line, before bind runs.
  View root = inflater.inflate(R.layout.activity_schedule, parent, false);
  if (attachToParent) {
    parent.addView(root);
  }
  return bind(root);
}

@NonNull
public static ActivityScheduleBinding bind(@NonNull View rootView) {
  // Breaks out with the id of the first missing child view.
  int id;
  missingId: {
    // The overlay is checked first, so it is the id reported when several views are absent at
    // once.
    id = R.id.layout_schedule_outfit_loading_overlay;
    FrameLayout layoutScheduleOutfitLoadingOverlay = ViewBindings.findChildViewById(rootView, id);
    if (layoutScheduleOutfitLoadingOverlay == null) {
      break missingId;
    }

    id = R.id.rv_calendar;
    RecyclerView rvCalendar = ViewBindings.findChildViewById(rootView, id);
    if (rvCalendar == null) {
      break missingId;
    }

    id = R.id.rv_schedule;
    RecyclerView rvSchedule = ViewBindings.findChildViewById(rootView, id);
    if (rvSchedule == null) {
      break missingId;
    }

    id = R.id.title_header;
    TitleHeaderView titleHeader = ViewBindings.findChildViewById(rootView, id);
    if (titleHeader == null) {
      break missingId;
    }

    // The cast throws ClassCastException if the layout root is not a FrameLayout.
    return new ActivityScheduleBinding((FrameLayout) rootView,
        layoutScheduleOutfitLoadingOverlay, rvCalendar, rvSchedule, titleHeader);
  }
  // The message carries the resource name of the first id that failed, not its integer value.
  String missingId = rootView.getResources().getResourceName(id);
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
