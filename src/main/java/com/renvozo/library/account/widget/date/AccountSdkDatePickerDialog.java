/*
 * Shows a date picker dialog with year, month and day wheels, each with up and down arrow buttons,
 * and reports the chosen date through OnSelectDateSubmitListener. showDialog positions the wheels
 * from the given date, and after each scroll finishes updateWidget rewrites the title and rebuilds
 * the day wheel for the selected month's length. The year range lives in static fields that
 * showDialog rewrites on every call and that the listeners read later, so all open dialogs share
 * them. The remaining static helpers give screen size, convert dp values and zero-pad month-day
 * text.
 */
package com.renvozo.library.account.widget.date;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renvozo.library.account.R;
import com.renvozo.library.account.widget.date.wheel.AccountSdkNumericWheelAdapter;
import com.renvozo.library.account.widget.date.wheel.AccountSdkWheelView;
import com.renvozo.library.account.widget.date.wheel.OnAccountSdkWheelScrollListener;
import com.renvozo.library.util.device.DeviceUtils;

import java.util.Calendar;

public class AccountSdkDatePickerDialog {

    private static final int MIN_YEAR = 1900;
    /**
     * Recomputed by showDialog as currentYear - MIN_YEAR; the initial 100 is replaced before any
     * wheel uses it.
     */
    private static int TOTAL_YEAR_ITEM = 100;

    /**
     * Year read from Calendar on each showDialog; year index i maps to currentYear -
     * TOTAL_YEAR_ITEM + i, which is MIN_YEAR + i.
     */
    private static int currentYear;

    /**
     * Fraction of the screen width given to the dialog.
     */
    public static final float WIDTH_RATIO = 0.829f;

