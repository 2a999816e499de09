/*
 * Singleton client for the proximity profile. It registers for the Tx power and alert level
 * characteristics, polls remote RSSI, turns path loss (Tx power minus filtered RSSI) into a range
 * alert state, and broadcasts that state with the remote address. Work runs on a handler thread
 * that the constructor starts, and the GATT objects are package-visible fields that this class
 * never assigns. A successful Tx power read through handleTxPowerRead starts RSSI polling and
 * allows calibration. Calibration collects raw RSSI for a given time and reports a path-loss
 * estimate and an error bound to a listener.
 */
package com.mediatek.leprofiles.fmppxp;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.mediatek.leprofiles.BleGattUuid;
import com.mediatek.leprofiles.PxpFmStatusRegister;
import com.mediatek.wearableProfiles.GattRequestManager;
import com.mediatek.wearableProfiles.WearableClientProfileManager;

import java.util.ArrayList;
import java.util.TreeSet;

class ProximityProfileService {

    private static final boolean ENABLED = true;

    public static final String STATE_EXTRA = "state";
    public static final String ADDRESS_EXTRA = "address";

    private static final String TAG = "[BLE][PXP]ProximityProfileService";
    private static final boolean VERBOSE = false;
    private static final boolean DEBUG_ENABLED = true;

    private static final int MSG_CONNCTION_STATUS_CHANGED = 0;
    private static final int MSG_INIT_LINKLOST_AND_TXPOWER = 1;
    private static final int MSG_SYNC_ALERT_LEVEL = 2;
    private static final int MSG_READ_RSSI = 3;

    private static final int MSG_READ_REMOTE_RSSI_COMPLETED = 4;
    private static final int MSG_SERVICE_DISCOVERED = 8;
    private static final int MSG_TX_POWER_READ = 9;
    private static final int MSG_DELAYED_RSSI_READ = 10;
    private static final int MSG_CALIBRATE_TIMEOUT = 11;

    private static final int DELAYED_RSSI_READ_MS = 1000;
    private static final int LINK_LOST_RETRY_MS = 500;
    private static final int CALIBRATE_DEBOUNCE_MS = 200;

    private static final int STATE_NONE = 0;
    private static final int STATE_NEAR = 1;
    private static final int STATE_FAR = 2;
    private static final int STATE_FIND = 3;
    private static final int STATE_LEVEL_4 = 4;
    private static final int STATE_LEVEL_5 = 5;
    private static final int STATE_LEVEL_6 = 6;
    private static final int STATE_LEVEL_7 = 7;

    private static final int DEFAULT_CALIBRATE_WINDOW = 5;

    /**
     * RSSI Filter parameters.
     */
    private static final int RSSI_FILTER_SIZE = 20;
    private static final double RSSI_FILTER_WEIGHT = 0.25;

    private ProximityProfileClient profileClient = null;

    private static ProximityProfileService instance = null;
    /**
     * Last connection state seen by the handler, used to detect a connected-to-disconnected
     * change.
     */
    int lastLinkState;
    String remoteAddress;
    /**
     * Last broadcast state: 0 or 1 from the link-loss path, or a STATE_ value from range
     * evaluation, compared to skip repeated updates.
     */
    int alertState;

    private Context mContext = null;
    private Thread handlerThread = null;

    /* Handler running on the profile's handler thread,
     * also used by other threads to post messages to it
     */
    Handler handler = null;

    private CalibrateListener calibrateListener = null;

    /**
     * Raw, unfiltered RSSI readings gathered while calibrating, cleared at each calibration start.
     */
    private ArrayList calibrationSamples = new ArrayList();

    BluetoothGatt gatt = null;

    BluetoothGattCharacteristic alertLevelCharacteristic = null;
    BluetoothGattCharacteristic txPowerCharacteristic = null;

    AlertParams alertParams = new AlertParams(this);

    private int txPower = 0;

    private int lastRssi = 0;
    private int lastAlertHint = 0;
    /**
     * Set only after a successful Tx power read; calibration refuses to start without it.
     */
    boolean txPowerRead = false;

    /* This callback is used to notify following events
       1）Result of reading Tx power
       2）Event of reading RSSI.
     */
    PxpEventProcessor eventProcessor = null;

    private RssiFilter rssiFilter = null;

    private int calibrateWindow = DEFAULT_CALIBRATE_WINDOW;

    /**
     * While true, RSSI readings skip the filter and range alert and go to calibrationSamples.
     */
    boolean calibrating = false;

