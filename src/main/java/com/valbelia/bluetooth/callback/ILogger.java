/*
 * Log sink where each message carries an integer priority level.
 */
package com.valbelia.bluetooth.callback;

public interface ILogger {
    void log(int priority, String message);
}
