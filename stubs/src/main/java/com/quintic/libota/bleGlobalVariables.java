/*
 * Stand-in for the analog watch's OTA library (outside code no registry serves), written from
 * BluetoothLEService_AnalogWatch, its only caller: the result codes of an update.
 */
package com.quintic.libota;

public class bleGlobalVariables {

	public enum otaResult {
		OTA_RESULT_SUCCESS,
		OTA_RESULT_OPEN_FIRMWAREFILE_ERROR,
		OTA_RESULT_SEND_META_ERROR,
		OTA_RESULT_META_RESPONSE_TIMEOUT,
		OTA_RESULT_DATA_RESPONSE_TIMEOUT,
		OTA_RESULT_DEVICE_NOT_SUPPORT_OTA,
		OTA_RESULT_FW_SIZE_ERROR,
		OTA_RESULT_PKT_CHECKSUM_ERROR,
		OTA_RESULT_FW_VERIFY_ERROR,
		OTA_RESULT_RECEIVED_INVALID_PACKET,
		OTA_RESULT_PKT_LEN_ERROR
	}
}
