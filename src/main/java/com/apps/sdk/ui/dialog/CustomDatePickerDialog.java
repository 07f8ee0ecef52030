/*
 * Lets the user pick a day, month and year on three wheel widgets and returns the choice as epoch
 * milliseconds. newInstance packs the start date and year limits into arguments, onCreate reads
 * them back or reads saved state, and onActivityCreated builds the wheels once the view exists.
 * All three wheels edit one shared Calendar. Year and month changes go through setKeepingDay and
 * then rebuild the day wheel for the new month length, while the day wheel sets the day directly.
 * The positive button passes the calendar's millis to the contract, which must be set before
 * onStart or the dialog closes.
 */
package com.apps.sdk.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.apps.sdk.R;
import com.apps.sdk.ui.adapter.WheelArrayAdapter;
import com.apps.sdk.ui.adapter.WheelNumericAdapter;

import java.text.DateFormatSymbols;
import java.util.Calendar;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

public class CustomDatePickerDialog extends DialogFragment {

    /**
     * The whole Calendar is stored serialized under this key, in both the arguments and the saved
     * state.
     */
    protected static final String ARG_CALENDAR = "timeInMillis";
    protected static final String MAX_YEAR = "max_year";
    protected static final String MIN_YEAR_SHIFT = "min_year_shift";

    private int maxYear;
    /**
     * Default span of years below maxYear, kept when no shift was passed in.
     */
    private int minYearShift = 100;
    protected Calendar calendar;
    private DatePickerContract datePickerContract;

    public static CustomDatePickerDialog newInstance(long millis, int maxYear, int minYearShift) {
        CustomDatePickerDialog dialog = new CustomDatePickerDialog();
        initDatePicker(dialog, millis, maxYear, minYearShift);
        return dialog;
    }

    /**
     * Zero means "not given" for all three numbers. millis 0 leaves the calendar at the current
     * time, and a zero maxYear or minYearShift is simply not stored, so onCreate falls back to its
     * defaults.
     */
    protected static void initDatePicker(CustomDatePickerDialog dialog, long millis, int maxYear, int minYearShift) {
        Bundle args = new Bundle();
        Calendar datePickerCalendar = Calendar.getInstance();
        if (millis != 0) {
            datePickerCalendar.setTimeInMillis(millis);
        }
        args.putSerializable(ARG_CALENDAR, datePickerCalendar);
        if (maxYear != 0) {
            args.putInt(MAX_YEAR, maxYear);
        }
        if (minYearShift != 0) {
            args.putInt(MIN_YEAR_SHIFT, minYearShift);
        }
        dialog.setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Saved state wins over the arguments, so a recreated dialog keeps the date the user had
        // scrolled to rather than the start date.
        Bundle b = savedInstanceState != null ? savedInstanceState : getArguments();
        calendar = (Calendar) b.getSerializable(ARG_CALENDAR);
        // A missing key yields 0 here, which initDatePickerView later replaces with the default
        // maximum year.
        maxYear = b.getInt(MAX_YEAR);
        minYearShift = b.getInt(MIN_YEAR_SHIFT, minYearShift);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The contract is not saved, so after recreation it is null and the dialog closes instead
        // of showing a picker whose choice would reach no one.
        if (datePickerContract == null) {
            dismiss();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable(ARG_CALENDAR, calendar);
        // By now initDatePickerView may have filled in a default maxYear, and that computed value
        // is what gets saved.
        outState.putInt(MAX_YEAR, maxYear);
        outState.putInt(MIN_YEAR_SHIFT, minYearShift);
        super.onSaveInstanceState(outState);
    }

    /**
     * Subclasses may supply another layout, but it must still contain the three wheel ids and the
     * two button ids looked up in initDatePickerView.
     */
    protected int getLayoutId() {
        return R.layout.dialog_date_picker;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    /**
     * Must run after the view exists, since it reads getView() and the calendar set in onCreate.
     */
    public void initDatePickerView() {
        View view = getView();

        final WheelView yearDatePicker = (WheelView) view.findViewById(R.id.date_picker_wheel_year);
        final WheelView monthDatePicker = (WheelView) view.findViewById(R.id.date_picker_wheel_month);
        final WheelView dayDatePicker = (WheelView) view.findViewById(R.id.date_picker_wheel_day);

        int year = calendar.get(Calendar.YEAR);
        // Default upper bound is the current year minus 18. With the default shift of 100 and a
        // current year Y, the wheel spans Y-118 to Y-18.
        if (maxYear == 0) {
            Calendar curCalendar = Calendar.getInstance();
            maxYear = curCalendar.get(Calendar.YEAR) - 18;
        }
        final int minYear = maxYear - minYearShift;
        // Example: with the range Y-118 to Y-18, a start year of Y is clamped to Y-18, and
        // setKeepingDay writes that clamped year back into the calendar.
        year = Math.max(minYear, Math.min(maxYear, year));
        setKeepingDay(Calendar.YEAR, year);
        yearDatePicker.setViewAdapter(createWheelNumericAdapter(getActivity(), minYear, maxYear, year - minYear));
        // The wheel index is an offset from minYear; the year was clamped into the range above.
        yearDatePicker.setCurrentItem(year - minYear);
        yearDatePicker.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Converts the wheel index back to a year, where index 0 is minYear.
                int newYear = (minYear + newValue);
                setKeepingDay(Calendar.YEAR, newYear);
                // The day-wheel rebuild needs the activity for its adapter, so it is skipped once
                // the fragment is detached.
                if (getActivity() != null) {
                    checkDays(dayDatePicker, calendar);
                }
            }
        });