    /**
     * The handler thread starts first, but it assigns the handler itself, so the field may still
     * be null when the constructor returns.
     */
    private ProximityProfileService(Context context) {
        mContext = context;

        // Create handler thread
        startHandlerThread();
        profileClient = new ProximityProfileClient(this);
        // Register Client Profile
        TreeSet charUuids
            = new TreeSet();
        // Only these two characteristics are requested from the profile manager, and RSSI
        // reporting is turned on.
        charUuids.add(BleGattUuid.Char.TX_POWER_LEVEL);
        charUuids.add(BleGattUuid.Char.ALERT_LEVEL);
        profileClient.addUuids(charUuids);
        profileClient.enableRssi(true);

        WearableClientProfileManager.getWearableClientProfileManager().registerWearableClientProfile(profileClient, null);

        eventProcessor = new ProximityClientCallback(this);

        // Window 5, 20 old samples, weight 0.25; setRssiPolisherParameters can reconfigure it
        // later.
        rssiFilter = new RssiFilter(DEFAULT_CALIBRATE_WINDOW, RSSI_FILTER_SIZE, RSSI_FILTER_WEIGHT);
    }

    /**
     * Writes the level as a single byte through the request manager, and does nothing until both
     * the GATT and the alert level characteristic are known.
     */
    private void writeAlertLevel(int mode) {
        if (gatt != null && alertLevelCharacteristic != null) {
            alertLevelCharacteristic.setValue(new byte[] { (byte)mode });
            GattRequestManager.getInstance().writeCharacteristic(gatt, alertLevelCharacteristic);
        }
    }

    /**
     * Runs for each RSSI reading; for example, Tx power 4 and filtered RSSI -60 give path loss 64.
     * The alertParams lock keeps setPxpParameters from changing thresholds while the state is
     * computed.
     */
    final void onRssiReceived(int rssi) {
        int filterRssi = RssiFilter.NO_VALUE;
        if (calibrating == true) {
            calibrationSamples.add(rssi);
            return;
        }

        if (rssiFilter != null) {
            filterRssi = rssiFilter.filter(rssi);
        }
        // Invalid filtered RSSI is ignored.
        if (filterRssi == RssiFilter.NO_VALUE) {
            Log.d(TAG, "rssi is invalid, ignore this rssi");
            return;
        }

        // Use protection for update alert state
        final int pathLoss = txPower - filterRssi;
        synchronized (alertParams) {
            updateRangeAlert(pathLoss);
        }
    }

