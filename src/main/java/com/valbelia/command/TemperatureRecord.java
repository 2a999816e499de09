package com.valbelia.command;

import java.util.Date;

/**
 * One body-temperature reading of group 0x12, as {@link TemperatureParser} reads it (°C).
 */
class TemperatureRecord {
    Date timestamp;
    int mode;
    double temperature;
    double surfaceTemperature;
    double ambientTemperature;
}
