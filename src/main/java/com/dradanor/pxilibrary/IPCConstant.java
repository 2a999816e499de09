/*
 * Holds the constants and the process-wide mutable state of the OTA library. It defines the UI
 * message codes put in Message.what, status and failure texts, configuration key names, protocol
 * opcodes and result bytes. The non-final static fields act as shared flags and counters:
 * BleStateHandler sets notification flags, crc, address and ota_retransmit from GATT callbacks and
 * reads reconnect, OTA_New_Flow and spec_check_result on its worker thread. Because they are
 * static, every BleStateHandler instance in the process shares one copy.
 */
package com.dradanor.pxilibrary;

import android.os.Build;

public class IPCConstant {


    /**
     * Distinct what-codes 0 to 8 for messages posted to the UI handler; a new code needs a value
     * not already used.
     */
    public static final int UI_CMD_UPDATE_OTA_STEP = 0;
    public static final int UI_CMD_UPDATE_ERROR_MSG = 1;
    public static final int UI_CMD_SCAN_BTN_CHECK = 2;
    public static final int UI_CMD_SCAN_BTN_UNCHECK = 3;
    public static final int UI_CMD_UPDATE_TIMER_COUNTE = 4;
    public static final int UI_CMD_RECONNECT = 5;
    public static final int UI_CMD_DEVICE_BEING_CLICKED = 6;
    public static final int UI_CMD_DEVICE_CLICK_RESPONSED = 7;
    public static final int UI_CMD_UPDATE_PROGRESS = 8;


    public static String UI_BLE_STATUS_TEXT_DISCOVER = "Android BLE OTA Discovering...";
    public static String UI_BLE_STATUS_TEXT_CONNECTED = "Android BLE OTA Connected";
    public static String UI_BLE_STATUS_TEXT_DISCONNECTED = "Android BLE OTA Disconnected";
    /**
     * Built once when the class loads, adding the running API level, e.g. "Find Characteristics
     * API 33" on API 33.
     */
    public static String UI_BLE_STATUS_TEXT_FIND_SERVICE = "Find Characteristics API " + Build.VERSION.SDK_INT;


    public static  String UI_BLE_STATUS_TEXT_OTA_INIT = "PXI BLE OTA Init";
    public static  String UI_BLE_STATUS_TEXT_OTA_SECTOR_ERASE = "PXI BLE OTA Sector Erase";
    public static  String UI_BLE_STATUS_TEXT_OTA_FLASH_ERASE = "PXI BLE OTA Flash Erase";
    public static  String UI_BLE_STATUS_TEXT_OTA_SET_FLASH_ADDR = "PXI BLE OTA Set FW info";
    public static  String UI_BLE_STATUS_TEXT_OTA_CONNECION_UPDATE = "PXI Connecion Update ";
    public static  String UI_BLE_STATUS_TEXT_OTA_CREATE = "PXI BLE OTA Create";
    public static  String UI_BLE_STATUS_TEXT_OTA_GET_MTU = "PXI BLE OTA Get MTU";

    //failure log
    public static final String PXI_OTA_FAILURE_TEXT_WRITE_ERROR = "PXI OTA Write Fail ";
    /**
     * Failure texts, each ending in a space so a detail can be appended.
     */
    public static  String PXI_OTA_FAILURE_TEXT_OTA_INIT = "PXI OTA Init Fail ";
    public static  String PXI_OTA_FAILURE_TEXT_OTA_INIT_NEW = "PXI OTA Init New Fail ";
    public static  String PXI_OTA_FAILURE_TEXT_OTA_CONNECION_UPDATE = "PXI OTA Connecion Update Fail ";
    public static  String PXI_OTA_FAILURE_TEXT_OTA_FLASH_ERASE= "PXI OTA Flash Erase Fail ";
    public static  String PXI_OTA_FAILURE_TEXT_OTA_SET_FW_INFO= "PXI OTA Set Fw Info Fail ";
    public static  String PXI_OTA_FAILURE_TEXT_OTA_FW_UPGRADE= "PXI OTA Set Fw Upgrade Fail ";
    public static  String PXI_OTA_FAILURE_TEXT_OTA_FW_WRITE= "PXI OTA Fw Write Fail ";
    public static  String PXI_OTA_FAILURE_TEXT_OTA_GET_MTU= "PXI OTA Fw Get MTU Fail ";


    /**
     * Configuration key names; each value is the key's own name as text.
     */
    public static String PXI_BLE_CONFIG = "PXI_BLE_CONFIG";
    public static String PXI_OTA_DEVICE_NAME = "PXI_OTA_DEVICE_NAME";
    public static String PXI_OTA_SERVICE_UUID = "PXI_OTA_SERVICE_UUID";
    public static String PXI_OTA_PAYLOAD_SIZE = "PXI_OTA_PAYLOAD_SIZE";
    public static String PXI_OTA_WRITE_DELAY = "PXI_OTA_WRITE_DELAY";
    public static String PXI_OTA_CHARACTERISTIC_UUID = "PXI_OTA_CHARACTERISTIC_UUID";
    public static String PXI_OTA_WRITE_CHECK_DELAY="PXI_OTA_WRITE_CHECK_DELAY";
    public static String PXI_OTA_IS_ENABLE_FITLER="PXI_OTA_IS_ENABLE_FITLER";
    public static String PXI_OTA_IS_ENABLE_VERSION_CHECK = "PXI_OTA_IS_ENABLE_VERSION_CHECK";
    public static String PXI_OTA_TARGET="PXI_OTA_TARGET";



