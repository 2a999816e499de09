package com.obvelio.fundo.bean;

/**
 * Answers of the sub-command packets (query 0x01 / answer 0x02 with kind 0..3), as
 * RequestBuilder.querySwitches/queryTables/queryDetail/querySummary decode them.
 */
public class SubCmdData {

    /** kind 0: three on/off flags and a 4-byte value */
    public static class Switches {
        public final boolean first;
        public final boolean second;
        public final boolean third;
        public final int value;

        public Switches(boolean first, boolean second, boolean third, int value) {
            this.first = first;
            this.second = second;
            this.third = third;
            this.value = value;
        }
    }

    /** kind 1: two tables of 4-byte values */
    public static class Tables {
        public final int[] first;
        public final int[] second;

        public Tables(int[] first, int[] second) {
            this.first = first;
            this.second = second;
        }
    }

    /** kind 2 */
    public static class Detail {
        public final int id;
        public final int first;
        public final int second;
        public final int third;
        public final short flag;
        public final long time;
        public final byte[] extra;

        public Detail(int id, int first, int second, int third, short flag, long time, byte[] extra) {
            this.id = id;
            this.first = first;
            this.second = second;
            this.third = third;
            this.flag = flag;
            this.time = time;
            this.extra = extra;
        }
    }

    /** kind 3; its first two values are sent back by RequestBuilder.setDetail */
    public static class Summary {
        public final int primaryValue;
        public final int secondaryValue;
        public final int third;
        public final short flag;
        public final long time;

        public Summary(int primaryValue, int secondaryValue, int third, short flag, long time) {
            this.primaryValue = primaryValue;
            this.secondaryValue = secondaryValue;
            this.third = third;
            this.flag = flag;
            this.time = time;
        }
    }
}
