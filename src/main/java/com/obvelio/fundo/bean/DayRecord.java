/*
 * A day's timestamp with a list of typed start-to-end segments; the list stays null until
 * assigned.
 */
package com.obvelio.fundo.bean;

import java.util.List;

public class DayRecord {
    /**
     * Non-static inner class, so a Segment can only be created through a DayRecord instance.
     */
    public class Segment {
        public final int type;
        public final int start;
        public final int end;

        public Segment(int type, int start, int end) {
            this.type = type;
            this.start = start;
            this.end = end;
        }
    }

    public final long timestamp;
    public List<Segment> segments;

    public DayRecord(long timestamp) {
        this.timestamp = timestamp;
    }
}
