/*
 * Holds one measured reading with its timestamp and one of four type codes, each combining manual
 * or automatic with final or interim. toString turns the code into a label.
 */
package com.obvelio.fundo.bean;

import java.util.Date;

public class MeasureRecord {
    public static final int MANUAL_MEASURE_FINAL = 0;
    public static final int AUTO_MEASURE_FINAL = 1;
    public static final int MANUAL_MEASURE_INTERIM = 2;
    public static final int AUTO_MEASURE_INTERIM = 3;
    public int measureType;
    public Date time;
    public Double surface;
    public Double value;
    public Double ambient;

    /**
     * Shortcut for a reading with no surface or ambient value; both stay null and value is boxed.
     */
    public MeasureRecord(Date time, double value, int type) {
        this(time, null, Double.valueOf(value), null, type);
    }

    public MeasureRecord(Date time, Double surface, Double value, Double ambient, int measureType) {
        this.time = time;
        this.surface = surface;
        this.value = value;
        this.ambient = ambient;
        this.measureType = measureType;
    }

    @Override
    public String toString() {
        String type;
        switch (measureType) {
            case MANUAL_MEASURE_FINAL:
                type = "manual measure final: ";
                break;
            case MANUAL_MEASURE_INTERIM:
                type = "manual measure interim: ";
                break;
            case AUTO_MEASURE_FINAL:
                type = "auto measure final: ";
                break;
            case AUTO_MEASURE_INTERIM:
                type = "auto measure interim: ";
                break;
            default:
                type = "unknown measure data: ";
        }
        // The label follows the time with no separator, and a null surface or ambient prints as
        // "null". Any code outside 0-3 gets the unknown label rather than being rejected.
        return time + type +
                value +
                " surface=" + surface +
                " ambient=" + ambient;
    }
}
