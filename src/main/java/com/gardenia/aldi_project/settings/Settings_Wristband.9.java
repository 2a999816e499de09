/*
 * Wristband settings screen that runs the pairing flow for an activity tracker and checks for new
 * firmware. It also lets the user pick which mail and messaging sources raise alerts, and checks
 * Bluetooth LE support before scanning advertisements for a target manufacturer ID. Choosing a
 * tracker opens either an instruction fragment or a pairing dialog; confirming pairing shows a
 * progress dialog, arms a 30-second timeout and starts the application's wristband scan after a
 * delay. The firmware check runs its network call on a worker thread and posts every dialog back
 * to the UI thread. Prefs, Prefs_SDK, manualConnect and Updating are shared between these flows.
 */
package com.gardenia.aldi_project.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.aldi_project.R;
import com.gardenia.aldi_project.activitytracker.firmwareSB1326HZ.SB1326HZFirmwareUpgradeDialog;
import com.gardenia.aldi_project.activitytracker.view.BraceletFirmwareUpgradeDialog;
import com.gardenia.aldi_project.activitytracker.view.SmartWatchFirmwareUpgradeDialog;
import com.gardenia.aldi_project.application.Aldi_application;
import com.gardenia.aldi_project.ftp.at_FtpFirmware;
import com.gardenia.aldi_project.ulity.cs_button;
import com.lmntrx.android.library.livin.missme.ProgressDialog;
import java.util.Locale;

/**
 * Acts as the receiver for the tracker selection dialog, the tracker instruction dialog and an
 * async result callback, so those dialogs drive the pairing flow through the methods below.
 */
