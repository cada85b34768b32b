/*
 * Holds typed references to the home header layout: a ConstraintLayout root with location and
 * weather icons, location and temperature texts, outfit texts with a chevron, a calendar image, a
 * thumbnail frame, a SuitPinCardView, a date text, two container views and a constraint Barrier.
 * inflate creates view_home_header and gives the root to bind, which resolves fourteen ids in
 * alphabetical order by id and returns only when all are found. llWeather and llCalendarEntry are
 * typed as plain View, so only View methods are available through them without a cast.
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
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.wearwow.R;
import com.renvozo.wearwow.ui.home.suitpin.SuitPinCardView;

/**
 * Binding for view_home_header.xml
 *
 * 首页顶部信息栏，包含：
 * - 天气&定位区域：定位图标 + 地址 + 天气图标 + 温度
 * - 日历入口区域：穿搭文案 + 日历缩略图 + 日期
 */
public final class ViewHomeHeaderBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * A Barrier is a ConstraintLayout helper whose position follows the views it references. It is
     * found by id like any other child and is required, so removing it from the XML makes bind
     * throw.
     */
    @NonNull
    public final Barrier barrierWeatherStart;

    @NonNull
    public final FrameLayout flCalendarThumb;

    @NonNull
    public final ImageView ivCalendar;

    @NonNull
    public final ImageView ivChevronOotd;

    @NonNull
    public final ImageView ivLocation;

    @NonNull
    public final ImageView ivWeather;

    @NonNull
    public final View llCalendarEntry;

    @NonNull
    public final View llWeather;

    /**
     * Custom view class from the home suitpin package. bind casts the found view to it, so the XML
     * must declare this class or a subclass.
     */
    @NonNull
    public final SuitPinCardView suitPinCalendar;

    @NonNull
    public final TextView tvDate;

    @NonNull
    public final TextView tvLocation;

    @NonNull
    public final TextView tvOotdText;

    @NonNull
    public final TextView tvRecordOotd;

    @NonNull
    public final TextView tvTemperature;

    private ViewHomeHeaderBinding(@NonNull ConstraintLayout rootView, @NonNull Barrier barrierWeatherStart,
                                  @NonNull FrameLayout flCalendarThumb, @NonNull ImageView ivCalendar,
                                  @NonNull ImageView ivChevronOotd, @NonNull ImageView ivLocation,
                                  @NonNull ImageView ivWeather, @NonNull View llCalendarEntry, @NonNull View llWeather,
                                  @NonNull SuitPinCardView suitPinCalendar, @NonNull TextView tvDate,
                                  @NonNull TextView tvLocation, @NonNull TextView tvOotdText,
                                  @NonNull TextView tvRecordOotd, @NonNull TextView tvTemperature) {
        this.rootView = rootView;
        this.barrierWeatherStart = barrierWeatherStart;
        this.flCalendarThumb = flCalendarThumb;
        this.ivCalendar = ivCalendar;
        this.ivChevronOotd = ivChevronOotd;
        this.ivLocation = ivLocation;
        this.ivWeather = ivWeather;
        this.llCalendarEntry = llCalendarEntry;
        this.llWeather = llWeather;
        this.suitPinCalendar = suitPinCalendar;
        this.tvDate = tvDate;
        this.tvLocation = tvLocation;
        this.tvOotdText = tvOotdText;
        this.tvRecordOotd = tvRecordOotd;
        this.tvTemperature = tvTemperature;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewHomeHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root's layout_ attributes from the XML are not applied
        // until the view is placed in a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewHomeHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                               boolean attachToParent) {
        // Inflated unattached so the layout root itself is returned for bind. When attachToParent
        // is true, parent must be non-null for addView.
        View root = inflater.inflate(R.layout.view_home_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewHomeHeaderBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block gives all fourteen failed lookups one exit to the error path, with id
        // holding the id that was being searched when the lookup returned null.
        missingId:
        {
            // The order of lookups decides which id the exception names when several are missing.
            // For example, with tv_date and tv_temperature both absent, tv_date is reported.
            id = R.id.barrier_weather_start;
            Barrier barrierWeatherStart = ViewBindings.findChildViewById(rootView, id);
            if (barrierWeatherStart == null) {
                break missingId;
            }

            id = R.id.fl_calendar_thumb;
            FrameLayout flCalendarThumb = ViewBindings.findChildViewById(rootView, id);
            if (flCalendarThumb == null) {
                break missingId;
            }

            id = R.id.iv_calendar;
            ImageView ivCalendar = ViewBindings.findChildViewById(rootView, id);
            if (ivCalendar == null) {
                break missingId;
            }

            id = R.id.iv_chevron_ootd;
            ImageView ivChevronOotd = ViewBindings.findChildViewById(rootView, id);
            if (ivChevronOotd == null) {
                break missingId;
            }

            id = R.id.iv_location;
            ImageView ivLocation = ViewBindings.findChildViewById(rootView, id);
            if (ivLocation == null) {
                break missingId;
            }

            id = R.id.iv_weather;
            ImageView ivWeather = ViewBindings.findChildViewById(rootView, id);
            if (ivWeather == null) {
                break missingId;
            }

            id = R.id.ll_calendar_entry;
            // Assigned to View, so any view class with this id is accepted and only its presence
            // is checked.
            View llCalendarEntry = ViewBindings.findChildViewById(rootView, id);
            if (llCalendarEntry == null) {
                break missingId;
            }

            id = R.id.ll_weather;
            View llWeather = ViewBindings.findChildViewById(rootView, id);
            if (llWeather == null) {
                break missingId;
            }

            id = R.id.suit_pin_calendar;
            // The type is inferred from the variable. A view with this id but of another class
            // throws ClassCastException here, not the missing-view exception.
            SuitPinCardView suitPinCalendar = ViewBindings.findChildViewById(rootView, id);
            if (suitPinCalendar == null) {
                break missingId;
            }

            id = R.id.tv_date;
            TextView tvDate = ViewBindings.findChildViewById(rootView, id);
            if (tvDate == null) {
                break missingId;
            }

            id = R.id.tv_location;
            TextView tvLocation = ViewBindings.findChildViewById(rootView, id);
            if (tvLocation == null) {
                break missingId;
            }

            id = R.id.tv_ootd_text;
            TextView tvOotdText = ViewBindings.findChildViewById(rootView, id);
            if (tvOotdText == null) {
                break missingId;
            }

            id = R.id.tv_record_ootd;
            TextView tvRecordOotd = ViewBindings.findChildViewById(rootView, id);
            if (tvRecordOotd == null) {
                break missingId;
            }

            id = R.id.tv_temperature;
            TextView tvTemperature = ViewBindings.findChildViewById(rootView, id);
            if (tvTemperature == null) {
                break missingId;
            }

            // Reached only when every lookup succeeded. The root cast requires the bound view to
            // be a ConstraintLayout.
            return new ViewHomeHeaderBinding((ConstraintLayout) rootView, barrierWeatherStart, flCalendarThumb,
                    ivCalendar, ivChevronOotd, ivLocation, ivWeather, llCalendarEntry, llWeather, suitPinCalendar,
                    tvDate, tvLocation, tvOotdText, tvRecordOotd, tvTemperature);
        }
        // getResourceName turns the numeric id into its package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
