/*
 * A calendar day at local midnight holding a list of time windows on that day. Each TimeWindow
 * reads the enclosing plan's date, so date must be non-null before any window is built.
 */
package com.obvelio.fundo.bean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DayPlan extends BaseData {
    public class TimeWindow {
        public int index;
        public Date origin;
        public Date start;
        public Date end;

        /**
         * origin is the plan's date at h:m with seconds and milliseconds zeroed, and start and end
         * both begin equal to it.
         */
        public TimeWindow(int index, int h, int m) {
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            c.set(Calendar.HOUR_OF_DAY, h);
            c.set(Calendar.MINUTE, m);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            origin = c.getTime();

            this.index = index;
            setStart(h, m);
            setEnd(h, m);
        }

        public void setStart(int hour, int min) {
            Calendar c = Calendar.getInstance();
            // Only the hour and minute change, so the window keeps the day of its current start,
            // or of origin on the first call, and seconds stay zero.
            c.setTime(start != null ? start : origin);
            c.set(Calendar.HOUR_OF_DAY, hour);
            c.set(Calendar.MINUTE, min);
            start = c.getTime();
        }

        public void setEnd(int hour, int min) {
            Calendar c = Calendar.getInstance();
            c.setTime(end != null ? end : origin);
            c.set(Calendar.HOUR_OF_DAY, hour);
            c.set(Calendar.MINUTE, min);
            end = c.getTime();
        }
    }

    public Date date;
    public List<TimeWindow> windows = new ArrayList<>();

    public DayPlan() {}

    public DayPlan(int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        // month is 1-based here and is converted to Calendar's 0-based month, so month 1 becomes
        // Calendar.JANUARY.
        cal.set(Calendar.MONTH, month-1);
        cal.set(Calendar.DATE, day);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        date = cal.getTime();
    }
}
