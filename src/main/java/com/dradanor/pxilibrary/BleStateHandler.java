/*
 * Turns Android GATT callbacks for one OTA connection into steps of the firmware update. On
 * connect it starts service discovery. In onServicesDiscovered it finds the configured OTA service
 * and characteristic through the PxiBleOTAhelper singleton, hands them with the GATT and UI
 * handler to PxiBleOTAexecuter, and requests a 512-byte MTU. onMtuChanged then posts the OTA run
 * onto a private background looper. Device notifications, connection loss and read/write results
 * are shared through static fields in IPCConstant. setUIhadler must be called before connecting,
 * because the connect, discovery, disconnect and failure paths all post Messages to that handler.
 */
package com.dradanor.pxilibrary;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import java.util.List;

public class BleStateHandler extends BluetoothGattCallback {


  private final String TAG = "BleStateHandler ";
  private Context context;
  private Handler uiHadler;
  private Handler workHandler;
  private HandlerThread handlerThread;
  private BluetoothGatt bluetoothGatt;
  private long id =0;
  private PxiBleOTAexecuter pxiBleOTAexecuter;


  /**
   * Starts a dedicated HandlerThread whose looper runs the OTA work posted from onMtuChanged, so
   * those steps run off the thread that delivers GATT callbacks.
   */
  public BleStateHandler() {
    handlerThread = new HandlerThread("HandlerThread");
    handlerThread.start();
    workHandler = new Handler(handlerThread.getLooper());
    pxiBleOTAexecuter = new PxiBleOTAexecuter();

  }

  public void setUIhadler(Handler handler) {
    this.uiHadler = handler;
  }

  public void setContext(Context context) {
    this.context = context;
  }