    public static final int MAX_TRANS_COUNT = 18; // max packet len 20 ,but excute 18 byte write value
    /**
     * Unlike MAX_TRANS_COUNT, this one is package-private and not final.
     */
    static int MAX_TRANS_COUNT2 = 20; // packet len 20
    public static final int MAX_MORE_DATA_PACKET = 4; // more data packet command dilvery character

    /**
     * The standard 128-bit form of the Client Characteristic Configuration descriptor (0x2902),
     * which is written to turn on notifications.
     */
    public static final String CLIENT_CHARACTERISTIC_CONFIGURATION = "00002902-0000-1000-8000-00805f9b34fb";


    //More features
    public static boolean OTA_New_Flow = false;

    //OTA target
    public static final byte OTA_MAIN_FW = 0X00;
    /**
     * Values for _ota_process: main firmware 0x00, helper firmware 0x01.
     */
    public static final byte OTA_HELPER_FW = 0X01;

    //Spec Check result
    public static final byte OTA_SPEC_CHECK_OK = 0X01;
    /**
     * OTA_UPDATE_DONE, OTA_EXTERNAL_RESOURCE and OTA_FW_OUT_OF_BOUNDS all equal 0x02, so which one
     * a reply byte means depends on the reply being parsed.
     */
    public static final byte OTA_UPDATE_DONE = 0X02;
    public static final byte OTA_EXTERNAL_RESOURCE = 0X02;
    public static final byte OTA_PROCESS_ILLEGAL = 0X03;
    public static final byte OTA_RECONNECT = 0X04;
    public static final byte OTA_FW_IMG_VERSION_ERROR = 0X05;



    //Externel Flash
    public static final byte OTA_FW_OUT_OF_BOUNDS = 0X02;


    //CRC Check result
    public static final byte RET_FW_CHECKSUM_ERROR = (byte)0XFF;

    //Fast Booting
    public static final byte OTA_CODE_JUMP = 0X01;


    /**
     * Command opcodes, all distinct; onCharacteristicChanged matches a notification's first byte
     * against CMD_FW_CREATE, CMD_FW_UPGRADE and CMD_FW_WRITE.
     */
    public static final byte CMD_FW_GET_INFO = 0x23;
    public static final byte CMD_FW_INIT = 0x10;
    public static final byte CMD_FW_SET_ADDRESS = 0x11;
    public static final byte CMD_FW_SECTOR_ERASE = 0x19;
    public static final byte CMD_FW_ERASE = 0x16;
    public static final byte CMD_FW_UPGRADE = 0x18;
    public static final byte CMD_FW_WRITE = 0x17;
    public static final byte CMD_FW_CREATE = 0x25;
    public static final byte CMD_FW_GET_MTU_SIZE = 0x24;

    public static final byte CMD_FW_FAST_WRITE_SET = 0x20;
    public static final byte CMD_FW_CONN_PARAM_SET = 0x21;
    public static final byte CMD_FW_MCU_RESET = 0x22;


    //NEW FLOW Command
    public static final byte CMD_FW_INIT_NEW = 0x27;
    public static final byte CMD_FW_OTA_RETRANSMIT =0x28;
    public static final byte CMD_FW_OTA_DISCONNECT =0x29;

    public static short mtu_size = 0;
    public static int max_object_size = 0;
    /**
     * Overwritten with the device-reported little-endian CRC on each CMD_FW_WRITE notification.
     */
    public static short crc = 0;





    //More features

    public static byte _ota_process = OTA_MAIN_FW;
    public static short offset = 0;
    public static short crc_current = 0;
    public static short crc_last_object = 0;
    public static short _prn_threshold = 0;


    /**
     * Starts at OTA_SPEC_CHECK_OK (1), so the new flow runs task2() unless something stores
     * another result first.
     */
    public static byte spec_check_result = OTA_SPEC_CHECK_OK;


    //Notify indication
    public static boolean notify_obj_create = false;
    public static boolean notify_upgrade  = false;
    public static boolean notify_prn = false;

    /**
     * True from any disconnect until the next onMtuChanged.
     */
    public static boolean ota_retransmit = false;

    /**
     * Set once by the first descriptor write callback.
     */
    public static boolean descriptor_write_done = false;


    /**
     * Empty until a disconnect with reconnect set stores the device address here.
     */
    public static String address = "";
    public static boolean reconnect = false;

}
