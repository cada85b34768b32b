/*
 * Wraps the item_calendar_day layout: a LinearLayout root holding a top FrameLayout cell, add and
 * schedule ImageViews, a SuitPinCardView, and a day TextView. Both inflate overloads inflate the
 * layout and hand the root to bind. bind can also take an existing view. bind runs five lookups in
 * a fixed order and throws on the first one that fails, so a returned binding has every field set.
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

public final class ItemCalendarDayBinding implements ViewBinding {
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

    private ItemCalendarDayBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout cellTop,
        @NonNull ImageView ivAdd, @NonNull ImageView ivSchedule,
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
    public static ItemCalendarDayBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemCalendarDayBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false, so parent only supplies layout parameters. The addView on
        // the next lines is the only attach step, and it needs a non-null parent whenever
        // attachToParent is true.
        View root = inflater.inflate(R.layout.item_calendar_day, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemCalendarDayBinding bind(@NonNull View rootView) {
        int id;
        // A break from any lookup lands on the throw after this block, with id holding the ID that
        // was being searched.
        missingId:
        {
            // Lookup order is cell_top, iv_add, iv_schedule, suit_pin_calendar, tv_day. If several
            // are missing, only the earliest one appears in the exception.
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
            // The generic lookup is cast to SuitPinCardView on assignment. A different view type
            // under suit_pin_calendar throws ClassCastException instead of the missing-view
            // message.
            SuitPinCardView suitPinCalendar = ViewBindings.findChildViewById(rootView, id);
            if (suitPinCalendar == null) {
                break missingId;
            }

            id = R.id.tv_day;
            TextView tvDay = ViewBindings.findChildViewById(rootView, id);
            if (tvDay == null) {
                break missingId;
            }

            // The LinearLayout cast happens only after all five children resolve, so a root of
            // another type fails here with ClassCastException.
            return new ItemCalendarDayBinding((LinearLayout) rootView, cellTop, ivAdd, ivSchedule,
                suitPinCalendar, tvDay);
        }
        // Example: every child except tv_day is present. id equals R.id.tv_day, and the message
        // ends with id/tv_day.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
