/*
 * Runs a BLE firmware update by exchanging commands with a device over a single GATT
 * characteristic and reporting progress to a UI Handler. Each command is written with
 * writeCharacteristic, which blocks until setGattWriteStatus stores GATT_SUCCESS; the reply is
 * then fetched with readCharacteristic, which blocks the same way on setGattReadStatus, and
 * checked for the echoed command byte and a zero status. task runs the older sequence: init, MTU
 * query, erase, connection update, address set, chunked fast write, upgrade and reset. task2 runs
 * the object-based sequence and needs ota_version_check to have run first, because it reads the
 * offset, object size, chunk size, PRN threshold and checksum that the new-init reply stores in
 * IPCConstant. Both flows wait on IPCConstant flags and give up a wait when
 * IPCConstant.ota_retransmit is set. setUIhandler, setOTAgatt and setPxiOTAcharacteristic must be
 * called before any command or UI update, because those fields are used without null checks.
 */
package com.dradanor.pxilibrary;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * 模块名称: OTA操作指令
 */
public class PxiBleOTAexecuter {
    private final static String TAG = "";

    // OTA command
    private static final byte CMD_FW_SECTOR_ERASE = 0x19;
    private static final byte CMD_FW_ERASE = 0x16;
    private static final byte CMD_FW_INIT = 0x10;
    private static final byte CMD_FW_ADDR_SET = 0x11;
    private static final byte CMD_FW_WRITE = 0x17;
    private static final byte CMD_FW_UPGRADE = 0x18;
    /**
     * The reply to this command is laid out differently from the others: its status byte is at
     * index 5 and the two bytes before it carry the ATT MTU.
     */
    private static final byte CMD_GET_MTU = 0x24;
    private static final byte CMD_CONNECTION_UPDATE = 0x21;

    private static final byte CMD_FW_FAST_WRITE_SET = 0x20;

    private static final byte CMD_FW_OBJECT_CREATE = 0x25;

    private static final byte CMD_FW_INIT_NEW = 0x27;

    private static final byte CMD_FW_OBJECT_INFO = 0x23;


    /**
     * Daemon timer that posts elapsed OTA time to the UI once per second; a cancelled Timer cannot
     * be restarted, so each start builds a new one.
     */
    private Timer counterTimer;


    /**
     * 描述 :start count ota time
     */
    public void startCountTransimitTime() {
        // Stop the previous timer before calling this again, otherwise the earlier timer keeps
        // posting its own count alongside the new one.
        counterTimer = new Timer(true);
        // The first tick comes after 50 ms and later ticks follow every 1000 ms, so each tick
        // counts as one elapsed second.
        counterTimer.schedule(new TransimitTimeCountTask(), 50, 1000);
    }

    /**
     * 描述 :stop count ota time
     */
    public void stoptCountTransimitTime() {
        if (counterTimer != null) {
            counterTimer.cancel();
        }
    }

    /**
     * A new task is created on each start, so its count begins again at zero.
     */
    private class TransimitTimeCountTask extends TimerTask {
        volatile int count = 0;

        @Override
        public void run() {
            count += 1;
            // The count is split into minutes and seconds: after 125 ticks the seconds value is
            // 125 % 60 = 5 and the minutes value is 125 / 60 = 2, and the two are joined as
            // minutes:seconds.
            String second = String.format("", (count % 60));
            String minute = String.format("", (count / 60));
            updateInfoTimerCountOnUI(minute + ":" + second);
        }
    }


    /**
     * Every UI update method sends through this Handler, so the messages are handled on the
     * Handler's thread while the OTA steps keep running on the calling thread.
     */
    private Handler mUIhandler;

    public void setUIhandler(Handler mHandler) {
        this.mUIhandler = mHandler;
    }

    //gatt 哪种操作完成，通知是否成功
    private volatile int writeStatus = BluetoothGatt.GATT_FAILURE;

    /**
     * Holds the latest read status, or 3 once it has been consumed; only GATT_SUCCESS releases
     * checkGattReadIsSuccess.
     */
    private volatile int readStatus = BluetoothGatt.GATT_FAILURE;
    /**
     * Updated only by the CMD_GET_MTU reply in checkOTAsetp and used by startFastWriteFlash to
     * size its chunks.
     */
    private int att_mtu_size = 23;  // att mtu size default is 23
    private BluetoothGatt pxiDeviceBluetoothGatt = null;
    private BluetoothGattCharacteristic pxiOTAgattCharacteristic;

    /**
     * When nonzero, task erases sectors from this address instead of the whole flash, and uses it
     * as the start address for the fast write.
     */
    private int break_address = 0;

    /**
     * checkGattWriteIsSuccess spins until this stores GATT_SUCCESS, and then consumes the value by
     * resetting it.
     */
    public void setGattWriteStatus(int status) {
        writeStatus = status;
    }

    public void setGattReadStatus(int status) {
        Log.d(TAG, "set read status:" + status);
        readStatus = status;
    }

    /**
     * 3 is not GATT_SUCCESS (which is 0), so the next write wait blocks until a new status is
     * stored instead of reusing an old success.
     */
    public void resetGattWriteStatus() {
        writeStatus = 3;
    }

