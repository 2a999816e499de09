package com.obvelio.fundo.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Samples of one day (sync reply 0xA3), as ResponseDecoder decodes them: either one 4-byte value
 * per index or, in the long form, time, steps, distance and calorie per hour.
 */
public class SampleData extends BaseData {
    public class SampleEntry {
        public final int index;
        public Long time;
        public Long value;
        public Double distance;
        public Double calorie;

        public SampleEntry(int index, long value) {
            this.index = index;
            this.value = value;
        }

        /** value holds the steps */
        public SampleEntry(int index, long time, long steps, double distance, double calorie) {
            this.index = index;
            this.time = time;
            this.value = steps;
            this.distance = distance;
            this.calorie = calorie;
        }
    }

    public int year;
    public int month;
    public int day;
    public int type;
    public final List<SampleEntry> entries = new ArrayList<>();

    public SampleData() {
    }

    public SampleData(int year, int month, int day, int type) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.type = type;
    }
}
