/*
 * Stand-in for the analog watch's OTA library (outside code no registry serves), written from
 * BluetoothLEService_AnalogWatch, its only caller. It sends a firmware file over the link given by
 * a BluetoothLeInterface: first a meta packet (01, size LE32, sum of the bytes LE16), then once the
 * watch answers 81 00 (accepted), data packets (02, index LE16, up to 16 bytes), the next one each
 * time the caller reports the last write completed; the watch answers 83 00 once the whole image
 * checks out. Other answers end the update with the matching error.
 */
package com.quintic.libota;

import com.quintic.libota.bleGlobalVariables.otaResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class otaManager {

	private static final int CHUNK = 16;

	private BluetoothLeInterface mInterface;
	private byte[] mImage;
	private int mSent;
	private boolean mMetaAccepted;
	private boolean mVerified;
	private boolean mStopped;
	private long mStartTime;
	private otaResult mError = otaResult.OTA_RESULT_SUCCESS;

	public otaResult otaStart(String strPath, BluetoothLeInterface bleInterface) {
		mInterface = bleInterface;
		mSent = 0;
		mMetaAccepted = false;
		mVerified = false;
		mStopped = false;
		mError = otaResult.OTA_RESULT_SUCCESS;
		try {
			File file = new File(strPath);
			FileInputStream in = new FileInputStream(file);
			try {
				mImage = new byte[(int) file.length()];
				int read = 0;
				while (read < mImage.length) {
					int n = in.read(mImage, read, mImage.length - read);
					if (n < 0)
						break;
					read += n;
				}
				if (read != mImage.length)
					return fail(otaResult.OTA_RESULT_FW_SIZE_ERROR);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return fail(otaResult.OTA_RESULT_OPEN_FIRMWAREFILE_ERROR);
		}
		if (mImage.length == 0)
			return fail(otaResult.OTA_RESULT_FW_SIZE_ERROR);
		if (bleInterface == null || !bleInterface.isReady())
			return fail(otaResult.OTA_RESULT_DEVICE_NOT_SUPPORT_OTA);
		mStartTime = System.currentTimeMillis();
		int size = mImage.length;
		int sum = checksum(mImage);
		byte[] meta = { 0x01, (byte) size, (byte) (size >> 8), (byte) (size >> 16), (byte) (size >> 24),
				(byte) sum, (byte) (sum >> 8) };
		if (!bleInterface.write(meta))
			return fail(otaResult.OTA_RESULT_SEND_META_ERROR);
		return otaResult.OTA_RESULT_SUCCESS;
	}

	/** Fills percent, bytes per second and elapsed seconds; any error ends the update. */
	public synchronized otaResult otaGetProcess(int[] data) {
		if (mError != otaResult.OTA_RESULT_SUCCESS)
			return mError;
		int total = (mImage == null) ? 0 : mImage.length;
		int elapsed = (int) ((System.currentTimeMillis() - mStartTime) / 1000);
		int percent = (total == 0) ? 0 : (mVerified ? 100 : Math.min(99, mSent * 100 / total));
		data[0] = percent;
		data[1] = (elapsed == 0) ? mSent : mSent / elapsed;
		data[2] = elapsed;
		return otaResult.OTA_RESULT_SUCCESS;
	}

	public synchronized void otaStop() {
		mStopped = true;
	}

	/** The last data packet reached the watch: send the next one. */
	public synchronized void notifyWriteDataCompleted() {
		if (mStopped || !mMetaAccepted)
			return;
		sendNext();
	}

	/** An answer of the watch on the OTA notify characteristic. */
	public synchronized void otaGetResult(byte[] value) {
		if (mStopped || value == null || value.length < 2) {
			if (value != null && value.length < 2)
				mError = otaResult.OTA_RESULT_PKT_LEN_ERROR;
			return;
		}
		int type = value[0] & 0xFF;
		int status = value[1] & 0xFF;
		if (type == 0x81) {
			if (status != 0) {
				mError = otaResult.OTA_RESULT_SEND_META_ERROR;
				return;
			}
			mMetaAccepted = true;
			sendNext();
		} else if (type == 0x83) {
			if (status == 0)
				mVerified = true;
			else if (status == 1)
				mError = otaResult.OTA_RESULT_PKT_CHECKSUM_ERROR;
			else
				mError = otaResult.OTA_RESULT_FW_VERIFY_ERROR;
		} else {
			mError = otaResult.OTA_RESULT_RECEIVED_INVALID_PACKET;
		}
	}

	private void sendNext() {
		if (mSent >= mImage.length)
			return;
		int len = Math.min(CHUNK, mImage.length - mSent);
		int index = mSent / CHUNK;
		byte[] packet = new byte[3 + len];
		packet[0] = 0x02;
		packet[1] = (byte) index;
		packet[2] = (byte) (index >> 8);
		System.arraycopy(mImage, mSent, packet, 3, len);
		if (!mInterface.write(packet)) {
			mError = otaResult.OTA_RESULT_DATA_RESPONSE_TIMEOUT;
			return;
		}
		mSent += len;
	}

	private otaResult fail(otaResult result) {
		mError = result;
		return result;
	}

	static int checksum(byte[] image) {
		int sum = 0;
		for (byte b : image)
			sum = (sum + (b & 0xFF)) & 0xFFFF;
		return sum;
	}
}