    /**
     * Mode 0 gives NEAR when path loss is at most threshold minus hysteresis, and mode 1 gives
     * FIND when it is at least threshold plus hysteresis; disabled alerts, an unknown mode or any
     * other value give NONE. Example: threshold 70 and hysteresis 5 give NEAR at 65 or less and
     * FIND at 75 or more.
     */
    private void updateRangeAlert(int pathLoss) {
        int targetState = STATE_NONE;
        if (alertParams.enabled && alertParams.notifyEnabled) {
            switch (alertParams.mode) {
                case 0: {
                    if (pathLoss <= alertParams.threshold - alertParams.hysteresis) {
                        targetState = STATE_NEAR;
                    }
                    break;
                }
                case 1: {
                    if (pathLoss >= alertParams.threshold + alertParams.hysteresis) {
                        targetState = STATE_FIND;
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        }

        rangeAlertNotifyUxAndInformRemote(targetState);
    }

    /**
     * Passes the state to the find-me controller; NONE also stops finding and clears the
     * register's alert status.
     */
    private void updateAlertState(int state)
    {
        FindMeController.getInstance().findTarget(state);
        if (state == STATE_NONE) {
            FindMeController.getInstance().stopFinding();
            PxpFmStatusRegister.getInstance().setPxpAlertStatus(0);
        }
    }

    /**
     * Stores the status in alertState before broadcasting, so later comparisons see it; the
     * handler also calls this with the link-lost states 0 and 1.
     */
    final void broadcastStatusChange(int status) {
        Log.d(TAG, "broadcastStatusChange: " + status);
        alertState = status;
        Intent intent = new Intent("com.mediatek.pxpfmp.action.UPDATE_PXP_STATE");
        intent.putExtra(ADDRESS_EXTRA, remoteAddress);
        intent.putExtra(STATE_EXTRA, alertState);

        mContext.sendBroadcast(intent);
    }

    private void startHandlerThread() {
        handlerThread = new ProximityHandlerThread(this);
        handlerThread.start();
    }

    /**
     * Runs for message 1; it reads Tx power only when both the Immediate Alert and Tx Power
     * services exist.
     */
    final void processInitLinkLostAndTxPower() {
        // Sync link loss level to server
        syncLinkLostLevel();

        // Read Tx Power only when both IAS and Tx Power services are present
        if (gatt != null && gatt.getService(BleGattUuid.Service.IMMEDIATE_ALERT) != null &&
                gatt.getService(BleGattUuid.Service.TX_POWER) != null) {
            Log.d(TAG, "processInitLinkLostAndTxPower: Tx Powersupported, read Tx Power");
            readTxPower();
        } else {
            Log.d(TAG, "processInitLinkLostAndTxPower: Tx Power or IAS not supported");
        }
    }

    /**
     * Writes level 2 when link-loss alerting is on and 0 otherwise; the flags are read under the
     * alertParams lock, but the GATT write happens outside it.
     */
    final void syncLinkLostLevel() {
        int notifyLevel = 0;
        synchronized (alertParams) {
            if (alertParams.enabled && alertParams.linkLostEnabled) {
                notifyLevel = 2;
            }
        }
        writeAlertLevel(notifyLevel);
    }

    private void readTxPower() {
        if (gatt != null && txPowerCharacteristic != null) {
            GattRequestManager.getInstance().readCharacteristic(gatt, txPowerCharacteristic);
        } else {
            Log.d(TAG, "cannot read Tx power, mGatt = " + gatt + ", mTxPowerChar = " + txPowerCharacteristic);
        }
    }

    /**
     * The result arrives later through the GATT callback, not as a return value.
     */
    final void readRssi() {
        if (gatt != null) {
            gatt.readRemoteRssi();
        }
    }

    /**
     * Runs on the timeout message. The mean is rounded by adding half the count before dividing:
     * samples -60, -62 and -65 sum to -187, adding 1 gives -186, so the mean is -62 and the
     * deviations are 2, 0 and 3.
     */
    final void finishCalibration() {
        if (txPowerRead == false && calibrateListener != null) {
            calibrateListener.onCalibrateFinished(false, 0, 0);
        }

        int count = 0;
        long sources = 0;

        for (Object x : calibrationSamples) {
            count++;
            int rssiVal = (int)x;
            sources = sources + rssiVal;
        }
        if (count == 0 && calibrateListener != null) {
            calibrateListener.onCalibrateFinished(false, 0, 0);
        } else {
            // Calculate the mean of RSSI filtered samples.
            int avgRssi = (int)Math.floor((double)(sources + (count >> 1)) / count);

            int snapSize;
            int[] samples;

            synchronized (calibrationSamples) {
                snapSize = calibrationSamples.size();
                samples = new int[snapSize];
                for (int i = 0; i < snapSize; i++) {
                    int sample = (int)calibrationSamples.get(i);
                    samples[i] = Math.abs(sample - avgRssi);
                }
            }

            // Take the smallest error in each window and continue after its position
            int stdError = 0;
            int minOffset;
            // Each window of calibrateWindow deviations gives its smallest value (the later one on
            // ties), the next window starts just after it, and stdError is the largest of these
            // minima. Example with window 3 and deviations 4,1,3,2,5,0,6: the minima are 1 and
            // then 2, then i=4 ends the loop, so stdError is 2. With no more than calibrateWindow
            // samples the loop does not run and stdError stays 0.
            for (int i = 0; i < snapSize - calibrateWindow; i += minOffset + 1) {
                int error = samples[i];
                minOffset = 0;
                for (int j = 1; j < calibrateWindow; j++) {
                    int error2 = samples[i + j];
                    if (error >= error2) {
                        error = error2;
                        minOffset = j;
                    }
                }
                stdError = Math.max(error, stdError);
            }

            if (calibrateListener != null) {
                // Reports the path loss from the mean RSSI together with the error bound.
                calibrateListener.onCalibrateFinished(true, (txPower - avgRssi), stdError);
            }
        }
        // Cleared last so that RSSI readings go back to the normal filter path.
        calibrating = false;
    }

    final void handleTxPowerRead(int result, int txPowerLevel) {
        if (result != BluetoothGatt.GATT_SUCCESS) {
            Log.d(TAG, "mProximityClientCallback:onTxPowerRead fail, read again");
            // Currently we don't try again if failed.
            return;
        }
        if (eventProcessor != null) {
            eventProcessor.onTxPowerRead(txPowerLevel);
        }
        // Tx power is stored before RSSI polling starts so path loss uses the read value; message
        // 3 then begins the RSSI reads.
        txPower = txPowerLevel;
        txPowerRead = true;
        Message msg = Message.obtain(handler, MSG_READ_RSSI);
        handler.sendMessage(msg);
    }

    /**
     * The first call creates the instance with its context; later calls return that instance and
     * ignore the argument.
     */
    public static final ProximityProfileService getInstance(Context context) {
        if (instance == null) {
            instance = new ProximityProfileService(context);
        }
        return instance;
    }

    /**
     * Fails at once when Tx power is unknown or the handler does not exist yet. Otherwise samples
     * collect for durationMs and then message 11 runs finishCalibration; a pending RSSI read is
     * moved 200 ms later.
     */
    public void calibrateAlertThreshold(CalibrateListener listener, long durationMs){
        if (txPowerRead == false) {
            listener.onCalibrateFinished(false, 0, 0);
            return;
        }
        calibrateListener = listener;
        if (handler != null) {
            calibrating = true;
            calibrationSamples.clear();
            if (handler.hasMessages(MSG_READ_RSSI)) {
                handler.removeMessages(MSG_READ_RSSI);
                Message msgRead = handler.obtainMessage(MSG_READ_RSSI);
                handler.sendMessageDelayed(msgRead, CALIBRATE_DEBOUNCE_MS);
            }
            Message msgFinish = handler.obtainMessage(MSG_CALIBRATE_TIMEOUT);
            handler.sendMessageDelayed(msgFinish, durationMs);
        } else {
            listener.onCalibrateFinished(false, 0, 0);
        }
    }

    /**
     * Does nothing when the state is unchanged. NONE stops the local alert, NEAR leaves it as it
     * is, and any other state, FIND included, starts the local alert at the FAR level. The alert
     * service lookup only reads the current level and logs when it is missing.
     */
    public void rangeAlertNotifyUxAndInformRemote(int newState) {
        if (alertState == newState) {
            return;
        }

        broadcastStatusChange(newState);

        BluetoothGattService alertService = null;
        if (gatt != null) {
            alertService = gatt.getService(BleGattUuid.Service.IMMEDIATE_ALERT);
        }
        if (alertService != null) {
            BluetoothGattCharacteristic alertCharacter =
                    alertService.getCharacteristic(BleGattUuid.Char.ALERT_LEVEL);
            if (alertCharacter != null) {
                byte[] mode = alertCharacter.getValue();
                if (mode != null) {
                    // Current level is read but not written back to the remote
                    byte currentLevel = mode[0];
                }
            } else {
                Log.w(TAG, "rangeAlertNotifyUxAndInformRemote:alert level Char not available");
            }
        } else {
            Log.w(TAG, "rangeAlertNotifyUxAndInformRemote:IAS not available");
        }

        // Notify local user to alert
        if (newState == STATE_NONE) {
            // Stop alert
            updateAlertState(STATE_NONE);
        } else if (newState  == STATE_NEAR) {
            // Do nothing
        } else {
            // start alert for FAR & FIND level
            updateAlertState(STATE_FAR);
        }
    }

    /**
     * A null argument is ignored, so the current processor stays in place.
     */
    public void setCustomerPxpEventProcessor(PxpEventProcessor eventProcessor) {
        if (eventProcessor != null) {
            Log.d(TAG, "setCustomerPxpEventProcessor");
            this.eventProcessor = eventProcessor;
        }
    }

    public void setPxpParameters(boolean enabled, boolean notifyUX, int mode,
            int threshold, boolean disconnAlert, int hysteresis, int timeout) {
        Log.i(TAG, "setPxpParameters, " + enabled + ", " + notifyUX + ", "
                + mode + ", " + threshold + ", " + disconnAlert);

        // The remote level is synced again only when the combined enabled-and-link-loss flag
        // changes; hasMessages keeps a single sync queued, and message 2 also starts an RSSI read.
        synchronized (alertParams) {
            boolean oldLinkLossEnabled = (alertParams.enabled && alertParams.linkLostEnabled);
            boolean newLinkLossEnabled = (enabled && disconnAlert);

            alertParams.enabled = enabled;
            alertParams.notifyEnabled = notifyUX;
            alertParams.mode = mode;
            alertParams.threshold = threshold;
            alertParams.linkLostEnabled = disconnAlert;
            alertParams.hysteresis = hysteresis;
            alertParams.timeout = timeout;

            if (oldLinkLossEnabled != newLinkLossEnabled) {
                if (handler != null && !handler.hasMessages(MSG_SYNC_ALERT_LEVEL)) {
                    Message msg = handler.obtainMessage(MSG_SYNC_ALERT_LEVEL);
                    msg.sendToTarget();
                }
                // Need to stop alert if previous is near
                if (alertState == STATE_NEAR) {
                    broadcastStatusChange(STATE_NONE);
                }
            }
        }
    }

    /**
     * The window size also becomes the calibration window; the other values go only to the filter.
     */
    public void setRssiPolisherParameters(int windowSize, int oldSamplesLimit,
            float weight) {
        if (rssiFilter != null) {
            calibrateWindow = windowSize;
            rssiFilter.configure(windowSize, oldSamplesLimit, weight);
        }
    }

    /**
     * Stops the local alert without broadcasting or changing alertState.
     */
    public void stopRemoteAlert() {
        updateAlertState(STATE_NONE);
    }
}
