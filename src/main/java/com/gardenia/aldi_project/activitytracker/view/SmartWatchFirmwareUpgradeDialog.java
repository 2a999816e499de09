package com.gardenia.aldi_project.activitytracker.view;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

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

import java.io.File;

/**
 * Firmware update screen of the smart watches (SB1326H, SB1007H), started from Settings_Wristband
 * once the user accepts a newer version: downloads the image, switches the watch into its DFU mode,
 * finds it again as "DfuTarg" and sends the image, showing the progress (the bracelet does the same
 * in BraceletFirmwareUpgradeDialog).
 */
public class SmartWatchFirmwareUpgradeDialog extends Activity {

    private static final String TAG = "SmartWatchFWUpgrade";
    private TextView messageView;
    private TextView percentageView;
    private TextView fractionView;
    private ProgressBar mProgressbar;
    private BluetoothDevice device;
    private boolean isInDFU;
    private KCTDFUServiceController dfuServiceController;
    private boolean cancelable = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_firmware_upgrade);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        messageView = (TextView) findViewById(R.id.status_message);
        percentageView = (TextView) findViewById(R.id.percentageView);
        fractionView = (TextView) findViewById(R.id.fractionView);
        mProgressbar = (ProgressBar) findViewById(R.id.firmware_progressbar);
        messageView.setText(R.string.Firmware_AT_Details);
        setCancelable(false);

        device = KCTBluetoothManager.getInstance().getConnectDevice();
        KCTBluetoothManager.getInstance().registerListener(iConnectListener);
        KCTBluetoothManager.getInstance().registerDFUProgressListener(mIDFUProgressCallback);

        Log.d(TAG, "downloading firmware file...");
        SharedPreferences preferences = getSharedPreferences("bluetooth", Context.MODE_PRIVATE);
        final boolean isWristBand20016 = "SB1007H".equalsIgnoreCase(preferences.getString("addressName", ""));
        new Thread(() -> {
            File file = null;
            try {
                file = at_FtpFirmware.FileDownload(true, isWristBand20016, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            final boolean downloaded = file != null;
            runOnUiThread(() -> {
                if (downloaded) {
                    Log.d(TAG, "download DFU file success");
                    switchDeviceToDfuMode();
                } else {
                    Log.d(TAG, "download DFU file failure");
                    messageView.setText("Failed to download the firmware file");
                    setCancelable(true);
                }
            });
        }).start();
    }

    @Override
    protected void onDestroy() {
        KCTBluetoothManager.getInstance().unregisterListener(iConnectListener);
        KCTBluetoothManager.getInstance().unregisterDFUProgressListener();
        super.onDestroy();
    }

    /** Shown as a dialog: neither Back nor a touch outside closes it while the update runs. */
    private void setCancelable(boolean flag) {
        cancelable = flag;
        setFinishOnTouchOutside(flag);
    }

    @Override
    public void onBackPressed() {
        if (cancelable)
            super.onBackPressed();
    }

    private void updateProgress(int percent) {
        mProgressbar.setMax(100);
        mProgressbar.setProgress(percent);
        percentageView.setText(percent + "%");
        fractionView.setText(percent + "/100");
    }

    private void finishWithDelay(String msg, int delay) {
        messageView.setText(msg);
        Aldi_application.getKCTService().updateNotification(msg);

        new Handler().postDelayed(() -> {
            KCTBluetoothService.isDFU = false;
            KCTBluetoothManager.getInstance().scanDevice(true);
            finish();
        }, delay);
    }

    private void switchDeviceToDfuMode() {
        if (KCTBluetoothManager.getInstance().getConnectState() != KCTBluetoothManager.STATE_CONNECTED) {
            Log.d(TAG, "device_not_connect");
            finishWithDelay(getString(R.string.Firmware_No_Device), 2000);
        } else {
            Log.d(TAG, "switching device to DFU mode...");
            isInDFU = true;
            KCTBluetoothService.isDFU = true;
            KCTBluetoothManager.getInstance().sendCommand_a2d(BLEBluetoothManager.BLE_COMMAND_a2d_sendFirmwareUpdate_pack());
        }
    }

    private IConnectListener iConnectListener = new IConnectListener() {
        @Override
        public void onConnectDevice(BluetoothDevice device) {
        }

        @Override
        public void onConnectState(int flag, int connectState) {
            if (connectState == KCTBluetoothManager.STATE_CONNECT_FAIL && KCTBluetoothService.isDFU) {
                Log.d(TAG, "scanning DFU mode device...");
                KCTBluetoothManager.getInstance().scanDevice(true);
            }
        }

        @Override
        public void onScanDevice(BluetoothLeDevice bluetoothLeDevice) {
            if (device != null && dfuServiceController == null) {
                String name = bluetoothLeDevice.getDevice().getName();
                if (name == null || !name.contains("DfuTarg"))
                    return;

                String mac = Utils.getNewMac(device.getAddress());
                if (bluetoothLeDevice.getDevice().getAddress().equals(mac)) {
                    KCTBluetoothManager.getInstance().scanDevice(false);
                    Log.d(TAG, "reconnecting to upgrade...");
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
        }

        @Override
        public void onDeviceConnected(String deviceAddress) {
        }

        @Override
        public void onDfuProcessStarting(String deviceAddress) {
        }

        @Override
        public void onDfuProcessStarted(String deviceAddress) {
            runOnUiThread(() -> updateProgress(0));
        }

        @Override
        public void onEnablingDfuMode(String deviceAddress) {
        }

        @Override
        public void onProgressChanged(String deviceAddress, int percent, float speed, float avgSpeed, int currentPart, int partsTotal) {
            runOnUiThread(() -> updateProgress(percent));
        }

        @Override
        public void onFirmwareValidating(String deviceAddress) {
        }

        @Override
        public void onDeviceDisconnecting(String deviceAddress) {
            isInDFU = false;
        }

        @Override
        public void onDeviceDisconnected(String deviceAddress) {
            isInDFU = false;
        }

        @Override
        public void onDfuCompleted(String deviceAddress) {
            Log.d(TAG, deviceAddress + ": DFU completed");
            isInDFU = false;
            dfuServiceController = null;
            runOnUiThread(() -> finishWithDelay(getString(R.string.Firmware_WristBand_Finsih), 5000));
        }

        @Override
        public void onDfuAborted(String deviceAddress) {
            isInDFU = false;
            dfuServiceController = null;
        }

        @Override
        public void onError(String deviceAddress, int error, int errorType, String message) {
            Log.d(TAG, deviceAddress + ": DFU error: " + message);
            isInDFU = false;
            dfuServiceController = null;
            runOnUiThread(() -> {
                messageView.setText(message);
                setCancelable(true);
            });
        }
    };
}