        int month = calendar.get(Calendar.MONTH);
        // getMonths can return a thirteenth entry. Only indices JANUARY (0) through DECEMBER (11)
        // are copied, so the wheel holds exactly twelve months and each wheel index equals a
        // Calendar month value.
        String[] monthsArray = new DateFormatSymbols().getMonths();
        String[] months = new String[12];

        for (int i = 0; i < monthsArray.length; i++) {
            if (i >= Calendar.JANUARY && i <= Calendar.DECEMBER) {
                months[i] = monthsArray[i];
            }
        }

        monthDatePicker.setViewAdapter(createWheelArrayAdapter(getActivity(), months, month));
        monthDatePicker.setCurrentItem(month);

        monthDatePicker.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // The wheel index is used directly as Calendar.MONTH, which the twelve-entry array
                // makes valid.
                setKeepingDay(Calendar.MONTH, newValue);
                checkDays(dayDatePicker, calendar);
            }
        });

        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // The day wheel offers only the days of the start month, for example 1 to 30 for April,
        // with index = day - 1.
        int dayValue = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        dayDatePicker.setViewAdapter(createWheelNumericAdapter(getActivity(), 1, dayValue, day - 1));
        dayDatePicker.setCurrentItem(day - 1);

        dayDatePicker.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                int value = (newValue + 1);
                // No clamping is needed here because the wheel never offers more days than the
                // current month has.
                calendar.set(Calendar.DAY_OF_MONTH, value);
            }
        });

        Button positiveButton = (Button) view.findViewById(R.id.dialog_positive_button);

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (datePickerContract != null) {
                    // Only the year, month and day fields are ever changed, so the returned millis
                    // keep the calendar's original time of day.
                    datePickerContract.onPositiveButtonClicked(calendar.getTimeInMillis());
                }
                dismiss();
            }
        });

        Button negativeButton = (Button) view.findViewById(R.id.dialog_negative_button);
        negativeButton.setVisibility(View.VISIBLE);

        negativeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (datePickerContract != null) {
                    datePickerContract.onNegativeButtonClicked();
                }
                dismiss();
            }
        });
    }

    /**
     * Factory hooks that let subclasses supply their own wheel adapters.
     */
    protected WheelNumericAdapter createWheelNumericAdapter(Context context, int minValue, int maxValue, int currentValue) {
        return new WheelNumericAdapter(context, minValue, maxValue, currentValue);
    }

    protected WheelArrayAdapter createWheelArrayAdapter(Context context, String[] items, int currentItem) {
        return new WheelArrayAdapter(context, items, currentItem);
    }

    /**
     * Changes the year or month without letting an out-of-range day roll the date into the next
     * month. Example: from 31 January, setting MONTH to February first drops the day to 1. It then
     * restores min(31, 28) = 28 in a non-leap year, instead of landing in March.
     */
    private void setKeepingDay(int field, int value) {
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(field, value);
        calendar.set(Calendar.DAY_OF_MONTH, Math.min(day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
    }

    /**
     * Checks if days in wheel need to be updated
     *
     * @param dayWheel calendar days wheel
     */
    private void checkDays(WheelView dayWheel, Calendar thatCalendar) {
        int maxDays = thatCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Keeps the selection inside the new month. At index 30 (day 31), switching to a 30-day
        // month moves it to index 29. The adapter is rebuilt because the item count changes.
        int currentPosition = Math.min(maxDays - 1, dayWheel.getCurrentItem());
        dayWheel.setViewAdapter(createWheelNumericAdapter(getActivity(), 1, maxDays, currentPosition));
        dayWheel.setCurrentItem(currentPosition, true);
    }

    public interface DatePickerContract {
        void onPositiveButtonClicked(long millis);

        void onNegativeButtonClicked();
    }

    public void setDatePickerContract(DatePickerContract datePickerContract) {
        this.datePickerContract = datePickerContract;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The wheels are built here rather than in onCreateView because initDatePickerView finds
        // its views through getView(), which is only set after onCreateView returns.
        initDatePickerView();
    }
}
