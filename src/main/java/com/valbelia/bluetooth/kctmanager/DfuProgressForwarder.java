/*
 * Relays each DfuProgressListener event from the Nordic DFU library to an IDFUProgressCallback,
 * never calling the callback directly. Each override wraps its arguments in a Runnable and hands
 * it to the dispatcher's post, so the callback runs wherever that helper executes posted tasks
 * rather than on the thread that reported the event. No state is kept between events; both
 * references are set only in the constructor.
 */
package com.valbelia.bluetooth.kctmanager;

import com.valbelia.bluetooth.BluetoothHelper;
import com.valbelia.bluetooth.callback.IDFUProgressCallback;

import no.nordicsemi.android.dfu.DfuProgressListener;

public class DfuProgressForwarder implements DfuProgressListener {

    /**
     * Receiver of the relayed events; it is dereferenced only inside posted tasks, so a null here
     * fails when a task runs, not at construction.
     */
    private IDFUProgressCallback callback;
    /**
     * Used only for post, which decides the thread and timing of each callback invocation.
     */
    private BluetoothHelper dispatcher;

    public DfuProgressForwarder(BluetoothHelper dispatcher, IDFUProgressCallback callback) {
        this.callback = callback;
        this.dispatcher = dispatcher;
    }

    @Override
    public void onDeviceConnecting(final String address) {
        // Parameters are final so the anonymous Runnable can capture them.
        dispatcher.post(new Runnable() {
            @Override
            public void run() {
                callback.onDeviceConnecting(address);
            }
        });
    }

    @Override
    public void onDeviceConnected(final String address) {
        dispatcher.post(new Runnable() {
            @Override
            public void run() {
                callback.onDeviceConnected(address);
            }
        });
    }

    @Override
    public void onDfuProcessStarting(final String address) {
        dispatcher.post(new Runnable() {
            @Override
            public void run() {
                callback.onDfuProcessStarting(address);
            }
        });
    }

    @Override
    public void onDfuProcessStarted(final String address) {
        dispatcher.post(new Runnable() {
            @Override
            public void run() {
                callback.onDfuProcessStarted(address);
            }
        });
    }

    @Override
    public void onEnablingDfuMode(final String address) {
        dispatcher.post(new Runnable() {
            @Override
            public void run() {
                callback.onEnablingDfuMode(address);
            }
        });
    }

    @Override
    public void onProgressChanged(final String address, final int percent, final float speed, final float avgSpeed, final int currentPart, final int partsTotal) {
        // All six progress values are copied into the task when reported, so a later report cannot
        // change one already posted.
        dispatcher.post(new Runnable() {
            @Override
            public void run() {
                callback.onProgressChanged(address, percent, speed, avgSpeed, currentPart, partsTotal);
            }
        });
    }

    @Override
    public void onFirmwareValidating(final String address) {
        dispatcher.post(new Runnable() {
            @Override
            public void run() {
                callback.onFirmwareValidating(address);
            }
        });
    }

    @Override
    public void onDeviceDisconnecting(final String address) {
        dispatcher.post(new Runnable() {
            @Override
            public void run() {
                callback.onDeviceDisconnecting(address);
            }
        });
    }

    @Override
    public void onDeviceDisconnected(final String address) {
        dispatcher.post(new Runnable() {
            @Override
            public void run() {
                callback.onDeviceDisconnected(address);
            }
        });
    }

    @Override
    public void onDfuCompleted(final String address) {
        dispatcher.post(new Runnable() {
            @Override
            public void run() {
                callback.onDfuCompleted(address);
            }
        });
    }

    @Override
    public void onDfuAborted(final String address) {
        dispatcher.post(new Runnable() {
            @Override
            public void run() {
                callback.onDfuAborted(address);
            }
        });
    }

    @Override
    public void onError(final String address, final int error, final int errorType, final String message) {
        // Error code, type and message go through as given, with no translation or filtering.
        dispatcher.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(address, error, errorType, message);
            }
        });
    }

}