    public static void showDialog(Context context,int selectYear,int selectMonth,int selectDay, final OnSelectDateSubmitListener submitListener) {
        LayoutInflater inflater = LayoutInflater.from(context);
        final Dialog selectDialog = new Dialog(context, R.style.accountsdk_dialog);
        View selectDateView = inflater.inflate(R.layout.accountsdk_dialog_select_date, null);
        final TextView tVTitle = selectDateView.findViewById(R.id.tV_Select_Date_Title);
        currentYear = Calendar.getInstance().get(Calendar.YEAR);
        TOTAL_YEAR_ITEM = currentYear - MIN_YEAR;
        final AccountSdkWheelView yearWheel = selectDateView.findViewById(R.id.year);

        // Year wheel spans MIN_YEAR through currentYear inclusive and is not set cyclic, unlike
        // the month and day wheels.
        yearWheel.setAdapter(new AccountSdkNumericWheelAdapter(currentYear - TOTAL_YEAR_ITEM, currentYear));

        final AccountSdkWheelView monthWheel = selectDateView.findViewById(R.id.month);
        monthWheel.setAdapter(new AccountSdkNumericWheelAdapter(1, 12, "%02d"));
        monthWheel.setCyclic(true);

        final AccountSdkWheelView dayWheel = selectDateView.findViewById(R.id.day);
        dayWheel.setAdapter(new AccountSdkNumericWheelAdapter(1, 31, "%02d"));
        dayWheel.setCyclic(true);

        OnAccountSdkWheelScrollListener scrollListener = new OnAccountSdkWheelScrollListener() {
            @Override
            public void onScrollingStarted(AccountSdkWheelView wheel) {
            }

            @Override
            public void onScrollingFinished(AccountSdkWheelView wheel) {
                updateWidget(yearWheel, monthWheel, dayWheel, tVTitle);
            }
        };
        // Year index works out to selectYear - MIN_YEAR: selectYear 1950 gives index 50.
        yearWheel.setCurrentItem(TOTAL_YEAR_ITEM - (currentYear - selectYear));
        yearWheel.addScrollingListener(scrollListener);

        // selectMonth 与 Calendar 的月份一样从0开始
        monthWheel.setCurrentItem(selectMonth );
        monthWheel.addScrollingListener(scrollListener);
        // selectDay is 1-based, so day 15 selects index 14.
        dayWheel.setCurrentItem(selectDay - 1);
        dayWheel.addScrollingListener(scrollListener);

        // Runs once before showing so the title and day count match the initial date; after that
        // it runs when a wheel's scrolling finishes.
        updateWidget(yearWheel, monthWheel, dayWheel, tVTitle);

        ImageButton imgBtnYearTop = selectDateView.findViewById(R.id.imgBtn_year_top);
        imgBtnYearTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Arrow buttons step their wheel by one item with animation; the top button moves
                // back one, the bottom one forward one.
                yearWheel.setCurrentItem(yearWheel.getCurrentItem() - 1, true);
            }
        });
        ImageButton imgBtnYearBottom = selectDateView.findViewById(R.id.imgBtn_year_bottom);
        imgBtnYearBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yearWheel.setCurrentItem(yearWheel.getCurrentItem() + 1, true);
            }
        });

        ImageButton imgBtnMonthTop = selectDateView.findViewById(R.id.imgBtn_month_top);
        imgBtnMonthTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                monthWheel.setCurrentItem(monthWheel.getCurrentItem() - 1, true);
            }
        });
        ImageButton imgBtnMonthBottom = selectDateView.findViewById(R.id.imgBtn_month_bottom);
        imgBtnMonthBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                monthWheel.setCurrentItem(monthWheel.getCurrentItem() + 1, true);
            }
        });

        ImageButton imgBtnDayTop = selectDateView.findViewById(R.id.imgBtn_day_top);
        imgBtnDayTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dayWheel.setCurrentItem(dayWheel.getCurrentItem() - 1, true);
            }
        });
        ImageButton imgBtnDayBottom = selectDateView.findViewById(R.id.imgBtn_day_bottom);
        imgBtnDayBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dayWheel.setCurrentItem(dayWheel.getCurrentItem() + 1, true);
            }
        });

        Window window = selectDialog.getWindow();
        window.setGravity(Gravity.CENTER);

        Button selectDateSubmit = selectDateView.findViewById(R.id.btn_Select_Date_Submit);
        selectDateSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Month and day indices are 0-based and are reported 1-based, so month index 0 is
                // reported as 1; the incoming selectMonth is 0-based while the reported month is
                // 1-based.
                submitListener.onSubmit(currentYear - TOTAL_YEAR_ITEM + yearWheel.getCurrentItem(), monthWheel
                        .getCurrentItem() + 1, dayWheel.getCurrentItem() + 1);

                // Dismisses only after the callback returns.
                selectDialog.dismiss();
            }
        });
        Button selectDateCancel = selectDateView.findViewById(R.id.btn_Select_Date_Cancel);
        selectDateCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDialog.dismiss();
            }
        });
        // Width is screen width times WIDTH_RATIO, truncated: a screen width of 1080 gives 895.
        selectDialog.setContentView(selectDateView, new ViewGroup.LayoutParams((int) (DeviceUtils.getScreenWidth(context) * WIDTH_RATIO), ViewGroup.LayoutParams.WRAP_CONTENT));
        selectDialog.setCanceledOnTouchOutside(true);
        selectDialog.show();
    }

    /**
     * Keeps the title text and the day range in step with the year and month wheels.
     */
    private static void updateWidget(final AccountSdkWheelView yearWheel, final AccountSdkWheelView monthWheel,
                                     final AccountSdkWheelView dayWheel, TextView tVTitle) {
        // Title reads year-MM-DD: indices 50, 2 and 8 give 1950-03-09.
        tVTitle.setText(currentYear - TOTAL_YEAR_ITEM + yearWheel.getCurrentItem()
                + "-" + String.format("%02d", monthWheel.getCurrentItem() + 1)
                + "-" + String.format("%02d", dayWheel.getCurrentItem() + 1));
        Calendar cal = Calendar.getInstance();
        // Day is set to 1 before year and month so the lenient Calendar cannot roll over: on the
        // 31st, setting February would otherwise move the date into March.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.YEAR, currentYear - TOTAL_YEAR_ITEM + yearWheel.getCurrentItem());
        cal.set(Calendar.MONTH, monthWheel.getCurrentItem());
        // Number of days in the chosen month, leap years included: February gives 29 in a leap
        // year, otherwise 28.
        int months = cal.getActualMaximum(Calendar.DATE);
        // 每切换一次月都要更新这些widget部件
        dayWheel.setAdapter(new AccountSdkNumericWheelAdapter(1, months, null));
        // Clamps the current day into the new range: index 30 (day 31) in a 30-day month becomes
        // 29 (day 30).
        int target = Math.min(months, dayWheel.getCurrentItem() + 1) - 1;
        dayWheel.setCurrentItem(target, true);
    }

    /**
     * Returns screen width and height in pixels from the resources' display metrics; the new
     * DisplayMetrics is replaced at once by the resources' instance.
     */
    public static Point getDisplayMetrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeigh = dm.heightPixels;
        Point point = new Point(screenWidth, screenHeigh);
        return point;
    }

    public static int dip2px(Context context, int dipValue) {
        float reSize = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating to round to nearest: 10 dip at density 2.75 gives 27.5 + 0.5
        // = 28.
        return (int) ((dipValue * reSize) + 0.5f);
    }

    /**
     * Pads a month or day below 10 with a leading zero and joins them with dateSplit: (3, 7, "-")
     * gives "03-07".
     */
    public static String fillZero(int month, int day, String dateSplit) {
        String tempMonth = month + "";
        String tempDay = day + "";
        String outDate;
        if (month < 10) {
            tempMonth = "0" + month;
        }

        if (day < 10) {
            tempDay = "0" + day;
        }
        outDate = tempMonth + dateSplit + tempDay;
        return outDate;
    }

    /**
     * Receives the picked date with month and day both 1-based.
     */
    public interface OnSelectDateSubmitListener {
        void onSubmit(int year, int month, int day);
    }

}
