/*
 * Keeps a connected device's one-key SOS settings in step with the phone: contacts per key and
 * order slot, plus a dial mode and repeat count per key. Outgoing requests are byte frames made of
 * a type byte, an 8-bit label from nextLabel, a little-endian 16-bit value length and the value,
 * sent behind a text header that names the receiver tag. onReceive strips that header, reads the
 * same frame layout and dispatches on the type. A contact indication fills the key layout and
 * sends one read per filled slot, read responses fill in contacts, mode and repeat count, and
 * errors and unknown types go to the shared static listener. pendingCount counts outstanding
 * reads, so isDataReady turns true once the indication and every read counted since then have been
 * answered.
 */
package com.mediatek.ctrl.sos;

import android.util.Log;

import com.mediatek.wearable.Controller;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public class SOSController extends Controller {

	/**
	 * Operation codes written into the value's first byte of a write frame; sendWriteContact
	 * accepts only ADD and MODIFY, and sendDeleteContact accepts only DELETE.
	 */
	public final static int WRITE_TYPE_ADD = 0;
	public final static int WRITE_TYPE_MODIFY = 1;
	public final static int WRITE_TYPE_DELETE = 2;

	/**
	 * Frame type codes read from the first payload byte in onReceive; CMD_WRITE_REQUEST and
	 * READ_REQUEST_CODE arriving from the device are only logged.
	 */
	private final static int CMD_ERROR_INDICATION = 0x11;
	private final static int CMD_CONTACT_INDICATION = 0x12;
	private final static int CMD_READ_RESPONSE = 0x13;
	private final static int CMD_WRITE_REQUEST = 0x04;
	private final static int CMD_WRITE_RESPONSE = 0x14;
	/**
	 * Field tags inside read and write values: 0x01 is the number and 0x02 the name;
	 * parseReadResponse treats 0x03 as dial mode and 0x04 as repeat count, each with a one-byte
	 * value.
	 */
	private final static int FIELD_NUMBER_TYPE = 0x01;
	private final static int FIELD_NAME_TYPE = 0x02;
	private final static int READ_REQUEST_TYPE = 0x03;
	private final static int WRITE_REQUEST_CODE = 0x04;
	
	/**
	 * Maps a key index to a HashMap of order index to SOSContact; a null value marks an empty
	 * slot.
	 */
	private HashMap contactMap = new HashMap();

	private final static int READ_REQUEST_CODE = 0x03;
	private final static String RECEIVER_TAG = "mtk_onekeysos";
	/**
	 * Shared by every frame this class sends; see nextLabel.
	 */
	private static int labelCounter = 0xFF;
	/**
	 * Static, so it stays set across getInstance calls until setListener or clearListener replaces
	 * it.
	 */
	private static SOSChangeListener listener;
	/**
	 * Taken from the last contact indication; both stay zero until one arrives.
	 */
	protected int mKeyCount = 0;
	protected int mMaxSize = 0;
	/**
	 * Map a key index to its dial mode and to its repeat count; indications, read responses and
	 * the setters all fill them.
	 */
	protected HashMap mModeKeyMap = new HashMap();
	protected HashMap mRepeatKeyMap = new HashMap();
	private static SOSController instance;
	private static final String CONTROLLER_NAME = "SOSController";
	private static final String PROTOCOL_PREFIX = "onekeysos";
	private static final String TAG = "AppManager/SOSController";
	/**
	 * Starts at 1 so isDataReady stays false until the first contact indication arrives and
	 * decrements it; each sent contact, mode or repeat read adds one and each read response removes one.
	 */
	private int pendingCount = 1;

	/**
	 * Registers the single receiver tag that onReceive checks against the second space-separated
	 * word of each message.
	 */
	private SOSController() {
		super(CONTROLLER_NAME, 0x09);
		HashSet hashSet = new HashSet();
		hashSet.add(RECEIVER_TAG);
		super.setReceiverTags(hashSet);
	}

	/**
	 * @return 8位的标签值
	 */
	private static int nextLabel() {
		// Counts down from 0xFF and wraps back to 0xFF after 0, so labels cycle through 8 bits.
		int label = labelCounter;
		labelCounter = (label - 1) & 0xFF;
		return label;
	}
	
	/**
	 * Asks for number, name, mode and repeat count of one slot in a single 10-byte frame with
	 * value length 6; unlike sendReadContact, it does not add to pendingCount.
	 */
	private void sendReadAll(int keyindex, int oindex) {
		int label = nextLabel();
		
		byte[] data = new byte[10];
		data[0] = READ_REQUEST_TYPE;
		data[1] = (byte) label;
		data[2] = 0x06;
		data[3] = 0x00;
		data[4] = (byte) keyindex;
		data[5] = (byte) oindex;
		data[6] = FIELD_NUMBER_TYPE;
		data[7] = FIELD_NAME_TYPE;
		data[8] = 0x03;
		data[9] = 0x04;

		Log.i(TAG, "sendReadAll, data = " + Arrays.toString(data) + ", key = " + keyindex + ", index = " + oindex + ", label = " + label);
		send(PROTOCOL_PREFIX + " " + RECEIVER_TAG + " 0 0 " + 10 + " ", data,
				true, false, 0);
	}

	public static void clearListener() {
		listener = null;
	}

	/**
	 * Created on the first call and reused after that; the constructor is private.
	 */
	public static SOSController getInstance() {
		if (instance == null) {
			instance = new SOSController();
		}

		return instance;
	}

	public static SOSChangeListener getListener() {
		return listener;
	}

	/**
	 * Value layout: key count, max slots per key, then one record of maxSize + 3 bytes per key
	 * (key index, maxSize order indexes, mode, repeat count). With keyCount 2 and maxSize 3, the
	 * records start at offsets 2 and 8, and the second record needs at least 14 bytes.
	 */
	private void parseIndication(byte[] data) {
		Log.i(TAG, "parseIndication, data = " + Arrays.toString(data));
		int i_keyCount;
		int i_maxSize;
		int rPtr = 0;
		if (data.length < 2) {
			return;
		}
		// key count
		i_keyCount = data[rPtr];
		rPtr++;
		// max recipient size
		i_maxSize = data[rPtr];
		rPtr++;
		// Bytes are signed, so a count above 127 reads as negative; a negative max size stops
		// here, and a negative key count just skips the loop.
		if (i_maxSize < 0) {
			return;
		}
		for (int i = 0; i < i_keyCount; i++) {
			// Stops at the first record whose last byte, the repeat count, lies past the data;
			// earlier records are kept, and mKeyCount still takes the announced count.
			if (rPtr + i * (i_maxSize + 3) + i_maxSize + 2 >= data.length) {
				break;
			}
			// key index
			int keyindex = data[rPtr + i * (i_maxSize + 3)];
			for (int lPtr = rPtr + i * (i_maxSize + 3) + 1; lPtr <= rPtr
					+ i * (i_maxSize + 3) + i_maxSize; lPtr++) {
				// order index
				int oindex = data[lPtr];
				HashMap map = (HashMap) contactMap.get(keyindex);
				if (map == null) {
					map = new HashMap();
					contactMap.put(keyindex, map);
				}
				SOSContact sosContact = (SOSContact) map.get(oindex);
				if (sosContact == null) {
					sosContact = generateContact();
					map.put(oindex, sosContact);
				}
				// A zero order index maps the slot's 1-based position within the record to null;
				// each non-zero index sends one contact read, which raises pendingCount.
				if (oindex == 0) {
					// 此位置没有联系人
					map.put(lPtr - (rPtr + i * (i_maxSize + 3)), null);
				} else {
					// 此联系人有数据,需要去读取
					sendReadContact(keyindex, oindex);
				}
			}
			// 读取拨打模式和拨打次数
			int mode = data[rPtr + i * (i_maxSize + 3) + i_maxSize + 1];
			mModeKeyMap.put(keyindex, mode);
			int repeatTime = data[rPtr + i * (i_maxSize + 3) + i_maxSize + 2];
			mRepeatKeyMap.put(keyindex, repeatTime);
		}

		// Set after the loop, so getKeyCount and getMaxSize change only once the whole indication
		// has been parsed.
		mKeyCount = i_keyCount;
		mMaxSize = i_maxSize;
	}

	/**
	 * Value layout: key index, order index, then tagged fields up to the end. Number and name
	 * fields carry a little-endian 16-bit length, so 01 03 00 '1' '2' '3' sets the number to "123"
	 * and moves i by 6. Mode and repeat fields carry one byte and move i by 2.
	 */
	private void parseReadResponse(byte[] data) throws ParseException {
		Log.i(TAG, "parseReadResponse, data = " + Arrays.toString(data));
		int rPtr = 0;
		int keyindex = 0;
		int oIndex = 0;
		if (data.length < 2) {
			return;
		}
		// keyindex
		keyindex = data[rPtr];
		rPtr++;
		// oIndex, index of order in one key
		oIndex = data[rPtr];
		rPtr++;

		for (int i = rPtr; i < data.length;) {
			int fieldType = data[i];

			// Any tag other than these four throws ParseException and leaves fields already parsed
			// in place; onReceive then forwards the raw message instead of counting the read as
			// answered.
			if ((fieldType == FIELD_NUMBER_TYPE)
					|| (fieldType == FIELD_NAME_TYPE)) {
				// does not belong to keyindex, oIndex, mode, repeat time

				// get length
				if (i + 2 >= data.length) {
					// A truncated field ends parsing quietly; fields stored before it stay in
					// contactMap.
					return;
				}
				int length = (data[i + 1] & 0xFF) | ((data[i + 2] & 0xFF) << 8);
				if (length > data.length - (i + 3)) {
					return;
				}
				byte[] content = new byte[length];
				// get content
				i += 3; // 占了三位fieldType + len
				System.arraycopy(data, i, content, 0, length);

				// 取出Map
				HashMap map = (HashMap) contactMap.get(keyindex);
				if (map == null) {
					map = new HashMap();
					contactMap.put(keyindex, map);
				}
				SOSContact sosContact = (SOSContact) map.get(oIndex);
				if (sosContact == null) {
					sosContact = generateContact();
					map.put(oIndex, sosContact);
				}

				// fill the contact
				if (fieldType == FIELD_NUMBER_TYPE) {
					// Decoded with the platform default charset, while sendWriteContact encodes
					// its strings as UTF-8.
					sosContact.number = new String(content);
				} else {
					sosContact.mName = new String(content);
				}
				i += length; // filed偏移至下一个fieldType
			} else if (fieldType != READ_REQUEST_CODE
					&& fieldType != WRITE_REQUEST_CODE) {
				// 未知的字段类型
				throw new ParseException(this);
			} else {
				// 一键SOS拨打顺序或者一键SOS拨打次数
				if (i + 1 >= data.length) {
					return;
				}
				if (fieldType == READ_REQUEST_CODE) {
					mModeKeyMap.put(keyindex, (int) data[i + 1]);
				} else {
					mRepeatKeyMap.put(keyindex, (int) data[i + 1]);
				}
				i += 2; // filed偏移至下一个fieldType
			}
		}
	}

	/**
	 * Checks each byte after the three-byte header (key, order, write type) against the four field
	 * tags and throws on any other; it walks byte by byte, not field by field, and stores nothing.
	 */
	private void parseWriteResponse(byte[] data) throws ParseException {
		Log.i(TAG, "parseWriteResponse, data = " + Arrays.toString(data));
		int rPtr = 0;
		int keyindex = 0;
		int oIndex = 0;
		int writeType = 0;
		if (data.length < 3) {
			return;
		}

		// keyindex
		keyindex = data[rPtr];
		rPtr++;
		// oIndex, index of order in one key
		oIndex = data[rPtr];
		rPtr++;
		// write type
		writeType = data[rPtr];
		rPtr++;
		for (int i = rPtr; i < data.length; i++) {
			int fieldType = data[i];
			if ((fieldType != FIELD_NUMBER_TYPE)
					&& (fieldType != FIELD_NAME_TYPE)
					&& fieldType != READ_REQUEST_CODE
					&& fieldType != WRITE_REQUEST_CODE) {
				throw new ParseException(this);
			}
		}
	}

	public static void setListener(SOSChangeListener sOSListener) {
		listener = sOSListener;
	}

	/**
	 * Protected, so a subclass may override it to supply its own SOSContact whenever parsing needs
	 * a blank slot.
	 */
	protected SOSContact generateContact() {
		return new SOSContact();
	}

	public SOSContact generateContact(String name, String number) {
		return new SOSContact(name, number);
	}

	public SOSContact getContact(int keyindex, int oIndex) {
		HashMap map =  (HashMap) contactMap.get(keyindex);
		// Null when the key was never seen, and also null when the slot is marked empty.
		return map == null ? null : (SOSContact) map.get(oIndex);
	}

	/**
	 * Reads order index 1 of the given key.
	 */
	public SOSContact getContactForMultiKey(int keyindex) {
		return getContact(keyindex, 1);
	}

	/**
	 * Reads the given order index of key 1.
	 */
	public SOSContact getContactForOneKey(int orderindex) {
		return getContact(1, orderindex);
	}

	/**
	 * Returns the inner map held in contactMap itself, not a copy, so changes made through it
	 * alter the stored contacts.
	 */
	public HashMap getContactsByKey(int keyindex) {
		return (HashMap) contactMap.get(keyindex);
	}

	public int getKeyCount() {
		return mKeyCount;
	}

	public int getMaxSize() {
		return mMaxSize;
	}

	public int getMode(int keyindex) {
		Integer mode = (Integer) mModeKeyMap.get(keyindex);
		// Defaults to mode 0 for a key that was never reported or set.
		return mode == null ? 0 : mode;
	}

	public int getRepeatTime(int keyIndex) {
		Integer repeatTime = (Integer) mRepeatKeyMap.get(keyIndex);
		// Defaults to a repeat count of 3 for a key that was never reported or set.
		return repeatTime == null ? 3 : repeatTime;
	}

	@Override
	public void init() {
		super.init();
	}

	/**
	 * True once the first contact indication has arrived and every counted read since then has
	 * been answered.
	 */
	public boolean isDataReady() {
		if (pendingCount > 0) {
			return false;
		}
		return true;
	}

	@Override
	public void onConnectionStateChange(int state) {
		super.onConnectionStateChange(state);
		// Forwards the state to the listener after the base class has handled it.
		SOSChangeListener lis = getListener();
		if (lis != null) {
			lis.onConnectionChanged(state);
		}
	}

	@Override
	public void onReceive(byte data[]) {
		super.onReceive(data);

		// The message's second space-separated word must be a registered receiver tag.
		String items[] = new String(data).split(" ");
		if (items.length < 2 || !getReceiverTags().contains(items[1])) {
			return;
		}
		byte[] content = null;
		int count = 0;
		// The payload starts right after the fourth space byte; the loop stops there, so spaces
		// inside the payload are not counted.
		for (int i = 0; i < data.length; i++) {
			if (count == 4) {
				// 第四个空格之后是数据
				content = new byte[data.length - i];
				System.arraycopy(data, i, content, 0, content.length);
				break;
			}
			if (data[i] == ' ') {
				count++;
			}
		}
		// A frame needs at least the type, the label and two length bytes.
		if (content == null || content.length < 4) {
			return;
		}
		// final format = iCmdType + Label(cmd1, cmd2, ..)
		// + Length(cmd3' lsb, cmd4' msb) + value
		int cmdType = content[0];
		int receivedLabel = content[1] & 0xFF;
		Log.i(TAG, "onReceive(), datas :" + Arrays.toString(content) + ", cmdLabel = " + receivedLabel);
		int pos = 2;
		// The length is little-endian, so bytes 0x06 0x00 give 6. A length longer than the bytes
		// left drops the message, and extra trailing bytes are ignored.
		int valueLength = (content[pos++] & 0xFF) | ((content[pos++] & 0xFF) << 8);
		if (valueLength > content.length - pos) {
			return;
		}
		byte[] value = new byte[valueLength];
		System.arraycopy(content, pos, value, 0, valueLength);
		SOSChangeListener lis = getListener();
		switch (cmdType) {
		// The decrement comes after parsing, which has already added one per filled slot. Starting
		// from 1 with two filled slots: 1 + 2 - 1 = 2, and the two read responses bring it to 0.
		case CMD_CONTACT_INDICATION: {
			parseIndication(value);
			pendingCount--;
		}
			break;
		case CMD_READ_RESPONSE: {
			try {
				// On a ParseException, the decrement and onNewDataArrived are skipped, and the
				// whole raw message goes to onExtendReceive.
				parseReadResponse(value);
				pendingCount--;

				if (lis != null) {
					lis.onNewDataArrived();
				}
			} catch (ParseException e) {
				Log.i(TAG, "unknown command found while parse read pesponse");
				if (lis != null) {
					lis.onExtendReceive(data);
				}
			}

		}
			break;
		case CMD_ERROR_INDICATION: {
			// Error value: command type, error code, key index, order index; shorter values are
			// ignored.
			if (value.length < 4) {
				break;
			}
			byte iCmdType = value[0];
			byte iErrorCode = value[1];
			byte keyindex = value[2];
			byte oIndex = value[3];

			//联系人读失败的时候要重新读一次
			if (iErrorCode == 4) {
				// The retry read leaves pendingCount alone, so the slot's original count stays
				// until a read response arrives.
				sendReadAll(keyindex, oIndex);
			}

			if (lis != null) {
				lis.onErrArrived(iCmdType, iErrorCode);
			}
		}
			break;
		case CMD_WRITE_REQUEST: {	//终端的错误是收到写的命令
			Log.i(TAG,
					"onReceive(), error happend, received a write request command.");
		}
			break;
		case CMD_WRITE_RESPONSE: {
			try {
				// Success changes no state and sends no callback; only an unknown field tag
				// reaches the listener.
				parseWriteResponse(value);
			} catch (ParseException e) {
				Log.i(TAG, "unknown command found while parse write pesponse");
				if (lis != null) {
					lis.onExtendReceive(data);
				}
			}
		}
			break;
		case READ_REQUEST_CODE: {	//终端的错误是收到读的命令
			Log.i(TAG, "onReceive(), error happend, received a read request command.");
		}
			break;
		default:
			// these command may be handled by sub class
			if (lis != null) {
				lis.onExtendReceive(data);
			}
			break;
		}
	}

	@Override
	public void send(String cmd, byte[] value, boolean ack,
			boolean isSecurity, int delay) {
		// Exceptions from the base send are printed and swallowed, so callers never learn whether
		// a frame went out.
		try {
			super.send(cmd, value, ack, isSecurity, delay);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void sendDeleteContact(int keyindex, int oIndex, int type) {
		// The label is drawn before the type check, so a rejected call still uses one up.
		int label = nextLabel();
		byte[] data = null;

		if (type != WRITE_TYPE_DELETE) {
			return;
		}

		// Seven bytes with value length 3: write type, key index and order index, and no fields.
		data = new byte[7];

		// 类型是写
		data[0] = (byte) WRITE_REQUEST_CODE;
		// 标签
		data[1] = (byte) label;
		// 长度
		data[2] = 0x03;
		data[3] = 0x00;
		// 操作类型
		data[4] = (byte) type;
		// 组id
		data[5] = (byte) keyindex;
		// 在组内的指标
		data[6] = (byte) oIndex;

		Log.i(TAG, "sendDeleteContact, data = " + Arrays.toString(data) + ", key = " + keyindex + ", index = " + oIndex
				+ ", writeType = " + type + ", label = " + label);
		send(PROTOCOL_PREFIX + " " + RECEIVER_TAG + " 0 0 " + 7 + " ", data,
				true, false, 0);
	}

	public void sendReadContact(int keyindex, int oIndex) {
		int label = nextLabel();
		byte[] data = null;

		data = new byte[8];

		// 类型是读
		data[0] = (byte) READ_REQUEST_TYPE;
		// 标签
		data[1] = (byte) label;
		// 长度
		data[2] = 0x04;
		data[3] = 0x00;
		// 组id
		data[4] = (byte) keyindex;
		// 在组内的指标
		data[5] = (byte) oIndex;
		// 读号码
		data[6] = FIELD_NUMBER_TYPE;
		// 读名字
		data[7] = FIELD_NAME_TYPE;
		// Counted here and released by the matching read response in onReceive.
		pendingCount++;

		Log.i(TAG, "sendReadContact, data = " + Arrays.toString(data) + ", key = " + keyindex + ", index = " + oIndex + ", label = " + label);
		send(PROTOCOL_PREFIX + " " + RECEIVER_TAG + " 0 0 " + 8 + " ", data,
				true, false, 0);
	}

	public void sendReadMode(int keyIndex) {
		// label是8位循环标签
		int label = nextLabel();
		int cmdIndex = 0;
		byte[] data = null;
		// Seven bytes; the value length 7 - 4 = 3 covers the key index, order index 1 and field
		// 0x03.
		int total_len = 1 + 1 + 2 + 3;
		data = new byte[total_len];

		// 类型是读
		data[cmdIndex++] = (byte) READ_REQUEST_TYPE;
		// 标签
		data[cmdIndex++] = (byte) label;
		// 值长度
		data[cmdIndex++] = (byte) (total_len - 4);
		data[cmdIndex++] = (byte) ((total_len - 4) >> 8);
		// 组id
		data[cmdIndex++] = (byte) keyIndex;
		// 在组内的指标
		data[cmdIndex++] = (byte) 0x01;
		// 读拨打模式
		data[cmdIndex++] = 0x03;
		pendingCount++;

		Log.i(TAG, "sendReadMode, data = " + Arrays.toString(data) + ", key = " + keyIndex + ", label = " + label);
		send(PROTOCOL_PREFIX + " " + RECEIVER_TAG + " 0 0 " + total_len + " ",
				data, true, false, 0);
	}

	public void sendReadRepeatTime(int keyIndex) {
		// label是8位循环标签
		int label = nextLabel();
		int cmdIndex = 0;
		byte[] data = null;
		// Same seven-byte frame as sendReadMode, but with field 0x04.
		int total_len = 1 + 1 + 2 + 3;
		data = new byte[total_len];

		// 类型是读
		data[cmdIndex++] = (byte) READ_REQUEST_TYPE;
		// 标签
		data[cmdIndex++] = (byte) label;
		// 值长度
		data[cmdIndex++] = (byte) (total_len - 4);
		data[cmdIndex++] = (byte) ((total_len - 4) >> 8);
		// 组id
		data[cmdIndex++] = (byte) keyIndex;
		// 在组内的指标
		data[cmdIndex++] = (byte) 0x01;
		// 读拨打次数
		data[cmdIndex++] = 0x04;
		pendingCount++;

		Log.i(TAG, "sendReadRepeatTime, data = " + Arrays.toString(data) + ", key = " + keyIndex + ", label = " + label);
		send(PROTOCOL_PREFIX + " " + RECEIVER_TAG + " 0 0 " + total_len + " ",
				data, true, false, 0);
	}

	public void sendWriteContact(int keyindex, int oIndex, int type,
			String name, String number) {
		int label = nextLabel();
		int cmdIndex = 0;
		byte[] data = null;

		// Only add and modify carry contact fields; deletes go through sendDeleteContact.
		if (type != WRITE_TYPE_ADD && type != WRITE_TYPE_MODIFY) {
			return;
		}

		try {
			byte[] b_number = number.toString().getBytes("UTF-8");
			byte[] b_name = name.toString().getBytes("UTF-8");

			// Seven header bytes, then each field as a tag, two length bytes and its content.
			// Number "123" and name "Al" give 7 + 6 + 5 = 18 bytes and a value length of 14.
			int total_len = 1 + 1 + 2 + 1 + 1 + 1 + (1 + 2 + b_number.length)
					+ (1 + 2) + b_name.length;

			data = new byte[total_len];

			// 类型是写
			data[cmdIndex++] = (byte) WRITE_REQUEST_CODE;
			// 标签
			data[cmdIndex++] = (byte) label;
			// 值长度
			data[cmdIndex++] = (byte) (total_len - 4);
			data[cmdIndex++] = (byte) ((total_len - 4) >> 8);
			// 操作类型
			data[cmdIndex++] = (byte) type;
			// 组id
			data[cmdIndex++] = (byte) keyindex;
			// 在组内的指标
			data[cmdIndex++] = (byte) oIndex;
			// 号码
			data[cmdIndex++] = FIELD_NUMBER_TYPE;
			// Each field length is written low byte first, matching how parseReadResponse reads
			// it.
			data[cmdIndex++] = (byte) b_number.length;
			data[cmdIndex++] = (byte) (b_number.length >> 8);
			for (byte b : b_number) {
				data[cmdIndex++] = b;
			}

			// 名字
			data[cmdIndex++] = FIELD_NAME_TYPE;
			data[cmdIndex++] = (byte) b_name.length;
			data[cmdIndex++] = (byte) (b_name.length >> 8);
			for (byte b : b_name) {
				data[cmdIndex++] = b;
			}

			Log.i(TAG, "sendWriteContact, data = " + Arrays.toString(data) + ", key = " + keyindex + ", index = " + oIndex
					+ ", writeType = " + type + ", name = " + name + ", number = " + number + ", label = " + label);
			send(PROTOCOL_PREFIX + " " + RECEIVER_TAG + " 0 0 " + total_len
					+ " ", data, true, false, 0);

		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support; if this catch ever ran, nothing
			// would be sent.
			e.printStackTrace();
		}
	}

	public void sendWriteMode(int keyIndex, int mode) {
		// label是8位循环标签
		int label = nextLabel();
		int cmdIndex = 0;
		byte[] data = null;
		// Nine bytes with value length 5: write type MODIFY, key index, order index 1, field 0x03
		// and the mode byte; only the low 8 bits of mode are sent.
		int total_len = 1 + 1 + 2/* MIN_CMD_LENGTH */+ 3/* MIN_WRITE_REQUEST_LENGTH */
				+ 2;
		data = new byte[total_len];

		// 类型是写
		data[cmdIndex++] = (byte) WRITE_REQUEST_CODE;
		// 标签
		data[cmdIndex++] = (byte) label;
		// 值长度
		data[cmdIndex++] = (byte) (total_len - 4);
		data[cmdIndex++] = (byte) ((total_len - 4) >> 8);
		// 操作类型
		data[cmdIndex++] = (byte) WRITE_TYPE_MODIFY;
		// 主键id
		data[cmdIndex++] = (byte) keyIndex;
		// 在组内的指标
		data[cmdIndex++] = (byte) 0x01;
		// 写拨打模式
		data[cmdIndex++] = 0x03;
		// 拨打模式
		data[cmdIndex++] = (byte) mode;

		Log.i(TAG, "sendWriteMode, data = " + Arrays.toString(data) + ", key = " + keyIndex + ", mode = " + mode + ", label = " + label);
		send(PROTOCOL_PREFIX + " " + RECEIVER_TAG + " 0 0 " + total_len + " ",
				data, true, false, 0);
	}

	public void sendWriteRepeatTime(int keyIndex, int repeatTime) {
		// label是8位循环标签
		int label = nextLabel();
		int cmdIndex = 0;
		byte[] data = null;
		// Same nine-byte layout as sendWriteMode, with field 0x04 and the repeat count.
		int total_len = 1 + 1 + 2/* MIN_CMD_LENGTH */+ 3/* MIN_WRITE_REQUEST_LENGTH */
				+ 2;
		data = new byte[total_len];

		// 类型是写
		data[cmdIndex++] = (byte) WRITE_REQUEST_CODE;
		// 标签
		data[cmdIndex++] = (byte) label;
		// 值长度
		data[cmdIndex++] = (byte) (total_len - 4);
		data[cmdIndex++] = (byte) ((total_len - 4) >> 8);
		// 操作类型
		data[cmdIndex++] = (byte) WRITE_TYPE_MODIFY;
		// 主键id
		data[cmdIndex++] = (byte) keyIndex;
		// 在组内的指标
		data[cmdIndex++] = (byte) 0x01;
		// 写拨打次数
		data[cmdIndex++] = 0x04;
		// 拨打次数
		data[cmdIndex++] = (byte) repeatTime;

		Log.i(TAG, "sendWriteRepeatTime, data = " + Arrays.toString(data) + ", key = " + keyIndex + ", repeat = " + repeatTime + ", label = " + label);
		send(PROTOCOL_PREFIX + " " + RECEIVER_TAG + " 0 0 " + total_len + " ",
				data, true, false, 0);
	}

	/**
	 * Updates the local map before sending, so getContact shows the change even if the device
	 * never confirms it. A null contact sends a delete; any other contact is sent as
	 * WRITE_TYPE_ADD, even over an existing slot.
	 */
	public void setContact(int keyindex, int oIndex, SOSContact contact) {
		HashMap map = (HashMap) contactMap.get(keyindex);
		if (map == null) {
			map = new HashMap();
			contactMap.put(keyindex, map);
		}
		map.put(oIndex, contact);

		if (contact == null) {
			sendDeleteContact(keyindex, oIndex, WRITE_TYPE_DELETE);
		} else {
			sendWriteContact(keyindex, oIndex, WRITE_TYPE_ADD, contact.mName,
					contact.number);
		}
	}

	public void setContactForMultiKey(int keyindex, SOSContact contact) {
		setContact(keyindex, 1, contact);
	}

	public void setContactForOneKey(int orderindex, SOSContact contact) {
		setContact(1, orderindex, contact);
	}

	public void setMode(int keyIndex, int mode) {
		// Stores the local value first, then sends the write frame; no read-back follows.
		mModeKeyMap.put(keyIndex, mode);
		sendWriteMode(keyIndex, mode);
	}

	public void setRepeatTime(int keyIndex, int repeatTime) {
		mRepeatKeyMap.put(keyIndex, repeatTime);
		sendWriteRepeatTime(keyIndex, repeatTime);
	}

	@Override
	public void tearDown() {
		super.tearDown();
	}
}
