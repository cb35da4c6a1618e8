// Stand-in for com.github.florent37:singledateandtimepicker (not served by Maven Central): the Builder members the app calls, with NumberPickers in an AlertDialog.
package com.github.florent37.singledateandtimepicker.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SingleDateAndTimePickerDialog {

    public interface Listener {
        void onDateSelected(Date date);
    }

    public static class Builder {
        private final Context context;
        private boolean bottomSheet;
        private boolean curved;
        private boolean displayMinutes = true;
        private boolean displayHours = true;
        private boolean displayDays = true;
        private boolean displayMonth;
        private boolean displayYears;
        private boolean displayDaysOfMonth;
        private Locale locale = Locale.getDefault();
        private Date defaultDate;
        private Listener listener;
        private AlertDialog dialog;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Only records the flag, and display() never reads it, so this stub always shows a centred
         * AlertDialog; the library's bottomSheet() shows the picker as a sheet rising from the
         * bottom of the screen.
         */
        public Builder bottomSheet() {
            this.bottomSheet = true;
            return this;
        }

        /**
         * Also just a flag that display() ignores: the library draws its wheels with a curved
         * look, while the stub's platform NumberPickers keep their normal flat appearance.
         */
        public Builder curved() {
            this.curved = true;
            return this;
        }

        public Builder displayMinutes(boolean displayMinutes) {
            this.displayMinutes = displayMinutes;
            return this;
        }

        public Builder displayHours(boolean displayHours) {
            this.displayHours = displayHours;
            return this;
        }

        public Builder displayDays(boolean displayDays) {
            this.displayDays = displayDays;
            return this;
        }

        public Builder displayMonth(boolean displayMonth) {
            this.displayMonth = displayMonth;
            return this;
        }

        public Builder displayYears(boolean displayYears) {
            this.displayYears = displayYears;
            return this;
        }

        public Builder displayDaysOfMonth(boolean displayDaysOfMonth) {
            this.displayDaysOfMonth = displayDaysOfMonth;
            return this;
        }

        public Builder customLocale(Locale locale) {
            this.locale = locale;
            return this;
        }

        public Builder defaultDate(Date defaultDate) {
            this.defaultDate = defaultDate;
            return this;
        }

        public Builder listener(Listener listener) {
            this.listener = listener;
            return this;
        }

        public void display() {
            final Calendar calendar = Calendar.getInstance(locale);
            if (defaultDate != null) {
                calendar.setTime(defaultDate);
            }
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);

            final boolean showDay = displayDaysOfMonth || (displayDays && !displayMonth);
            final NumberPicker day = picker(1, 31, calendar.get(Calendar.DAY_OF_MONTH), null);
            final NumberPicker month = picker(0, 11, calendar.get(Calendar.MONTH),
                    new DateFormatSymbols(locale).getMonths());
            final NumberPicker year = picker(calendar.get(Calendar.YEAR) - 50, calendar.get(Calendar.YEAR) + 50,
                    calendar.get(Calendar.YEAR), null);
            final NumberPicker hour = picker(0, 23, calendar.get(Calendar.HOUR_OF_DAY), null);
            final NumberPicker minute = picker(0, 59, calendar.get(Calendar.MINUTE), null);
            if (showDay) layout.addView(day);
            if (displayMonth) layout.addView(month);
            if (displayYears) layout.addView(year);
            if (displayHours) layout.addView(hour);
            if (displayMinutes) layout.addView(minute);

            dialog = new AlertDialog.Builder(context)
                    .setView(layout)
                    .setPositiveButton(android.R.string.ok, (d, which) -> {
                        Calendar selected = (Calendar) calendar.clone();
                        int dayOfMonth = showDay ? day.getValue() : calendar.get(Calendar.DAY_OF_MONTH);
                        selected.set(Calendar.DAY_OF_MONTH, 1);
                        if (displayYears) selected.set(Calendar.YEAR, year.getValue());
                        if (displayMonth) selected.set(Calendar.MONTH, month.getValue());
                        selected.set(Calendar.DAY_OF_MONTH, Math.min(dayOfMonth, selected.getActualMaximum(Calendar.DAY_OF_MONTH)));
                        if (displayHours) selected.set(Calendar.HOUR_OF_DAY, hour.getValue());
                        if (displayMinutes) selected.set(Calendar.MINUTE, minute.getValue());
                        if (listener != null) {
                            listener.onDateSelected(selected.getTime());
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .create();
            dialog.show();
        }

        private NumberPicker picker(int min, int max, int value, String[] labels) {
            NumberPicker picker = new NumberPicker(context);
            picker.setMinValue(min);
            picker.setMaxValue(max);
            if (labels != null) {
                String[] shown = new String[max - min + 1];
                System.arraycopy(labels, min, shown, 0, shown.length);
                picker.setDisplayedValues(shown);
            }
            picker.setValue(value);
            return picker;
        }
    }
}