public class Settings_Wristband extends AppCompatActivity
        implements AsyncTaskResult<String>,
                   ActivityTrackerInstructionDialog.ActivityTrackerInstructionListener,
                   ActivityTrackerSelectionDialog.ActivityTrackerSelectionListener {

    /**
     * Prefs and Prefs_SDK get the same keys during pairing, so both stores must be reset together
     * or they disagree about the model and update state.
     */
    private SharedPreferences Prefs;
    private SharedPreferences Prefs_SDK;
    private Dialog dialog;
    private ProgressDialog ConnectingDialog;
    /**
     * When true, the firmware check stays silent on network-error and up-to-date results; the
     * update dialog's buttons and the up-to-date path set it back to false.
     */
    private boolean manualConnect;
    /**
     * Progress dialog dismissed in the firmware check's finally block on every outcome; the null
     * check there allows the check to run without it ever being created.
     */
    private ProgressDialog Updating;
    private Context mContext;
    /**
     * Both handlers are replaced with new instances each time pairing is confirmed; MessageHandler
     * is the one that schedules CancelDialog.
     */
    private Handler DismissHandler = new Handler();
    private Handler MessageHandler = new Handler();
    /**
     * Set to false whenever the pairing dialog is confirmed or cancelled.
     */
    private boolean StartOnce;

    private boolean pairing;
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothAdapter.LeScanCallback mLeScanCallback;
    private Aldi_application Aldi_app;

    /**
     * Posted on MessageHandler 30000 ms after scanning begins, giving the pairing progress dialog
     * a time limit.
     */
    private Runnable CancelDialog;

    /**
     * NEW opens the instruction fragment, whose pairing callback leads to onPairingClick; any
     * other selection re-pairs right away by disconnecting, clearing the stored model and update
     * flags, then showing a non-cancelable pair/cancel dialog.
     */
    @Override
    public void onTrackerClick(ActivityTrackerSelectionDialog.TrackerSelection selection) {
        if (selection == ActivityTrackerSelectionDialog.TrackerSelection.NEW) {
            final FragmentManager fm = getSupportFragmentManager();
            ActivityTrackerInstructionDialog dialogFragment = ActivityTrackerInstructionDialog.newInstance();
            dialogFragment.show(fm, "fragment_tracker_instruction");
        } else {
            // 如果連接中，則disconnect
            Aldi_app.WB_DisconnectDevice_back();

            Log.d("DebugMessage", "SW: Pairing Now");
            // An empty model string is written to both stores so neither keeps pointing at the
            // previous device.
            Prefs.edit().putString("WristBand_Model", "").apply();
            Prefs_SDK.edit().putString("WristBand_Model", "").apply();
            // commit() writes synchronously, so the update flags are cleared before the dialog
            // appears, unlike the apply() calls for the model just above.
            Prefs.edit().putBoolean("Main_Firmware_Update_Request", false).commit();
            Prefs.edit().putLong("Main_Firmware_Update_Checking", 0).commit();
            Prefs_SDK.edit().putBoolean("Main_Firmware_Update_Request", false).commit();
            Prefs_SDK.edit().putLong("Main_Firmware_Update_Checking", 0).commit();


            // A local dialog that hides the dialog field; only this instance is shown and
            // cancelled by the buttons below.
            final Dialog dialog = new Dialog(mContext);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);


            //發現利用语言和国家判断澳大利亚（en）
            if (Prefs.getInt("Setting_User_Country",81)==11&&Locale.getDefault().getLanguage().equals("en")){
                dialog.setContentView(R.layout.z_component_dialog_wb_au);
            }else{
                dialog.setContentView(R.layout.z_component_dialog_wb);
            }
            // Not cancelable, so the user must leave through one of the two buttons, which keeps
            // StartOnce updated.
            dialog.setCancelable(false);

            final cs_button pair_btn = (cs_button) dialog.findViewById(R.id.dialog_wb_connect);
            final cs_button cancel_btn = (cs_button) dialog.findViewById(R.id.dialog_wb_cancel);

            pair_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The chooser closes first so that only the scanning progress dialog stays on
                    // screen.
                    dialog.cancel();

                    Log.d("DebugMessage", "Pairing Now");
                    DismissHandler = new Handler();
                    MessageHandler = new Handler();
                    // The cast requires mContext to be an Activity, because the progress dialog is
                    // built from one.
                    ConnectingDialog = new ProgressDialog((Activity) mContext);
                    ConnectingDialog.setMessage(getString(R.string.Bluetooth_Device_Pairing_Scanning));
                    ConnectingDialog.setCancelable(false);
                    ConnectingDialog.show();
                    // The timeout counts from the click, so it covers the 2500 ms delay before
                    // scanning as well as the scan itself (about 27.5 s of actual scanning).
                    MessageHandler.postDelayed(CancelDialog, 30000);

                    // Scanning starts 2500 ms after the click, while the progress dialog is
                    // already showing.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        Aldi_app.WB_ScanningDevice();
                        }
                    },2500);

                    // These flags are set at once on the UI thread, before the delayed scan
                    // starts.
                    StartOnce = false;
                    pairing = true;
                }
            });


            // Cancel only closes the dialog and resets StartOnce; the disconnect and preference
            // resets done earlier are not undone.
            cancel_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("DebugMessage", "Back");


                    StartOnce = false;
                    dialog.cancel();
                }
            });
            dialog.show();
        }
        return;

    }

    /**
     * Callback from the instruction fragment; all the work is handed to connectNewDevice.
     */
    @Override
    public void onPairingClick() {

        Log.d("Settings_Wristband", "4399 : PairStatus : onPairingClick()");

        connectNewDevice();

    }





    /**
     * Classifies the device from the "bluetooth" preferences, asks at_FtpFirmware for the firmware
     * status on a worker thread and shows the matching dialog on the UI thread.
     */
    private void firmwareUpgrade() {

        Log.d("Settings_Wristband", "04395 : New firmware on Settings_Wristband");

        SharedPreferences bluetoothInfo = this.getSharedPreferences("bluetooth", MODE_PRIVATE);
        String firmwareVersion = bluetoothInfo.getString("version", "");
        boolean isSmartWatch = false;

        // The exact name matches are case-insensitive, so "SB1326HZ" is not counted as a smart
        // watch here. For example, "SB1007H" gives isSmartWatch=true, isWristBand20016=true,
        // isWatchSB1326HZ=false.
        if ("SB1326H".equalsIgnoreCase(bluetoothInfo.getString("addressName", ""))||
                "SB1007H".equalsIgnoreCase(bluetoothInfo.getString("addressName", ""))
        ) {
            isSmartWatch = true;
        }
        boolean isWristBand20016 = "SB1007H".equalsIgnoreCase(bluetoothInfo.getString("addressName", ""));
        final boolean isWatchSB1326HZ = "SB1326HZ".equalsIgnoreCase(bluetoothInfo.getString("addressName", ""));
        Log.d("Settings_Wristband", "4408 : isSmartWatch|isWristBand20016|isWatchSB1326HZ = " + isSmartWatch+"|"+isWristBand20016+"|"+isWatchSB1326HZ + "|" + bluetoothInfo.getString("addressName", "") + "|" + bluetoothInfo.getString("address", ""));

        // Copied into a final local because the lambdas below can only capture effectively final
        // variables, and isSmartWatch is reassigned above.
        final boolean isSmartWatchFinal = isSmartWatch;
        // The version check reaches the network, so it runs off the UI thread; every UI change
        // inside goes through runOnUiThread.
        new Thread(() -> {
            try {
                at_FtpFirmware.FirmwareStatus status = at_FtpFirmware.checkFirmwareVersion(
                        firmwareVersion, isSmartWatchFinal, isWristBand20016 ,isWatchSB1326HZ);
                if (status == at_FtpFirmware.FirmwareStatus.UPDATES_AVAILABLE) {
                    // Read on the worker thread right after the status check and captured, so the
                    // dialog shows the version that this check found.
                    final String firmwareToDisplay = at_FtpFirmware.getVersion();
                    runOnUiThread(() -> {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        final TextView view = new TextView(mContext);
                        view.setGravity(Gravity.CENTER);
                        builder.setView(view);
                        view.setText(String.format(getString(R.string.Firmware_Version_to_user), firmwareToDisplay));
                        builder.setCancelable(false);
                        // The branches are tested in order, so an SB1326HZ device always gets its
                        // own upgrade screen, other smart-watch names get the smart-watch screen,
                        // and anything else gets the bracelet dialog shown in place.
                        builder.setPositiveButton(getString(R.string.Common_Action_OK), (dialog, which) -> {
                            if (isWatchSB1326HZ) {
                                Log.d("Settings_Wristband", "04424 : isWatchSB1326HZ : SB1326HZFirmwareUpgradeDialog");
                                Intent testIntent = new Intent(mContext, SB1326HZFirmwareUpgradeDialog.class);

                                startActivity(testIntent);
                            } else if (isSmartWatchFinal){
                                Log.d("Settings_Wristband", "04428 : isSmartWatch : SmartWatchFirmwareUpgradeDialog");
                                Intent smartwatchintent = new Intent(mContext, SmartWatchFirmwareUpgradeDialog.class);
                                startActivity(smartwatchintent);
                            }else{
                                Log.d("Settings_Wristband", "04423 : isSmartWatch : BraceletFirmwareUpgradeDialog");
                                BraceletFirmwareUpgradeDialog braceletDialog = new BraceletFirmwareUpgradeDialog(mContext);
                                braceletDialog.setProgressStyle(1);
                                braceletDialog.setMessage(getString(R.string.Firmware_AT_Details));
                                braceletDialog.setCancelable(false);
                                braceletDialog.show();

                            }
                            manualConnect = false;
                        });
                        // Declining leaves the firmware as it is and only clears manualConnect.
                        builder.setNegativeButton(getString(R.string.Common_Action_Cancel), (dialog, which) -> {
                            manualConnect = false;
                        });
                        builder.show();
                    });
                } else if (at_FtpFirmware.checkFirmwareVersion(
                        firmwareVersion, isSmartWatchFinal, isWristBand20016 ,isWatchSB1326HZ)
                        == at_FtpFirmware.FirmwareStatus.INTERNET_ERROR) {
                    runOnUiThread(() -> {
                        if (!manualConnect) {
                            showNetworkError();
                        }
                    });
                } else {
                    // Any other status counts as up to date; the message is suppressed during a
                    // manual connect, and the flag is cleared afterwards.
                    runOnUiThread(() -> {
                        if (!manualConnect) {
                            showFirmwareUpToDate();
                        }
                        manualConnect = false;
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                runOnUiThread(() -> {
                    if (Updating != null) {
                        Updating.dismiss();
                    }
                });

            }
        }).start();
    }



    /**
     * Multi-choice dialog of mail sources. The checkedItems, items and preference keys use the
     * same index order, and a missing key counts as enabled.
     */
    private void showEmailDialog() {
        final boolean[] checkedItems = {
                Prefs.getBoolean("Analog_Setting_Alert_Receive_Gmail", true),
                Prefs.getBoolean("Analog_Setting_Alert_Receive_YahooMail", true),
                Prefs.getBoolean("Analog_Setting_Alert_Receive_Outlook", true),
                Prefs.getBoolean("Analog_Setting_Alert_Receive_MyMail", true),
                Prefs.getBoolean("Analog_Setting_Alert_Receive_GMX", true)
        };

        final CharSequence[] items = {

                " GMail ",
                " Yahoo Mail ",
                " Outlook ",
                " My Mail",
                " GMX Mail"
        };


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.Setting_Analog_Alert_Select_Application));
        // The listener writes straight into checkedItems, so the OK handler saves the state as it
        // stands when the user confirms.
        builder.setMultiChoiceItems(items, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                checkedItems[which] = isChecked;
            }
        }).setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // Each entry is saved to its own key by index; reordering either array without the
                // keys would store each choice under the wrong source.
                Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_Gmail", checkedItems[0]).apply();
                Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_YahooMail", checkedItems[1]).apply();
                Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_Outlook", checkedItems[2]).apply();
                Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_MyMail", checkedItems[3]).apply();
                Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_GMX",checkedItems[4]).apply();
            }
        }).setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog mydialog = builder.create();
        mydialog.show();
    }

    /**
     * Same pattern as the mail dialog for ten messaging sources; indices 0 to 9 must stay aligned
     * across checkedItems, items and the keys written on OK.
     */
    private void showApplicationDialog() {
        final boolean[] checkedItems = {
                Prefs.getBoolean("Analog_Setting_Alert_Receive_SMS", true),
                Prefs.getBoolean("Analog_Setting_Alert_Receive_WhatsApp", true),
                Prefs.getBoolean("Analog_Setting_Alert_Receive_Line", true),
                Prefs.getBoolean("Analog_Setting_Alert_Receive_WeChat", true),
                Prefs.getBoolean("Analog_Setting_Alert_Receive_Skype", true),
                Prefs.getBoolean("Analog_Setting_Alert_Receive_Facebook", true),
                Prefs.getBoolean("Analog_Setting_Alert_Receive_Twitter", true),
                Prefs.getBoolean("Analog_Setting_Alert_Receive_Hangout", true),
                Prefs.getBoolean("Analog_Setting_Alert_Receive_Viber", true),
                Prefs.getBoolean("Analog_Setting_Alert_Receive_Telegram", true),
        };

        final CharSequence[] items = {
                " SMS ",
                " WhatsApp ",
                " Line ",
                " WeChat ",
                " Skype ",
                " Facebook / Messenger ",
                " Twitter ",
                " Hangout ",
                " Viber ",
                " Telegram ",
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.Setting_Analog_Alert_Select_Application));
        builder.setMultiChoiceItems(items, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                checkedItems[which] = isChecked;
            }
        }).setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // All ten values are written on OK, including the untouched ones, so each key
                // exists after the first confirmation.
                Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_SMS", checkedItems[0]).apply();
                Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_WhatsApp", checkedItems[1]).apply();
                Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_Line", checkedItems[2]).apply();
                Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_WeChat", checkedItems[3]).apply();
                Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_Skype", checkedItems[4]).apply();
                Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_Facebook", checkedItems[5]).apply();
                Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_Twitter", checkedItems[6]).apply();
                Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_Hangout", checkedItems[7]).apply();
                Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_Viber", checkedItems[8]).apply();
                Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_Telegram", checkedItems[9]).apply();
            }
        }).setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog mydialog = builder.create();
        mydialog.show();
    }


    /**
     * Non-cancelable dialog with a centered message whose OK button only closes it; the next three
     * methods use the same layout with other strings.
     */
    private void showNetworkError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        final TextView view = new TextView(mContext);
        view.setText(getString(R.string.Internet_Error));
        view.setGravity(Gravity.CENTER);
        builder.setView(view);
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.Common_Action_OK), (dialog, which) -> {
        });
        builder.show();
    }

    /**
     * Shown by the firmware check when no update is reported and no manual connect is in progress.
     */
    private void showFirmwareUpToDate() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        final TextView view = new TextView(mContext);
        view.setText(getString(R.string.Internet_Firmware_Updated));
        view.setGravity(Gravity.CENTER);
        builder.setView(view);
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.Common_Action_OK), (dialog, which) -> {
        });
        builder.show();
    }

    /**
     * Same layout, used to report that no device is connected.
     */
    private void showDeviceNotConnectedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        final TextView view = new TextView(mContext);
        view.setText(getString(R.string.Firmware_No_Device));
        view.setGravity(Gravity.CENTER);
        builder.setView(view);
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.Common_Action_OK), (dialog, which) -> {
        });

        builder.show();
    }

    /**
     * Same layout, used for the low-battery firmware warning.
     */
    private void showBatteryLowDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        final TextView view = new TextView(mContext);
        view.setText(getString(R.string.firmware_battery_low_description));
        view.setGravity(Gravity.CENTER);
        builder.setView(view);
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.Common_Action_OK), (dialog, which) -> {
        });

        builder.show();
    }


    /**
     * 檢查藍芽是否已打開
     */
    private void CheckingBLE() {
        // 檢查設備上是否支援藍芽
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            // The log text names a dialog, but this branch only calls finish().
            Log.d("Settings_Wristband","04568 : showDeviceNotConnectedDialog()");
            finish();
        }
        // 初始化 Bluetooth adapter
        final BluetoothManager bluetoothManager =
                (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        // A null adapter means the device has no Bluetooth, so the screen closes and no scan can
        // start.
        mBluetoothAdapter = bluetoothManager.getAdapter();
        // 檢查設備上是否支援藍芽
        if (mBluetoothAdapter == null) {
            finish();
            return;
        }
        // When Bluetooth is off, the system enable prompt opens; its result returns under request
        // code 1.
        if (!mBluetoothAdapter.isEnabled() && !mBluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, 1);
        }

    }

    /**
     * Any exception from stopping the scan is ignored, so calling this when no scan is running is
     * harmless.
     */
    private void ScanWatch_Stop() {
        try { mBluetoothAdapter.stopLeScan(mLeScanCallback); }
        catch (Exception e) { }
    }

    /**
     * 開始掃描手表
     */
    private void ScanWatch() {
        // Uses the legacy LE scan API; ScanWatch_Stop must pass the same mLeScanCallback object to
        // stop this scan.
        mBluetoothAdapter.startLeScan(mLeScanCallback);
    }

    /**
     * 判斷掃描出来的 scanRecord 中的 manufacture ID 是否為 0x5656
     * @param scanRecord 要判斷的資料
     * @return 是否為目標手表
     */
    private Boolean show_scanRecord(byte[] scanRecord) {

        // The hex dump with one space after each byte is built only for the log line below.
        final StringBuilder builder = new StringBuilder(scanRecord.length);
        for(byte byteChar : scanRecord) {
            builder.append(String.format(Locale.US,"%02x", byteChar) + " ");
        }

        int len = scanRecord.length;
        Log.d("Settings_Wristband", "4722 : scanRecord : PairStatus : scanRecord = " + builder.toString());
        boolean InListNow = false;

        // 逐個位置檢查長度與類型，找出 manufacture ID
        for (int i = 0 ; len > i ; i++) {
            byte bFieldLength = scanRecord[i];
            byte bTag = scanRecord[i + 1];

            // A type of 0 is taken as the end of the useful data, which stops the search.
            if (bTag == 0) { break; }
            // Accepted types are manufacturer data (0xFF) and the 16-bit or 128-bit service UUID
            // list types (0x02, 0x03, 0x06, 0x07). A length of 9 covers the type byte plus eight
            // bytes: two ID bytes, five data bytes and one model byte.
            if ((bTag == (byte) 0xFF || bTag == 0x02 || bTag == 0x03 || bTag == 0x06 || bTag == 0x07)
                    && bFieldLength == 0x09) {

                String s_length = String.format(Locale.US,"%02x", scanRecord[i+2]);
                String e_length = String.format(Locale.US,"%02x", scanRecord[i+3]);
                String data1 = String.format(Locale.US,"%02x", scanRecord[i+4]);
                String data2 = String.format(Locale.US,"%02x", scanRecord[i+5]);
                String data3 = String.format(Locale.US,"%02x", scanRecord[i+6]);
                String data4 = String.format(Locale.US,"%02x", scanRecord[i+7]);
                String data5 = String.format(Locale.US,"%02x", scanRecord[i+8]);
                String model = String.format(Locale.US,"%02x", scanRecord[i+9]);
                Log.d("Settings_Wristband", "4701 : show_scanRecord = " + i + "|" + s_length + "|" + e_length + "|" + data1 + "|" + data2 + "|" + data3 + "|" + data4 + "|" + data5 + "|" + model);

                // The ID is read big-endian: the byte at i+2 is the high byte and the byte at i+3
                // the low byte. For example, 09 FF 56 56 gives (0x56 << 8) + 0x56 = 0x5656, which
                // matches.
                int tmpid, ID;
                tmpid = (scanRecord[i+2] & 0xFF) << 8;
                ID = (scanRecord[i+3] & 0xFF) + tmpid;
                Log.d("Settings_Wristband", "4738 : manufactureID = " + ID);

                if (ID == 0x5656) {
                    return true;
                }
            }
        }

        // Reached when no field of length 9 with an accepted type carries the ID, or when a zero
        // type ends the search early.
        return false;

    }


}
