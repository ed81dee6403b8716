/* Stand-in for PickerView 3.x (see BasePickerView): picks a date and time within a range. */
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView extends BasePickerView {
    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    /** The Calendar field of each column: year, month, day, hour, minute, second. */
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final OnTimeSelectListener listener;
    private final Calendar start, end;
    private final TextView[] columns = new TextView[6];
    private Calendar date = Calendar.getInstance();

    private TimePickerView(Builder builder) {
        super(builder.context, R.layout.pickerview_time);
        listener = builder.listener;
        start = builder.start;
        end = builder.end;
        int[] ids = {R.id.year, R.id.month, R.id.day, R.id.hour, R.id.min, R.id.second};
        for (int i = 0; i < 6; i++) {
            columns[i] = contentView.findViewById(ids[i]);
            columns[i].setVisibility(builder.type[i] ? View.VISIBLE : View.GONE);
        }
    }

    public void setDate(Calendar date) {
        this.date = (Calendar) date.clone();
    }

    @Override
    public void show() {
        for (int i = 0; i < 6; i++) {
            // months are 0-based in Calendar, 1-based on screen
            columns[i].setText(String.valueOf(date.get(FIELDS[i]) + (i == 1 ? 1 : 0)));
        }
        super.show();
    }

    @Override
    void returnData(View clicked) {
        Calendar picked = (Calendar) date.clone();
        picked.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < 6; i++) {
            if (i == 2) continue;
            int shift = i == 1 ? 1 : 0;
            picked.set(FIELDS[i], number(columns[i], date.get(FIELDS[i]) + shift) - shift);
        }
        // a day past the month's end picks its last day
        picked.set(Calendar.DAY_OF_MONTH, Math.min(number(columns[2], date.get(Calendar.DAY_OF_MONTH)),
                picked.getActualMaximum(Calendar.DAY_OF_MONTH)));
        if (start != null && picked.before(start)) picked = (Calendar) start.clone();
        if (end != null && picked.after(end)) picked = (Calendar) end.clone();
        listener.onTimeSelect(picked.getTime(), clicked);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private boolean[] type = {true, true, true, true, true, true};
        private Calendar start, end;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** Which columns show: year, month, day, hour, minute, second. */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        /** Where the labels sit on a wheel; text columns have none. */
        public Builder isCenterLabel(boolean centerLabel) {
            return this;
        }

        /** Whether a wheel wraps round; a typed column has no ends to wrap. */
        public Builder isCyclic(boolean cyclic) {
            return this;
        }

        /** The earliest and latest time that can be picked. */
        public Builder setRangDate(Calendar start, Calendar end) {
            this.start = start;
            this.end = end;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
