/*
 * Wraps the item_calendar_date layout: a ConstraintLayout root holding a FrameLayout and three
 * TextViews for date, month and week. Both inflate overloads inflate the layout and pass it to
 * bind. bind can also be called on an existing view. bind checks the four children in a fixed
 * order and builds the binding only once all of them resolve.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.wearwow.R;

public final class ItemCalendarDateBinding implements ViewBinding {
    /**
     * ConstraintLayout comes from the AndroidX library, so the layout's root element must be that
     * class or a subclass for the cast in bind to succeed.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final FrameLayout flDate;

    @NonNull
    public final TextView tvDate;

    @NonNull
    public final TextView tvMonth;

    @NonNull
    public final TextView tvWeek;

    private ItemCalendarDateBinding(@NonNull ConstraintLayout rootView,
        @NonNull FrameLayout flDate, @NonNull TextView tvDate, @NonNull TextView tvMonth,
        @NonNull TextView tvWeek) {
        this.rootView = rootView;
        this.flDate = flDate;
        this.tvDate = tvDate;
        this.tvMonth = tvMonth;
        this.tvWeek = tvWeek;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemCalendarDateBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemCalendarDateBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation is always detached, so parent only shapes the layout parameters. The explicit
        // addView attaches the root, and parent must not be null when attachToParent is true.
        View root = inflater.inflate(R.layout.item_calendar_date, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemCalendarDateBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup first sets id, so a break to the throw below reports exactly the child that
        // returned null.
        missingId:
        {
            id = R.id.fl_date;
            FrameLayout flDate = ViewBindings.findChildViewById(rootView, id);
            if (flDate == null) {
                break missingId;
            }

            // The three TextViews are checked as date, month, then week. For example, a layout
            // lacking both tv_month and tv_week reports tv_month.
            id = R.id.tv_date;
            TextView tvDate = ViewBindings.findChildViewById(rootView, id);
            if (tvDate == null) {
                break missingId;
            }

            id = R.id.tv_month;
            TextView tvMonth = ViewBindings.findChildViewById(rootView, id);
            if (tvMonth == null) {
                break missingId;
            }

            id = R.id.tv_week;
            TextView tvWeek = ViewBindings.findChildViewById(rootView, id);
            if (tvWeek == null) {
                break missingId;
            }

            // The root is cast only after all four children are found. A root of another type
            // therefore throws ClassCastException at this point, not the missing-view exception.
            return new ItemCalendarDateBinding((ConstraintLayout) rootView, flDate, tvDate, tvMonth,
                tvWeek);
        }
        // getResourceName converts the numeric ID into a name such as one ending in id/tv_week, so
        // the message identifies the layout entry.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
