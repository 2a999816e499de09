/*
 * Provides one app-wide event bus built on a PublishSubject, plus the event classes posted on it.
 * Callers get the shared instance through getInstance, subscribe via toObservable and post with
 * send. An event reaches only the observers subscribed at the moment it is sent, and is dropped
 * when there are none. The nested classes carry the payloads: device messages tagged by a string
 * constant, pedometer, heart-rate and battery readings, and API or summary results.
 */
package com.gardenia.aldi_project.rx.bus;

import com.gardenia.aldi_project.csc.fileformat.CSCSummaryData;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Manages events for all transactions with the multiple activities and services
 */
public class RxBus {
    /**
     * Created lazily by getInstance and null until the first call.
     */
    private static RxBus _rxBus;
    /**
     * A plain subject with no replay, so a late subscriber never sees events sent before it
     * subscribed.
     */
    private PublishSubject<Object> bus = PublishSubject.create();

    /**
     * Synchronized so two threads calling at once cannot each create a bus and hand out different
     * subjects.
     */
    public static synchronized RxBus getInstance() {
        if (_rxBus == null) {
            _rxBus = new RxBus();
        }
        return _rxBus;
    }

    /**
     * Pushes the events to the multiple activities and services
     * @param object Message object that is propagated
     */
    public void send(Object object) {
        // With no observers the event is discarded, not queued, so anything sent before the first
        // subscription is lost.
        if(hasObservers()) {
            bus.onNext(object);
        }
    }

    /**
     * Connector of observable
     * @return Observable that can listen for events
     */
    public Observable<Object> toObservable() {
        // Returns the subject itself, so subscribers listen on the same stream that send pushes
        // into.
        return bus;
    }

    /**
     * Check whether the bus has any observers
     * @return Bool flag indicating whether the bus has observers
     */
    public boolean hasObservers() {
        return bus.hasObservers();
    }


    /**
     * Generic device event: message holds one of the constants below and object an optional
     * payload, which stays null when the one-argument constructor is used.
     */
    public static class ATMessageEvent {
        private String message;
        private Object object;

        public final static String CONNECT_DEVICE = "connect_device";
        public final static String SCAN_DEVICE = "scan_device";
        public final static String IS_BUSY = "device_busy";
        public final static String CONNECT_STATE = "connect_state";
        public final static String RECEIVE_DATA = "receive_data";
        public final static String OTA = "ota";
        public final static String FLASH = "flash";
        public final static String FLASH_DATA = "flash_data";
        public final static String RSP_INFO = "rsp_info";
        public final static String FIRMWARE_VERSION = "firmware_Version";
        public final static String DEVICE_NOTI_INFO = "noti_info";


        public ATMessageEvent(String message, Object object) {
            this.message = message;
            this.object = object;
        }

        public ATMessageEvent(String message) {
            this.message = message;
        }


        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public Object getObject() {
            return object;
        }

        public void setObject(Object object) {
            this.object = object;
        }

    }

    public static class ATRealTimePedometer {
        private int steps;
        private float distance;
        private float calories;

        public ATRealTimePedometer(int steps, float distance, float calories) {
            this.steps = steps;
            this.distance = distance;
            this.calories = calories;
        }

        public int getSteps() {
            return steps;
        }

        public float getDistance() {
            return distance;
        }

        public float getCalories() {
            return calories;
        }
    }

    public static class ATRealTimeHeartRate {
        private int heartRate;

        public ATRealTimeHeartRate(int heartRate) {
            this.heartRate = heartRate;
        }

        public int getHeartRate() {
            return heartRate;
        }
    }

    public static class ATHistorySports {
    }

    public static class ATSyncBracelet {
    }

    public static class ATTakePicture {
    }

    public static class ATCloseCamera {
    }

    /**
     * Holds the two battery readings exactly as passed in, with no range checks.
     */
    public static class ATBatteryStatus {
        private int batteryLevel;
        private int chargingState;

        public ATBatteryStatus(int batteryLevel, int chargingState) {
            this.batteryLevel = batteryLevel;
            this.chargingState = chargingState;
        }

        public int getBatteryLevel() {
            return batteryLevel;
        }

        public int getChargingState() {
            return chargingState;
        }
    }

    /**
     * Stores a boolean success flag into a static field.
     */
    public static class CSCAPIEvent {
        /**
         * Static, so constructing any CSCAPIEvent overwrites the value isSuccess returns to every
         * reader; the most recently constructed event wins.
         */
        private static boolean mSuccess;

        public CSCAPIEvent (boolean success) {
            mSuccess = success;
        }

        /**
         * Return the stored success flag.
         * @return Last stored success flag
         */
        public static boolean isSuccess() { return mSuccess; }
    }

    /**
     * Stores a CSCSummaryData instance into a static field.
     */
    public static class CSCSummaryCreationEvent {
        /**
         * Static like mSuccess: each new event replaces the summary that getSummaryData returns,
         * whichever instance a subscriber received.
         */
        private static CSCSummaryData mSummaryData;

        public CSCSummaryCreationEvent (CSCSummaryData summaryData) {
            mSummaryData = summaryData;
        }

        /**
         * Return the CSCSummaryData instance.
         * @return CSCSummaryData instance
         */
        public static CSCSummaryData getSummaryData() { return mSummaryData; }
    }
}
