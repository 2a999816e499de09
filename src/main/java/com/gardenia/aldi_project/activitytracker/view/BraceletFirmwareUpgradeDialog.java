/*
 * Runs a wristband firmware update inside a progress dialog. onCreate registers a connection
 * listener and a DFU progress listener, then downloads the firmware file in a background task; on
 * success, switchDeviceToDfuMode sends the update command to the connected band. If a later
 * connection attempt fails while KCTBluetoothService.isDFU is set, scanning restarts. The first
 * scanned device whose name contains DfuTarg, at the address derived from the original one, then
 * receives the upgrade. Progress callbacks drive the bar, and completion, abort or error ends in
 * dismissWithDelay, which clears isDFU, restarts scanning and closes the dialog; onStop
 * unregisters both listeners.
 */
package com.gardenia.aldi_project.activitytracker.view;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;

import com.aldi_project.R;
import com.valbelia.bluetooth.KCTBluetoothManager;
import com.valbelia.bluetooth.KCTDFUServiceController;
import com.valbelia.bluetooth.bean.BluetoothLeDevice;
import com.valbelia.bluetooth.callback.IConnectListener;
import com.valbelia.bluetooth.callback.IDFUProgressCallback;
import com.valbelia.command.BLEBluetoothManager;
import com.gardenia.aldi_project.activitytracker.service.KCTBluetoothService;
import com.gardenia.aldi_project.activitytracker.service.Utils;
import com.gardenia.aldi_project.application.Aldi_application;
import com.gardenia.aldi_project.ftp.at_FtpFirmware;
import com.microsoft.appcenter.utils.HandlerUtils;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class BraceletFirmwareUpgradeDialog extends ProgressDialog {

    /**
     * Static so the static DownloadFirmwareFileAsyncTask can read preferences without an outer
     * instance; each new dialog overwrites it.
     */
    private static Context mContext = null;
    private Handler mHandler;
    /**
     * The band that was connected when the dialog was created. Its address is the base for
     * matching the DFU-mode device in onScanDevice, and while it is null the scan handler never
     * starts an upgrade.
     */
    private BluetoothDevice device;
    private boolean isInDFU;
    /**
     * Non-null while an upgrade started by onScanDevice is running; the completion, abort and
     * error callbacks set it back to null.
     */
    private KCTDFUServiceController dfuServiceController;

    public BraceletFirmwareUpgradeDialog(Context context) {
        super(context);
        mHandler = new Handler(this);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on for the length of the update.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Captures the connected device before the listeners are registered, so scan results can
        // be matched against it.
        device = KCTBluetoothManager.getInstance().getConnectDevice();
        KCTBluetoothManager.getInstance().registerListener(iConnectListener);
        KCTBluetoothManager.getInstance().registerDFUProgressListener(mIDFUProgressCallback);

        Log.d("UPGRADING", "downloading firmware file...");
        (new DownloadFirmwareFileAsyncTask(this)).execute();
    }

    /**
     * Unregisters both listeners so their callbacks stop reaching a dialog that is no longer
     * shown.
     */
    @Override
    protected void onStop() {
        super.onStop();

        KCTBluetoothManager.getInstance().unregisterListener(iConnectListener);
        KCTBluetoothManager.getInstance().unregisterDFUProgressListener();
    }

    /**
     * Shows the final message both in the dialog and in the service notification. After delay
     * milliseconds it clears the global DFU flag, restarts device scanning and dismisses the
     * dialog. Success uses 5000 ms and failures use 2000 ms.
     */
    private void dismissWithDelay(String msg, int delay) {
        setMessage(msg);
        Aldi_application.getKCTService().updateNotification(msg);

        new android.os.Handler().postDelayed(() -> {
            KCTBluetoothService.isDFU = false;
            KCTBluetoothManager.getInstance().scanDevice(true);
            dismiss();
        }, delay);
    }

    private IConnectListener iConnectListener = new IConnectListener() {
        @Override
        public void onConnectDevice(BluetoothDevice device) {
        }

        // Only a failed connection while KCTBluetoothService.isDFU is set is handled, by resuming
        // the scan so onScanDevice can look for the DFU-mode device.
        @Override
        public void onConnectState(int flag, int connectState) {
            if (connectState == KCTBluetoothManager.STATE_CONNECT_FAIL) {
                if (KCTBluetoothService.isDFU) {
                    Log.e("UPGRADE", "scanning DFU mode device...");
                    KCTBluetoothManager.getInstance().scanDevice(true);
                }
            }
        }

        @Override
        public void onScanDevice(BluetoothLeDevice bluetoothLeDevice) {
            // Starts at most one upgrade: the guard needs the originally connected device and no
            // controller yet, so scan results that arrive after an upgrade begins are ignored.
            // Devices whose name is null or lacks DfuTarg are skipped, and the address must equal
            // Utils.getNewMac of the original address.
            if (device != null && dfuServiceController == null) {
                String name = bluetoothLeDevice.getDevice().getName();
                if (name == null || !name.contains("DfuTarg"))
                    return;

                String mac = Utils.getNewMac(device.getAddress());
                if (bluetoothLeDevice.getDevice().getAddress().equals(mac)) {
                    // Scanning stops before upgrade_DFU receives the downloaded file path and the
                    // matched address.
                    KCTBluetoothManager.getInstance().scanDevice(false);

                    Log.e("UPGRADING", "reconnecting to upgrade...");
                    dfuServiceController = KCTBluetoothManager.getInstance().upgrade_DFU(at_FtpFirmware.DFU_FILE_PATH, mac);
                }
            }
        }

        @Override
        public void onCommand_d2a(byte[] bytes) {
        }
    };

    private IDFUProgressCallback mIDFUProgressCallback = new IDFUProgressCallback() {
        @Override
        public void onDeviceConnecting(String deviceAddress) {
            Log.e("UPGRADING", deviceAddress + ": connecting");
        }

        @Override
        public void onDeviceConnected(String deviceAddress) {
            Log.e("UPGRADING", deviceAddress + ": connected");
        }

        @Override
        public void onDfuProcessStarting(String deviceAddress) {
            Log.e("UPGRADING", deviceAddress + ": DFU process starting");
        }

        // Resets the bar to a 0 to 100 scale that matches the percent values from
        // onProgressChanged. Like every dialog update in these callbacks, it is posted to the UI
        // thread.
        @Override
        public void onDfuProcessStarted(String deviceAddress) {
            Log.e("UPGRADING", deviceAddress + ": DFU process started");
            HandlerUtils.runOnUiThread(() -> {
                setMax(100);
                setProgress(0);
            });
        }

        @Override
        public void onEnablingDfuMode(String deviceAddress) {
            Log.e("UPGRADING", deviceAddress + ": enabling DFU mode");
        }

        @Override
        public void onProgressChanged(String deviceAddress, int percent, float speed, float avgSpeed, int currentPart, int partsTotal) {
            Log.e("UPGRADING", String.format(Locale.getDefault(), "%s: on progress: %d%%, speed: %.2f, avgSpeed: %.2f, currentPart: %d, partsTotal: %d", deviceAddress, percent, speed, avgSpeed, currentPart, partsTotal));
            HandlerUtils.runOnUiThread(() -> setProgress(percent));
        }

        @Override
        public void onFirmwareValidating(String deviceAddress) {
            Log.e("UPGRADING", deviceAddress + ": firmware validating");
        }

        @Override
        public void onDeviceDisconnecting(String deviceAddress) {
            Log.e("UPGRADING", deviceAddress + ": disconnecting");
            isInDFU = false;
        }

        @Override
        public void onDeviceDisconnected(String deviceAddress) {
            Log.e("UPGRADING", deviceAddress + ": disconnected");
            isInDFU = false;
        }

        // Clearing dfuServiceController here, and in the abort and error callbacks, reopens the
        // onScanDevice guard.
        @Override
        public void onDfuCompleted(String deviceAddress) {
            Log.e("UPGRADING", deviceAddress + ": DFU completed");
            isInDFU = false;
            dfuServiceController = null;

            // Keeps the finish message on screen for five seconds before the dialog is dismissed.
            HandlerUtils.runOnUiThread(() -> dismissWithDelay(mContext.getString(R.string.Firmware_WristBand_Finsih), 5000)); // delay 5s for Dialog dismiss
        }

        @Override
        public void onDfuAborted(String deviceAddress) {
            Log.e("UPGRADING", deviceAddress + ": DFU aborted");
            isInDFU = false;
            dfuServiceController = null;

            HandlerUtils.runOnUiThread(() -> dismissWithDelay("Failed to update the firmware", 2000));
        }

        @Override
        public void onError(String deviceAddress, int error, int errorType, String message) {
            Log.e("UPGRADING", deviceAddress + ": DFU error: error=" + error + ", errorType=" + errorType + ", message=" + message);
            isInDFU = false;
            dfuServiceController = null;

            HandlerUtils.runOnUiThread(() -> dismissWithDelay("Failed to update the firmware", 2000));
        }
    };

    /**
     * Runs Runnables sent as EXEC_RUNNABLE messages on the looper of the thread that created it.
     * It holds the dialog only weakly, so queued messages do not keep a closed dialog alive; once
     * the dialog is collected, messages are dropped unrun.
     */
    private static class Handler extends android.os.Handler {
        private static final int EXEC_RUNNABLE = 0;

        private WeakReference<BraceletFirmwareUpgradeDialog> dialogRef;

        private Handler(BraceletFirmwareUpgradeDialog dialog) {
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            if (dialogRef.get() == null)
                return;

            switch (msg.what) {
                case EXEC_RUNNABLE:
                    ((Runnable)msg.obj).run();
                    break;
            }
        }

        public void exec(Runnable runnable) {
            obtainMessage(EXEC_RUNNABLE, runnable).sendToTarget();
        }

        public void execDelayed(Runnable runnable, long delay) {
            sendMessageDelayed(obtainMessage(EXEC_RUNNABLE, runnable), delay);
        }

        /**
         * Removes queued EXEC_RUNNABLE messages whose obj is this same runnable instance.
         */
        public void cancel(Runnable runnable) {
            removeMessages(EXEC_RUNNABLE, runnable);
        }
    }

    /**
     * Downloads the firmware off the UI thread and returns a two-element array: a Boolean success
     * flag and a message that is empty on success.
     */
    private static class DownloadFirmwareFileAsyncTask extends AsyncTask<Void, Void, Object[]> {
        private WeakReference<BraceletFirmwareUpgradeDialog> dialogRef;

        DownloadFirmwareFileAsyncTask(BraceletFirmwareUpgradeDialog dialog) {
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        protected Object[] doInBackground(Void... params) {
            if (dialogRef.get() == null)
                return new Object[] { false, "" };

            try {
                java.io.File filePath;
                SharedPreferences preferences = mContext.getSharedPreferences("bluetooth", Context.MODE_PRIVATE);

                // The three flags passed to FileDownload come from the model name saved under
                // addressName in the bluetooth preferences. The first flag is true for either of
                // two names and the other two are each true for one name; all three are false when
                // the key is missing.
                filePath = at_FtpFirmware.FileDownload(
                        "SB1326H".equalsIgnoreCase(preferences.getString("addressName", "")) ||
                                "SB1007H".equalsIgnoreCase(preferences.getString("addressName", "")),
                        "SB1007H".equalsIgnoreCase(preferences.getString("addressName", "")),
                        "SB1326HZ".equalsIgnoreCase(preferences.getString("addressName", "")));

                // A null path counts as a failed download, while an exception reports its own
                // message instead.
                if (filePath == null)
                    return new Object[] { false, "Failed to download the firmware file" };
                else
                    return new Object[] { true, "" };
            } catch (Exception e) {
                e.printStackTrace();
                return new Object[] { false, e.getMessage() };
            }
        }

        /**
         * Runs on the UI thread once the download ends and does nothing if the dialog has been
         * collected.
         */
        @Override
        protected void onPostExecute(Object[] result) {
            BraceletFirmwareUpgradeDialog dialog = dialogRef.get();
            if (dialog == null)
                return;

            if ((Boolean)result[0]) {
                Log.e("UPGRADING", "download DFU file success");
                dialog.switchDeviceToDfuMode();
            } else {
                HandlerUtils.runOnUiThread(() -> {
                    dialog.setMessage("Failed to download the firmware file");
                    // Makes the dialog cancelable so it can be closed after a failed download.
                    dialog.setCancelable(true);
                });
                Log.e("UPGRADING", "download DFU file failure: " + result[1]);
            }
        }
    }

    /**
     * Requires an active connection. Without one it shows the no-device message and dismisses
     * after two seconds; otherwise it sets isInDFU and sends the firmware-update command packet to
     * the band.
     */
    private void switchDeviceToDfuMode() {
        if (KCTBluetoothManager.getInstance().getConnectState() != KCTBluetoothManager.STATE_CONNECTED) {
            Log.e("UPGRADING", "device_not_connect");
            dismissWithDelay(mContext.getString(R.string.Firmware_No_Device), 2000);
        } else {
            Log.e("UPGRADING", "switching device to DFU mode...");
            isInDFU = true;
            KCTBluetoothManager.getInstance().sendCommand_a2d(BLEBluetoothManager.BLE_COMMAND_a2d_sendFirmwareUpdate_pack());
        }
    }
}
