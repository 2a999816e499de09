/*
 * Registers a singleton wearable Controller for command type 9 that forwards received commands to
 * a Handler supplied by the caller. Incoming packets are decoded as text. If any registered type-9
 * controller lists the packet's second space-separated word among its receiver tags, the packet is
 * left to that controller; otherwise the raw bytes go to the Handler as a message with what 1.
 */
package com.valbelia.bluetooth;

import android.os.Handler;
import android.os.Message;

import com.valbelia.bluetooth.utils.Log;
import com.mediatek.wearable.Controller;
import com.mediatek.wearable.WearableManager;

import java.util.HashSet;

public class WearableSenderFactory extends Controller {
	private static Handler mHandler;
	/* Manager singleton instance. */
	private static WearableSenderFactory gController = null;

	// 定义常量
	private static final String TAG = "EXCDController";
	private static final String LOG_TAG = "[" + TAG + "]";

	private WearableSenderFactory() {
		super(TAG, 9);
	}

	public static WearableSenderFactory getInstance(Handler handler) {

		// Overwritten on every call, even when the existing instance is returned, so the latest
		// caller's Handler receives all later messages.
		mHandler = handler;
		// Create singleton instance
		if (gController != null) {
			return gController;
		}
		gController = new WearableSenderFactory();
		return gController;
	}

	@Override
	public void init() {
		super.init();
	}

	@Override
	public void tearDown() {
		super.tearDown();
	}

	@Override
	public void onConnectionStateChange(int newState) {
		super.onConnectionStateChange(newState);
	}


	@Override
	public void send(String tag, byte[] data, boolean encrypt,
			boolean srcConnected, int flag) {
		try {
			super.send(tag, data, encrypt, srcConnected, flag);
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	@Override
	public void onReceive(byte[] pkt) {
		super.onReceive(pkt);

		String receiveStr = new String(pkt);
		// The packet is decoded with the platform default charset, and reading hrefs[1] below
		// needs at least one space in it; otherwise ArrayIndexOutOfBoundsException is thrown.
		String[] hrefs = receiveStr.split(" ");
		for (Controller controller : WearableManager.getInstance()
				.getControllers()) {
			if (controller.getCmdType() == 9) {
				HashSet<String> receiverTags = controller.getReceiverTags();
				if (receiverTags != null && receiverTags.size() > 0) {
					// Try to find if the receiver tag is registered; that controller handles the command itself
					if (receiverTags.contains(hrefs[1])) {
						return;
					}
				}
			}
		}
		
		Log.v(TAG, "command = "+ receiveStr);
		Message message = Message.obtain();
		message.obj = pkt;
		message.what = 1;
		mHandler.sendMessage(message);
	}

}