  @Override
  public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
    super.onCharacteristicChanged(gatt, characteristic);
    Log.d(TAG, "onCharacteristicChanged");
    byte[] notify_data = characteristic.getValue();
    // The first byte is the command the device is answering, so the value must hold at least one
    // byte, and three for a CMD_FW_WRITE reply; unlisted opcodes are ignored.
    byte first_byte = notify_data[0];
    switch (first_byte) {
      case IPCConstant.CMD_FW_CREATE:
        // Only sets the shared flag; nothing in this class clears it, so whatever reads it must
        // reset it before waiting for the next notification.
        IPCConstant.notify_obj_create = true;
        Log.d(TAG, "notify_obj_create");
        break;
      case IPCConstant.CMD_FW_UPGRADE:
        IPCConstant.notify_upgrade = true;
        Log.d(TAG, "notify_upgrade");
        break;
      case IPCConstant.CMD_FW_WRITE: {
        // little-endian CRC reported by the device
        IPCConstant.crc = (short) (notify_data[1] & 0xff);
        // Example: a notification of 0x17 0x34 0x12 gives crc 0x1234; a high byte of 0x80 or more
        // makes the stored short negative.
        IPCConstant.crc = (short) (IPCConstant.crc | (notify_data[2] & 0xff) << 8);
        IPCConstant.notify_prn = true;
        Log.d(TAG, "notify_prn");
      }
      break;
    }
  }


  @Override
  public void onConnectionStateChange(final BluetoothGatt gatt, int status, int newState) {
    super.onConnectionStateChange(gatt, status, newState);

    String deviceAddress = gatt.getDevice().getName();
    // After connecting, the next step only arrives through onServicesDiscovered, which
    // discoverServices triggers.
    if (newState == BluetoothProfile.STATE_CONNECTED) {

      Log.d(TAG, "0083 : STATE_CONNECTED " + id);
      deviceAddress = gatt.getDevice().getAddress();
      updateInfoLineTitle(IPCConstant.UI_BLE_STATUS_TEXT_CONNECTED);

      gatt.discoverServices();
    }

    if (newState == BluetoothProfile.STATE_DISCONNECTED) {

      Log.d(TAG, "0099 : STATE_DISCONNECTED " + id + "   " + IPCConstant.reconnect);
      // Without the reconnect flag, the client is closed and the scan button reset; with it, the
      // device address is saved for the UI's reconnect command and the GATT stays open.
      if (!IPCConstant.reconnect) {
        gatt.close();
        updateInfoLineTitle(IPCConstant.UI_BLE_STATUS_TEXT_DISCONNECTED);
        uiHadler.sendEmptyMessage(IPCConstant.UI_CMD_SCAN_BTN_UNCHECK);
      } else {

        IPCConstant.address = gatt.getDevice().getAddress();
        uiHadler.sendEmptyMessage(IPCConstant.UI_CMD_RECONNECT);


      }
      // Every disconnect marks a retransmit as pending; onMtuChanged clears it once a new link
      // reaches MTU negotiation.
      IPCConstant.ota_retransmit = true;

      pxiBleOTAexecuter.stoptCountTransimitTime();
      uiHadler.sendEmptyMessage(IPCConstant.UI_CMD_DEVICE_CLICK_RESPONSED);


    }
  }

  @Override
  public void onServicesDiscovered(BluetoothGatt gatt, int status) {
    super.onServicesDiscovered(gatt, status);
    for (BluetoothGattService service : gatt.getServices()) {
      Log.d(TAG, "0122 : " + service.getUuid().toString());
      // Both UUIDs are rebuilt from the helper's 16-bit strings on every check, so the helper must
      // be configured before discovery finishes.
      if (PxiBleOTAhelper.getInstance().getOTA128bitServiceUUID().equals(service.getUuid())) {
        Log.d(TAG, "0125 : Find Service : " + service.getUuid());
        List<BluetoothGattCharacteristic> characteristiclist = service.getCharacteristics();
        for (BluetoothGattCharacteristic character : characteristiclist) {
          Log.d(TAG, "0129 : Character UUID : " + character.getUuid());
          if (PxiBleOTAhelper.getInstance().getOTA128bitchracteristicUUID().equals(character.getUuid())) {
            pxiBleOTAexecuter.setPxiOTAcharacteristic(character);
            pxiBleOTAexecuter.setOTAgatt(gatt);
            pxiBleOTAexecuter.setUIhandler(uiHadler);
            Log.d(TAG, "0137 : Find Characteristics");
            updateInfoLineTitle(IPCConstant.UI_BLE_STATUS_TEXT_FIND_SERVICE);
            uiHadler.sendEmptyMessage(IPCConstant.UI_CMD_SCAN_BTN_UNCHECK);
            // OTA only starts from onMtuChanged, so if no matching service and characteristic is
            // found, no MTU request is made and the update never begins.
            gatt.requestMtu(512);
            break;
          }
        }
        // Stops at the first matching service even when it lacks the OTA characteristic.
        break;
      }
    }
  }

  @Override
  public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
    super.onCharacteristicRead(gatt, characteristic, status);
    // The status goes to the executer before the check, so it sees failures as well; a failed read
    // then disconnects, which leads into the disconnect branch of onConnectionStateChange.
    pxiBleOTAexecuter.setGattReadStatus(status);
    if (status != BluetoothGatt.GATT_SUCCESS) {
      Log.d(TAG, "0159 : read fail" + status);
      updateInfoContentOnUI("Characteristic Read Fail: " + status);
      gatt.disconnect();
    }
  }

  @Override
  public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
    super.onCharacteristicWrite(gatt, characteristic, status);
    // As with reads, the executer receives every status, and a failure ends the connection.
    pxiBleOTAexecuter.setGattWriteStatus(status);
    if (status != BluetoothGatt.GATT_SUCCESS) {
      Log.d(TAG, "0174 : write fail : " + status);
      updateInfoContentOnUI("Characteristic Write Fail: " + status);
      gatt.disconnect();
    }
  }


  @Override
  public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
    super.onMtuChanged(gatt, mtu, status);
    Log.d(TAG, "0186 : onMtuChanged : " + mtu);
    // The granted mtu and the status are only logged; the OTA run starts whatever the negotiation
    // result.
    IPCConstant.ota_retransmit = false;
    workHandler.post(new Runnable() {
      @Override
      public void run() {


        // The version check runs first on the worker thread; if reconnect is set when it returns,
        // the transfer timer and tasks are skipped.
        pxiBleOTAexecuter.ota_version_check();

        if (IPCConstant.reconnect) {
          return;
        }

        pxiBleOTAexecuter.startCountTransimitTime();

        // The old flow always runs task(); the new flow runs task2() only when spec_check_result
        // is 1, and otherwise nothing further runs even though the timer has started.
        if (!IPCConstant.OTA_New_Flow) {

          Log.d(TAG, "0201 : onMtuChanged : task()");
          pxiBleOTAexecuter.task();
        } else {

          if (IPCConstant.spec_check_result == 1) {
            Log.d(TAG, "0206 : onMtuChanged : task2()");
            pxiBleOTAexecuter.task2();
          }

        }
      }


    });

  }

  @Override
  public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
    super.onDescriptorWrite(gatt, descriptor, status);
    Log.d(TAG, "0212 : onDescriptorWrite" + status);
    // Marks the descriptor write as done whatever the status, including failures.
    if (!IPCConstant.descriptor_write_done) {
      IPCConstant.descriptor_write_done = true;
    }
  }

  @Override
  public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
    super.onDescriptorRead(gatt, descriptor, status);
  }

  /**
   * Sends the text as a UI_CMD_UPDATE_OTA_STEP message with the string in obj.
   */
  private void updateInfoLineTitle(String sting) {
    Log.d(TAG, "0224 : updateInfoLineTitle : " + sting);
    Message message = new Message();
    message.what = IPCConstant.UI_CMD_UPDATE_OTA_STEP;
    message.obj = sting;
    uiHadler.sendMessage(message);
  }

  /**
   * Sends error text as UI_CMD_UPDATE_ERROR_MSG, which the read and write failure paths use.
   */
  private void updateInfoContentOnUI(String mstring) {
    Message message = new Message();
    message.what = IPCConstant.UI_CMD_UPDATE_ERROR_MSG;
    message.obj = mstring;
    uiHadler.sendMessage(message);
  }

  /**
   * Carries timer text as UI_CMD_UPDATE_TIMER_COUNTE for the UI handler.
   */
  private void updateInfoTimerCountOnUI(String text) {
    Message message = new Message();
    message.what = IPCConstant.UI_CMD_UPDATE_TIMER_COUNTE;
    message.obj = text;
    uiHadler.sendMessage(message);
  }



}
