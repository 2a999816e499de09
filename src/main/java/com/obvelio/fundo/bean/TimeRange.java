/*
 * Immutable daily time window stored as a start and end hour and minute, plus an enabled flag and
 * a repeat value kept exactly as given. The three constructors accept raw fields, Calendars or
 * Dates.
 */
package com.obvelio.fundo.bean;

import java.util.Calendar;
import java.util.Date;

public class TimeRange {
    public final boolean enabled;
    public final int startHour;
    public final int startMinute;
    public final int endHour;
    public final int endMinute;
    public final int repeat;

    public TimeRange(boolean enabled, int startHour, int startMinute, int endHour, int endMinute, int repeat) {
        this.enabled = enabled;
        this.startHour = startHour;
        this.startMinute = startMinute;
        this.endHour = endHour;
        this.endMinute = endMinute;
        this.repeat = repeat;
    }

    public TimeRange(boolean enabled, Calendar startTime, Calendar endTime, int repeat) {
        // Only HOUR_OF_DAY and MINUTE are read, each in its Calendar's own time zone; the date and
        // seconds are dropped.
        this(enabled, startTime.get(Calendar.HOUR_OF_DAY), startTime.get(Calendar.MINUTE),
                endTime.get(Calendar.HOUR_OF_DAY), endTime.get(Calendar.MINUTE),
                repeat);
    }

    public TimeRange(boolean enabled, Date start, Date end, int repeat) {
        // The Dates are converted in the default time zone, so the same instants can yield
        // different hours on devices set to other zones.
        Calendar startTime = Calendar.getInstance();
        Calendar endTime = Calendar.getInstance();
        startTime.setTime(start);
        endTime.setTime(end);

        this.enabled = enabled;
        this.startHour = startTime.get(Calendar.HOUR_OF_DAY);
        this.startMinute = startTime.get(Calendar.MINUTE);
        this.endHour = endTime.get(Calendar.HOUR_OF_DAY);
        this.endMinute = endTime.get(Calendar.MINUTE);
        this.repeat = repeat;
    }
}