    public void resetGattReadStatus() {
        readStatus = 3;
    }

    private int getGattReadStatus() {
        return readStatus;
    }

    private int getGattWriteStatus() {
        return writeStatus;
    }

    /**
     * Busy-waits with no timeout. It returns only on a stored success or when ota_retransmit is
     * set. An interrupt is logged and the loop keeps polling. The old flow polls at the helper's
     * write-check delay and the new flow polls every 1 ms.
     */
    private void checkGattWriteIsSuccess() {
        while (true) {
            try {
                if (getGattWriteStatus() == BluetoothGatt.GATT_SUCCESS) {
                    this.resetGattWriteStatus();
                    break;
                }
                if (IPCConstant.ota_retransmit) break; // the link dropped: no write status comes

                if (!IPCConstant.OTA_New_Flow) {
                    Thread.sleep(PxiBleOTAhelper.getInstance().getWriteCheckDelay());
                } else {
                    Thread.sleep(1);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Works like the write wait, but it polls the read status and the old flow sleeps a fixed 20
     * ms between checks.
     */
    private void checkGattReadIsSuccess() {
        while (true) {
            try {
                if (getGattReadStatus() == BluetoothGatt.GATT_SUCCESS) {
                    this.resetGattReadStatus();
                    break;
                }
                if (IPCConstant.ota_retransmit) break; // the link dropped: no read status comes

                if (!IPCConstant.OTA_New_Flow) {
                    Thread.sleep(20);
                } else {
                    Thread.sleep(1);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void setPxiOTAcharacteristic(BluetoothGattCharacteristic gattCharacteristic) {
        this.pxiOTAgattCharacteristic = gattCharacteristic;
    }

    public void setOTAgatt(BluetoothGatt gatt) {
        this.pxiDeviceBluetoothGatt = gatt;
    }


    /**
     * Every command and data chunk goes through here: store the bytes on the characteristic, queue
     * the write, then block until the write status arrives. On refusal it returns without waiting
     * and callers carry on to their read, which by then faces a disconnecting link.
     */
    private void writeCharacteristic(byte[] data) {
        pxiOTAgattCharacteristic.setValue(data);

        if (!pxiDeviceBluetoothGatt.writeCharacteristic(pxiOTAgattCharacteristic)) {
            Log.d(TAG, "0154: writeCharacteristic : #####################" + Arrays.toString(data));
            // the stack did not take the write, so no write status comes: end the OTA
            updateInfoContentOnUI(IPCConstant.PXI_OTA_FAILURE_TEXT_WRITE_ERROR);
            pxiDeviceBluetoothGatt.disconnect();
            return;
        }
        this.checkGattWriteIsSuccess();
    }

    /**
     * @return 当前读到的值
     */
    public byte[] readCharacteristic() {
        // Queues a read and blocks until the read status arrives. On refusal it returns an empty
        // array, which checkOTAsetp and check_OTA_version reject because it is shorter than 3
        // bytes.
        if (!pxiDeviceBluetoothGatt.readCharacteristic(pxiOTAgattCharacteristic)) {
            // the stack did not take the read, so no read status comes: end the OTA with no reply
            updateInfoContentOnUI("Characteristic Read Fail");
            pxiDeviceBluetoothGatt.disconnect();
            return new byte[0];
        }
        this.checkGattReadIsSuccess();

        // If the wait ended because ota_retransmit was set, this returns whatever value the
        // characteristic still holds.
        byte[] arr = pxiOTAgattCharacteristic.getValue();
        Log.d(TAG, " 0168 : data from device arr: " + Arrays.toString(arr));
        return arr;
    }

    /**
     * Parses the new-init reply. It needs at least 3 bytes, and byte 2 must echo the command. For
     * CMD_FW_INIT_NEW with at least 18 bytes and spec version bytes 0 and 1 at indices 3 and 4, it
     * switches to the new flow and reads little-endian fields: offset at 5–6, checksum at 7–8, max
     * object size at 9–12, chunk size at 13–14, PRN threshold at 15–16, and the check result at
     * 17.
     */
    private boolean check_OTA_version(byte[] valueArr, byte cmd) {
        boolean result;
        if (valueArr == null || valueArr.length < 3) {
            return false;
        }
        // The echo check alone sets the value returned on the success path; the reconnect and
        // failure branches return false whatever the echo was.
        result = valueArr[2] == cmd;
        //初始化状态恢复
        updateInfoContentOnUI(" ");

        if (cmd == CMD_FW_INIT_NEW) {
            if (valueArr.length > 17 && (valueArr[3] == 0) && (valueArr[4] == 1))//spec version
            {
                IPCConstant.OTA_New_Flow = true;
                // Fields are combined low byte first, so bytes 5 = 0x02 and 6 = 0x00 give offset
                // 2, which task2 multiplies by max_object_size to find the resume address.
                IPCConstant.offset = (short) (Util.getUint8((short) valueArr[6]) << 8 | Util.getUint8((short) valueArr[5]));
                IPCConstant.crc = (short) (Util.getUint8((short) valueArr[8]) << 8 | Util.getUint8((short) valueArr[7]));
                IPCConstant.max_object_size = (Util.getUint8((short) valueArr[12]) << 24 | Util.getUint8((short) valueArr[11]) << 16 | Util.getUint8((short) valueArr[10]) << 8 | Util.getUint8((short) valueArr[9]));
                IPCConstant.mtu_size = (short) (Util.getUint8((short) valueArr[14]) << 8 | Util.getUint8((short) valueArr[13]));
                // The running checksum carries on from the sum saved at the end of the last
                // finished object, so a resumed transfer keeps one total across sessions.
                IPCConstant.crc_current = IPCConstant.crc_last_object;
                IPCConstant._prn_threshold = (short) (Util.getUint8((short) valueArr[16]) << 8 | Util.getUint8((short) valueArr[15]));
                IPCConstant.spec_check_result = (byte) Util.getUint8((short) valueArr[17]);

                boolean version_check = PxiBleOTAhelper.getInstance().isEnableVersionCheck();
                Log.d(TAG, "version_check: " + version_check);
                // Result 1 continues. Result 5 with version checking off and a nonzero target is
                // treated as 1. Result 4, or 5 with checking off and target 0, takes the reconnect
                // path. Results 2, 3 and 5 disconnect. Any other value falls through to enabling
                // notifications.
                if ((IPCConstant.spec_check_result == 1) ||
                        ((!version_check && PxiBleOTAhelper.getInstance().getOtaTarget() != 0x00) && (IPCConstant.spec_check_result == 5)))
                {
                    IPCConstant.reconnect = false;
                    IPCConstant.spec_check_result = 1; //set for ota master
                } else if ((IPCConstant.spec_check_result == 4) ||
                        ((!version_check && PxiBleOTAhelper.getInstance().getOtaTarget() == 0x00) && (IPCConstant.spec_check_result == 5)))   // Reconnection
                {
                    IPCConstant.reconnect = true;
                    pxiOTAgattCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                    // Sends one acknowledged write, records the result as 4, marks reconnect and
                    // returns false, so ota_version_check stops here.
                    writeCharacteristic(new byte[]{});
                    IPCConstant.spec_check_result = 4; //set for ota master
                    return false;
                } else if (IPCConstant.spec_check_result == 2) //out of bounds
                {
                    IPCConstant.reconnect = false;
                    updateInfoContentOnUI("OTA FW out of bounds ");
                    pxiDeviceBluetoothGatt.disconnect();
                    return false;
                } else if (IPCConstant.spec_check_result == 3) //OTA process illegal
                {
                    IPCConstant.reconnect = false;
                    updateInfoContentOnUI("OTA process illegal ");
                    pxiDeviceBluetoothGatt.disconnect();
                    return false;
                } else if (IPCConstant.spec_check_result == 5) //check version fail
                {
                    IPCConstant.reconnect = false;
                    updateInfoContentOnUI("check version fail ");
                    pxiDeviceBluetoothGatt.disconnect();
                    return false;
                }

                // Notifications are enabled locally and on the device's descriptor; task2 depends
                // on the flags they raise (object created, PRN, upgrade).
                pxiDeviceBluetoothGatt.setCharacteristicNotification(pxiOTAgattCharacteristic, true);
                BluetoothGattDescriptor descriptor = pxiOTAgattCharacteristic.getDescriptor(UUID.fromString(""));
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                if (!pxiDeviceBluetoothGatt.writeDescriptor(descriptor)) {
                    // the stack did not take the write, so no descriptor status comes: end the OTA
                    updateInfoContentOnUI(IPCConstant.PXI_OTA_FAILURE_TEXT_WRITE_ERROR);
                    pxiDeviceBluetoothGatt.disconnect();
                }

                // Waits for descriptor_write_done or a dropped link, then clears the flag so the
                // next descriptor write is awaited afresh.
                while (!(IPCConstant.descriptor_write_done) && !IPCConstant.ota_retransmit) {
                    try {
                        Thread.sleep(1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                IPCConstant.descriptor_write_done = false;
            } else {
                // A reply without the expected spec version, or shorter than 18 bytes, keeps the
                // old flow.
                IPCConstant.OTA_New_Flow = false;
            }

        }

        return result;
    }

    /**
     * Accepts a reply when it echoes the command at index 2 and has a zero status: at index 3 for
     * most commands, at index 5 for CMD_GET_MTU. A failed MTU query only falls back to 23. Any
     * other failure posts the matching error text and disconnects; commands missing from the
     * switch, such as sector erase, disconnect with no text.
     */
    private boolean checkOTAsetp(byte[] valueArr, byte cmd) {
        boolean result;
        int len = valueArr.length;
        if (len < 3) {
            result = false;
        } else {
            if (cmd == CMD_GET_MTU) {
                result = len > 5 && valueArr[2] == cmd && valueArr[5] == 0;
            } else {
                result = len > 3 && valueArr[2] == cmd && valueArr[3] == 0;
            }
        }

        if (cmd == CMD_GET_MTU) {
            if (result) {
                // The MTU is little-endian at indices 3–4: a reply of [.., .., 0x24, 0xF7, 0x00,
                // 0x00] gives 247 with status 0.
                att_mtu_size = ((valueArr[4] & 0xFF) << 8) | (valueArr[3] & 0xFF);
            } else {
                att_mtu_size = 23; // 默认设置为23
            }

            Log.d(TAG, "" + att_mtu_size);

            return result;
        }
        if (!result) {
            switch (cmd) {
                case CMD_FW_INIT:
                    updateInfoContentOnUI(IPCConstant.PXI_OTA_FAILURE_TEXT_OTA_INIT);
                    break;
                case CMD_FW_INIT_NEW:
                    updateInfoContentOnUI(IPCConstant.PXI_OTA_FAILURE_TEXT_OTA_INIT_NEW);
                    break;
                case CMD_FW_ERASE:
                    updateInfoContentOnUI(IPCConstant.PXI_OTA_FAILURE_TEXT_OTA_FLASH_ERASE);
                    break;
                case CMD_FW_ADDR_SET:
                    updateInfoContentOnUI(IPCConstant.PXI_OTA_FAILURE_TEXT_OTA_SET_FW_INFO);
                    break;
                case CMD_FW_FAST_WRITE_SET:
                    updateInfoContentOnUI(IPCConstant.PXI_OTA_FAILURE_TEXT_OTA_SET_FW_INFO);
                    break;
                case CMD_FW_WRITE:
                    updateInfoContentOnUI(IPCConstant.PXI_OTA_FAILURE_TEXT_OTA_FW_WRITE);
                    Log.d(TAG, "");
                    break;
                case CMD_FW_UPGRADE:
                    updateInfoContentOnUI(IPCConstant.PXI_OTA_FAILURE_TEXT_OTA_FW_UPGRADE);
                    break;
                case CMD_CONNECTION_UPDATE:
                    updateInfoContentOnUI(IPCConstant.PXI_OTA_FAILURE_TEXT_OTA_CONNECION_UPDATE);
                    break;
            }
            pxiDeviceBluetoothGatt.disconnect();
        }
        return result;
    }

    /**
     * Sends the two-byte init command with a zero second byte, then judges the reply by the init
     * status.
     */
    private boolean initOTA() {
        byte[] arr = new byte[2];

        arr[0] = CMD_FW_INIT;

        writeCharacteristic(arr);
        byte[] valueArr = readCharacteristic();
        Log.d(TAG, "initOTA read data:" + Arrays.toString(valueArr));

        return checkOTAsetp(valueArr, CMD_FW_INIT);
    }

    /**
     * Builds a 16-byte packet: the command, the file size little-endian in bytes 1–4, the target
     * in byte 5, and the version text from byte 6. For a size of 0x00012345, bytes 1–4 are 0x45,
     * 0x23, 0x01, 0x00.
     */
    private boolean initOTAnew() {
        Log.d(TAG, "0413 : initOTAnew");
        byte[] arr = new byte[16];

        int len = PxiBleOTAhelper.getInstance().getSourceFileSize();
        // An acknowledged write, so the write status arrives before the reply is read.
        pxiOTAgattCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        arr[0] = CMD_FW_INIT_NEW;
        arr[1] = (byte) (len & 0xFF);       //data length
        arr[2] = (byte) ((len >> 8) & 0xFF);
        arr[3] = (byte) ((len >> 16) & 0xFF);
        arr[4] = (byte) ((len >> 24) & 0xFF);
        arr[5] = (byte) PxiBleOTAhelper.getInstance().getOtaTarget();

        // The copy length is the string's char count, so the version must be at most ten
        // single-byte characters to fit in bytes 6–15; otherwise arraycopy throws.
        System.arraycopy(PxiBleOTAhelper.getInstance().getOtaFileVersion().getBytes(), 0, arr, 6, PxiBleOTAhelper.getInstance().getOtaFileVersion().length());
        writeCharacteristic(arr);
        byte[] valueArr = readCharacteristic();
        Log.d(TAG, "0439 : initOTAnew : initOTAnew read data:" + Arrays.toString(valueArr));

        return check_OTA_version(valueArr, CMD_FW_INIT_NEW);
    }

    /**
     * Returns true unless the device reports a version that the file version does not exceed. A
     * reply shorter than 9 bytes, or one whose five bytes from index 4 are not in the form d.d.d,
     * also gives true.
     */
    private boolean OTAGetInfo() {
        byte[] arr = new byte[1];
        byte[] tmp = new byte[5];
        String fileVer = PxiBleOTAhelper.getInstance().getOtaFileVersion();
        pxiOTAgattCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        arr[0] = CMD_FW_OBJECT_INFO;
        writeCharacteristic(arr);
        byte[] valueArr = readCharacteristic();
        Log.d(TAG, "OTAGetInfo:" + Arrays.toString(valueArr));
        if (valueArr == null || valueArr.length < 9) {
            return true;
        }
        System.arraycopy(valueArr, 4, tmp, 0, 5);
        Log.d(TAG, "TargetVersion:" + Arrays.toString(tmp) + "fileversion" + fileVer);
        // Decoded with the platform default charset.
        String tmp_s = new String(tmp);
        Log.d(TAG, "TargetVersion_s:" + tmp_s + "result:" + fileVer.compareTo(tmp_s));
        if (tmp[1] == '.' && tmp[3] == '.') {
            // Plain string ordering: "1.2.4" against "1.2.3" compares greater, so the result is
            // true; an equal version gives false.
            return fileVer.compareTo(tmp_s) > 0;
        } else {
            return true;
        }
    }

    private byte currentExecuteOTAcommand = 0;

    /**
     * Writes the create command, then spins until notify_obj_create or ota_retransmit is set, and
     * clears the flag so the next object waits again. It returns true in every case, and DataLen
     * appears only in the log.
     */
    private boolean OTACreate(int DataLen) {
        Log.d(TAG, "index: " + DataLen + " IPCConstant.max_object_size: " + IPCConstant.max_object_size);
        byte[] arr = {};
        this.currentExecuteOTAcommand = CMD_FW_OBJECT_CREATE;
        Log.d("OTACreate", "arr: " + Arrays.toString(arr));
        writeCharacteristic(arr);

        while (!IPCConstant.notify_obj_create && !IPCConstant.ota_retransmit) {
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        IPCConstant.notify_obj_create = false;
        return true;
    }

    /**
     * 描述 : 扇区擦除
     *
     * @param address 逻辑地址
     * @return true or false
     */
    private boolean startOTAsectorEraseFlash(int address, int SectorLen) {
        byte[] arr = {};
        this.currentExecuteOTAcommand = CMD_FW_SECTOR_ERASE;
        Log.i(TAG, "Sector Erase");
        writeCharacteristic(arr);
        byte[] valueArr = readCharacteristic();
        // Sector erase is missing from checkOTAsetp's switch, so a failed reply disconnects
        // without posting an error text.
        return checkOTAsetp(valueArr, CMD_FW_SECTOR_ERASE);
    }

    /**
     * 描述 :先发送擦除命令，再读结果。
     *
     * @return true：成功，false：失败
     */
    private boolean startOTAeraseFlash() {
        // Two-byte erase command with a zero second byte, sent as an acknowledged write.
        byte[] arr = new byte[2];
        arr[0] = CMD_FW_ERASE;
        pxiOTAgattCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        writeCharacteristic(arr);
        try {
            // The reply is read only after a fixed 4 s pause, giving the device that long to erase
            // before its status is fetched.
            Thread.sleep(4000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        byte[] valueArr = readCharacteristic();
        return checkOTAsetp(valueArr, CMD_FW_ERASE);
    }

    /**
     * 描述 : 地址设置
     *
     * @param address 逻辑地址
     * @return true or false
     */
    private boolean startOTASetFlashAddress(int address) {
        byte[] arr = {};
        this.currentExecuteOTAcommand = CMD_FW_ADDR_SET;
        Log.d("startOTASetFlashAddress", "arr: " + Arrays.toString(arr));
        writeCharacteristic(arr);
        byte[] valueArr = readCharacteristic();
        return checkOTAsetp(valueArr, CMD_FW_ADDR_SET);
    }

    /**
     * The remaining length appears only in the log; the reply is judged by the fast-write-set
     * status.
     */
    private boolean startOTAFastWriteFlashSet(int len) {
        byte[] arr = {};
        Log.d(TAG, "CMD_FW_FAST_WRITE_SET Size: " + len);
        this.currentExecuteOTAcommand = CMD_FW_FAST_WRITE_SET;
        Log.d(TAG, "CMD_FW_FAST_WRITE_SET arr: " + Arrays.toString(arr));
        writeCharacteristic(arr);
        byte[] valueArr = readCharacteristic();
        Log.d(TAG, "CMD_FW_FAST_WRITE_SET:" + Arrays.toString(valueArr));
        return checkOTAsetp(valueArr, CMD_FW_FAST_WRITE_SET);
    }

    /**
     * Chunk size is the ATT payload (MTU − 3) rounded down to a multiple of 4 and capped at 504:
     * an MTU of 23 gives 20, 247 gives 244, and 512 gives 508, which is then capped to 504.
     */
    private boolean startFastWriteFlash(byte[] file, int address, int len) {
        byte[] array_part = new byte[len];
        int inc_address = address;
        int write_length = (att_mtu_size - 3) / 4 * 4; //att data length should be 4x in a fast write command
        if (write_length >= 508) {
            write_length = 504;
        }
        // The progress counter starts at the chunk that contains the start address, so a resumed
        // write reports its position in the whole file.
        int index = inc_address / write_length; // get index
        // The device must accept the fast-write setup before any data chunk is sent.
        if (!startOTAFastWriteFlashSet(file.length - address)) return false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Chunks use write-without-response on API 21 and later, but writeCharacteristic still
            // waits for each write status before the next chunk.
            pxiOTAgattCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        }

        ArrayList<byte[]> data_list = splitArray(file, write_length);
        for (byte[] arr : data_list) {

            try {
                writeCharacteristic(arr);
                index++;
                updateInfoTitleOnUI("Update to ..." + index + "/" + data_list.size());
                Thread.sleep(PxiBleOTAhelper.getInstance().getWriteDelay());
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // After the last chunk, a single read reports the result of the whole transfer.
        byte[] valueArr = readCharacteristic();
        Log.d(TAG, "CMD_FW_WRITE:" + Arrays.toString(valueArr));
        return this.checkOTAsetp(valueArr, CMD_FW_WRITE);
    }


    /**
     * 描述 :传输数据并执行更新
     *
     * @param DataLen
     * @param crc
     * @return
     */
    private boolean startOTAupgradeFlash(int DataLen, int crc) {
        byte[] arr = {};

        writeCharacteristic(arr);
        byte[] valueArr = readCharacteristic();
        // The payload does not depend on DataLen or crc; the reply is judged by the upgrade
        // status.
        return this.checkOTAsetp(valueArr, CMD_FW_UPGRADE);
    }

    private boolean startOTAGetMtu() {
        byte[] arr = {};
        writeCharacteristic(arr);
        byte[] valueArr = readCharacteristic();
        // task only logs a false result here; checkOTAsetp has already set the chunk MTU back to
        // 23.
        return this.checkOTAsetp(valueArr, CMD_GET_MTU);
    }

    /**
     * 描述 :reset burner to run new code
     */
    private void startOTAfwReset() {
        // A fire-and-forget write: the return value is ignored, no status is awaited and no reply
        // is read, because the device restarts into the new code.
        byte[] arr = {};
        pxiOTAgattCharacteristic.setValue(arr);
        pxiOTAgattCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        pxiDeviceBluetoothGatt.writeCharacteristic(pxiOTAgattCharacteristic);
        Log.d(TAG, "CMD FW MCU RESET");
    }

    /**
     * 描述 :Remote Device Connection Update Procedure
     *
     * @param ConnInterMin
     * @param ConnInterMax
     * @param ConnLatency
     * @param ConnTimeout
     * @return
     */
    private boolean startRemoteDeviceConnectionUpdate(short ConnInterMin, short ConnInterMax,
                                                      short ConnLatency, short ConnTimeout) {
        byte[] arr = {};
        Log.d(TAG, "ConnectionUpdate arr: " + Arrays.toString(arr));
        // An acknowledged write, so the status is awaited before the reply is read.
        pxiOTAgattCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        writeCharacteristic(arr);
        byte[] valueArr = readCharacteristic();
        return this.checkOTAsetp(valueArr, CMD_CONNECTION_UPDATE);
    }


    /**
     * Runs only the new init handshake. Its side effects, such as the IPCConstant fields, the flow
     * choice and the enabled notifications, are what task2 relies on.
     */
    public void ota_version_check() {
        Log.d(TAG, "0778 : OTA Version Check");

        if (!initOTAnew()) {
            Log.d(TAG, "initOTAnew fail: ");
            return;
        }


    }

    /**
     * Old-flow driver. Each step returns early on failure, and the failing step has already posted
     * its error and disconnected, apart from the MTU query, whose failure is only logged.
     */
    public void task() {
        int crc = PxiBleOTAhelper.getInstance().getSourceFileCRC();

        Log.d(TAG, "0804 : task : OTA init");
        updateInfoTitleOnUI(IPCConstant.UI_BLE_STATUS_TEXT_OTA_INIT);
        if (!initOTA()) {
            return;
        }

        Log.d(TAG, "Erase flash");
        updateInfoTitleOnUI(IPCConstant.UI_BLE_STATUS_TEXT_OTA_FLASH_ERASE);
        if (!startOTAGetMtu()) Log.d(TAG, "0817 : task : Get MTU Fail");


        boolean result = false;
        if (break_address != 0) {
            // Rounds the resume address down to a 4 KiB sector boundary: 0x5234 becomes 0x5000.
            break_address &= 0xFFFFF000;
            // The sector count is the file size in 4096-byte sectors, rounded up, minus the
            // sectors before the resume address: a 10000-byte file needs 3 sectors, and resuming
            // at 0x1000 leaves 2.
            int sectorlen = PxiBleOTAhelper.getInstance().getSourceFile().length >> 12;

            if ((PxiBleOTAhelper.getInstance().getSourceFile().length & 0x00000FFF) != 0) sectorlen += 1;

            sectorlen -= (break_address >> 12);
            result = startOTAsectorEraseFlash(break_address, sectorlen); //erase from the begin address
            Log.d(TAG, "0831 : task : startOTAsectorEraseFlash");
        } else {
            result = startOTAeraseFlash();
            Log.d(TAG, "0834 : task : startOTAeraseFlash");
        }
        if (!result) return;
        Log.d(TAG, "0840 : task : OTA Start Connection Update");
        if (!startRemoteDeviceConnectionUpdate((short) 0x06, (short) 0x09, (short) 0x64, (short) 0x12C))
            return;

        Log.d(TAG, "0845 : task : Set FW info");
        updateInfoTitleOnUI(IPCConstant.UI_BLE_STATUS_TEXT_OTA_SET_FLASH_ADDR);

        if (!startOTASetFlashAddress(this.break_address)) return;
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (!startFastWriteFlash(PxiBleOTAhelper.getInstance().getSourceFile(), this.break_address, PxiBleOTAhelper.getInstance().getPayloadSize()))
            return;

        Log.d(TAG, "0862 : task : Data transfer OK, LEN " + PxiBleOTAhelper.getInstance().getSourceFile().length + "" + crc + ", wait for FW updating...");
        updateInfoTitleOnUI("Data transfer OK, LEN " + PxiBleOTAhelper.getInstance().getSourceFile().length + "" + crc + ", wait for FW updating...");
        if (!startOTAupgradeFlash(PxiBleOTAhelper.getInstance().getSourceFile().length, crc))
            return;

        // Reset is sent only after the upgrade reply succeeded; the 3 s sleep keeps this thread in
        // task while the device restarts.
        startOTAfwReset();

        try {
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    /**
     * New-flow driver. It sends the file in objects of max_object_size bytes, each split into
     * chunks of up to mtu_size bytes. It keeps a byte sum that is compared with the device's
     * checksum at each PRN notification, and finishes with the upgrade command.
     */
    public void task2() {
        int len = PxiBleOTAhelper.getInstance().getSourceFileSize();
        PxiBleOTAhelper.getInstance().getOtaFileVersion();
        int crc = PxiBleOTAhelper.getInstance().getSourceFileCRC();
        int index = 0, local_index = 0, packet_sent_count = 0;
        byte[] file_part = null;
        byte[] source = PxiBleOTAhelper.getInstance().getSourceFile();
        // Rejects parameters that would make the copy run past the file: for example, offset 2
        // with 4096-byte objects starts at 8192, which is accepted only if the file is longer than
        // that.
        if (IPCConstant.offset < 0 || IPCConstant.max_object_size <= 0 || IPCConstant.mtu_size <= 0
                || IPCConstant.mtu_size > IPCConstant.max_object_size
                || (long) IPCConstant.offset * IPCConstant.max_object_size >= len
                || source == null || len > source.length) {
            Log.d(TAG, "task2 : invalid OTA parameters, offset: " + IPCConstant.offset + ", max_object_size: "
                    + IPCConstant.max_object_size + ", mtu_size: " + IPCConstant.mtu_size + ", len: " + len);
            return;
        }
        // Resumes at the start of the object named by the device's offset.
        int address = IPCConstant.offset * IPCConstant.max_object_size;
        int mtu = IPCConstant.mtu_size;
        // The first chunk never reaches past the file end: with 10000 bytes and a start of 8192,
        // at most 1808 bytes remain.
        if (mtu > len - address) mtu = len - address;

        Log.d(TAG, "0897 : task2 : OTA init New");
        updateInfoTitleOnUI(IPCConstant.UI_BLE_STATUS_TEXT_OTA_INIT);

        // Each pass creates one object on the device and fills it.
        for (; ; ) {
            if (IPCConstant.ota_retransmit) {
                Log.d(TAG, "0905 : task2 : $$$break");
                break;
            }
            Log.d(TAG, "0909 : task2 : OTA create");
            pxiOTAgattCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
            OTACreate(address);
            Log.d(TAG, "0919 : task2 : OTA write");
            local_index = 0;
            packet_sent_count = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                pxiOTAgattCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
            }
            for (; ; ) {
                if (IPCConstant.ota_retransmit)
                    break;

                // A fresh array is used for each chunk, since its size can change between chunks.
                file_part = new byte[mtu];
                System.arraycopy(PxiBleOTAhelper.getInstance().getSourceFile(), address, file_part, 0, mtu);
                for (index = 0; index < mtu; index++) {
                    // The running checksum is the sum of the chunk's byte values, added through
                    // Util.getUint8 before the chunk is sent.
                    IPCConstant.crc_current += Util.getUint8((short) file_part[index]);
                }

                writeCharacteristic(file_part);
                packet_sent_count++;
                address += mtu;
                local_index += mtu; // local index in single write object

                try {
                    updateInfoTitleOnUI("Update to ..." + address + "/" + len);
                    updateProgressOnUI(String.valueOf((int) (((double) address / (double) len) * 100)));

                    // wait for the PRN notification once the threshold, the object end or the file end is reached
                    if (packet_sent_count >= IPCConstant._prn_threshold || local_index == IPCConstant.max_object_size || address == len) {
                        while (true) {
                            if (IPCConstant.notify_prn) {
                                // Once the PRN notification has arrived, the device's checksum
                                // must equal the running sum; on a mismatch the transfer reports a
                                // write failure and disconnects.
                                if (IPCConstant.crc != IPCConstant.crc_current) {
                                    Log.d(TAG, "0965 : task2 : CRC Error! crc: " + IPCConstant.crc + ", crc_current: " + IPCConstant.crc_current);
                                    updateInfoContentOnUI(IPCConstant.PXI_OTA_FAILURE_TEXT_OTA_FW_WRITE);
                                    pxiDeviceBluetoothGatt.disconnect();
                                    return;
                                }
                                // The flag and the packet counter are cleared so that the next
                                // threshold waits for a new notification.
                                IPCConstant.notify_prn = false;
                                packet_sent_count = 0;
                                break;
                            }
                            if (IPCConstant.ota_retransmit) {
                                break;
                            }
                            Thread.sleep(1);
                        }
                    }

                    // More room in this object and more file data: size the next chunk so it never
                    // crosses the object boundary. With 4096-byte objects and 244-byte chunks,
                    // after 16 chunks 3904 bytes are used, so the next chunk is 192 bytes (if the
                    // file has them) and the object ends exactly at 4096.
                    if (address != len && local_index != IPCConstant.max_object_size) {
                        //update block size
                        if ((IPCConstant.max_object_size - local_index) < IPCConstant.mtu_size) {
                            mtu = Math.min(IPCConstant.max_object_size - local_index, len - address);
                        } else {
                            mtu = len - address;
                            if (mtu >= IPCConstant.mtu_size) mtu = IPCConstant.mtu_size;
                        }
                        continue;
                    }

                    if (IPCConstant.ota_retransmit) {
                        break;
                    }

                    // object finished: last one or next object
                    IPCConstant.crc_last_object = IPCConstant.crc_current;
                    mtu = len - address;
                    if (mtu >= IPCConstant.mtu_size) mtu = IPCConstant.mtu_size;
                    local_index = 0;
                    break;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // The file is done only when the address reaches the size; otherwise the outer loop
            // creates the next object.
            if (address == len) {
                break;
            }
        }
        if (IPCConstant.ota_retransmit) return; // the link dropped: the band takes no upgrade command


        //address write finished
        file_part = new byte[17];
        file_part[0] = CMD_FW_UPGRADE;
        file_part[1] = (byte) (len & 0xFF);       //data length
        file_part[2] = (byte) ((len & 0xFF00) >> 8);
        file_part[3] = (byte) ((len & 0xFF0000) >> 16);
        // The shift sign-extends when the top bit is set, but the byte cast keeps only the low
        // eight bits, so the size bytes are still correct.
        file_part[4] = (byte) ((len & 0xFF000000) >> 24);
        file_part[5] = (byte) (crc & 0xFF);          //crc
        file_part[6] = (byte) ((crc & 0xFF00) >> 8);
        System.arraycopy(PxiBleOTAhelper.getInstance().getOtaFileVersion().getBytes(), 0, file_part, 7, PxiBleOTAhelper.getInstance().getOtaFileVersion().length());
        writeCharacteristic(file_part);

        // Spins until the device confirms the upgrade, and returns without further writes if the
        // link drops.
        while (!IPCConstant.notify_upgrade) {
            if (IPCConstant.ota_retransmit) return; // the link dropped: no upgrade reply comes
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        IPCConstant.notify_upgrade = false;

        // One more write follows the confirmed upgrade.
        writeCharacteristic(new byte[]{});

        // Clears the saved sum so the next transfer's running checksum starts from zero.
        IPCConstant.crc_last_object = 0;
    }


    /**
     * 描述 :显示OTA状态文字
     *
     * @param string
     */
    private void updateInfoTitleOnUI(String string) {
        // Posts step text; msg.obj carries the string for the Handler, so this can be called from
        // the OTA thread.
        Log.d(TAG, " 1058 : updateInfoTitleOnUI : " + string);
        Message msg = new Message();
        msg.what = IPCConstant.UI_CMD_UPDATE_OTA_STEP;
        msg.obj = string;
        mUIhandler.sendMessage(msg);
    }

    private void updateProgressOnUI(String string) {
        // The progress text is a whole percentage: 5000 of 10000 bytes gives "50".
        Message msg = new Message();
        msg.what = IPCConstant.UI_CMD_UPDATE_PROGRESS;
        msg.obj = string;
        mUIhandler.sendMessage(msg);
    }

    /**
     * 描述 :显示OTA执行详细信息
     *
     * @param string
     */
    private void updateInfoContentOnUI(String string) {
        // Used for error and status details; check_OTA_version posts a single space to clear the
        // last message.
        Message msg = new Message();
        msg.what = IPCConstant.UI_CMD_UPDATE_ERROR_MSG;
        msg.obj = string;
        mUIhandler.sendMessage(msg);
    }

    /**
     * 描述 :显示OTA耗时
     *
     * @param string
     */
    private void updateInfoTimerCountOnUI(String string) {
        // Carries the minutes:seconds text built by the timer task.
        Message msg = new Message();
        msg.what = IPCConstant.UI_CMD_UPDATE_TIMER_COUNTE;
        msg.obj = string;
        mUIhandler.sendMessage(msg);
    }

    /**
     * Splits the array into full chunks followed by one shorter remainder: 10 bytes in chunks of 4
     * give lengths 4, 4 and 2. An empty array gives an empty list, and a chunk size of zero or
     * less gives null.
     */
    private ArrayList<byte[]> splitArray(byte[] arrToSplit, int chunkSize) {
        if (chunkSize <= 0) {
            return null;
        }

        int rest = arrToSplit.length % chunkSize;
        int chunks = arrToSplit.length / chunkSize + (rest > 0 ? 1 : 0);//求子数组个数
        ArrayList<byte[]> arrays = new ArrayList<>();
        for (int i = 0; i < (rest > 0 ? chunks - 1 : chunks); i++) {
            arrays.add(Arrays.copyOfRange(arrToSplit, i * chunkSize, i * chunkSize + chunkSize));
        }
        if (rest > 0) { // last, shorter chunk
            arrays.add(Arrays.copyOfRange(arrToSplit, (chunks - 1) * chunkSize, (chunks - 1) * chunkSize + rest));
        }
        return arrays;
    }
}
