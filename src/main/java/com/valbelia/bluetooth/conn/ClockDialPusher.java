/*
 * Pushes a custom dial, read from a stream, or a background bitmap to a connected device as a
 * chain of stages over the host LeConnection. A push starts on the device looper. It validates or
 * renders its data into a cache file on the FlashDataPusher executor, then queries the device's
 * dial settings, picks or frees a slot, asks to push, streams the file through
 * host.startFlashPush, and for a dial finally switches to it. One push is active at a time:
 * activeController marks it, the stages check isCurrent first, and success, error or cancel clear
 * it and release the controller's resources. Callbacks go to the main thread when the controller's
 * verify flag is set, and to the device looper otherwise.
 */
package com.valbelia.bluetooth.conn;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;

import com.obvelio.fundo.BleClient;
import com.obvelio.fundo.RequestCallback;
import com.obvelio.fundo.bean.WatchCapability.DialPresets;
import com.obvelio.fundo.bean.WatchCapability.DialSettings;
import com.obvelio.fundo.bean.WatchCapability.DisplayInfo;
import com.valbelia.bluetooth.CallbackHandler;
import com.valbelia.bluetooth.MainCallbackHandler;
import com.valbelia.bluetooth.bean.BluetoothLeDevice;
import com.valbelia.bluetooth.callback.ClockDialPushCallback;
import com.valbelia.bluetooth.callback.PushFlashDataCallback;
import com.valbelia.bluetooth.pkt.Packet;
import com.valbelia.bluetooth.utils.CrcAccumulator;
import com.valbelia.bluetooth.utils.EndianUtils;
import com.valbelia.bluetooth.utils.Log;
import com.valbelia.bluetooth.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InvalidObjectException;
import java.util.List;

public class ClockDialPusher {
    /**
     * Guards the extra Log.v, Log.d and Log.i calls that trace device replies and slot choice;
     * warnings are logged regardless of it.
     */
    private static final boolean DEBUG = true;

    private static final String TAG = ClockDialPusher.class.getSimpleName();

    /**
     * Connection that every BleClient request here is bound to through setConnection, and that
     * also starts the flash transfer in pushFlashData.
     */
    private final LeConnection host;
    /**
     * Target of postToMainQueue, used for controller callbacks when the controller's verify flag
     * is true.
     */
    private final CallbackHandler<ClockDialPusher> mainHandler = new MainCallbackHandler<>(this);
    /**
     * Handler on the looper given to the constructor; runOnWorker uses it to run the push stages
     * in order, and callbacks are posted to it when verify is false.
     */
    private final CallbackHandler<ClockDialPusher> deviceHandler;

    /**
     * The push in progress, or null. Set only in dispatchPush and cleared by notifySuccess,
     * notifyCancelled and notifyError; stages compare their controller with it through isCurrent
     * so that steps of a finished or cancelled push stop.
     */
    private ClockDialPushController activeController;

    /**
     * The looper passed here backs deviceHandler, so every hand-off through runOnWorker executes
     * on it.
     */
    ClockDialPusher(LeConnection host, Looper looper) {
        this.host = host;
        this.deviceHandler = new CallbackHandler<>(looper, this);
    }

    /**
     * Creates the controller and returns it at once; the busy check and all further work run later
     * on the device looper, so a clash with an active push is reported through callback.onError
     * rather than thrown. A non-null stream is pushed as a dial and background is then ignored.
     */
    ClockDialPushController startPush(final InputStream stream, final boolean closeStream, final Bitmap background, final ClockDialPushCallback callback, final boolean verify) throws IllegalStateException {
        // In the code here verify only selects the thread the callbacks run on.
        final ClockDialPushController controller = new ClockDialPushController(this, callback, verify);
        runOnWorker(new Runnable() {
            @Override
            public void run() {
                dispatchPush(controller, stream, closeStream, background);
            }
        });
        return controller;
    }

    /**
     * Entry point on the device looper. A second push while one is active is refused: only the new
     * controller's callback gets the error and the active push goes on untouched, because
     * postError is used directly and activeController is not cleared.
     */
    private void dispatchPush(final ClockDialPushController controller, final InputStream stream, final boolean closeStream, final Bitmap background) {
        if (activeController != null) {
            final Throwable busy = new IllegalStateException("already an other ClockDialPush task, please wait complete or cancel it.");
            Log.w(TAG, "onError: " + Utils.describeThrowable(busy));
            // The refused controller never becomes active, so it is released here.
            controller.releaseResources();
            postError(controller, busy);
            // The caller's stream is closed only when closeStream was requested, the same rule
            // receiveDialStream follows.
            if (stream != null && closeStream)
                try {stream.close();} catch (Throwable ignore) {}
            return;
        }

        // The controller must be made active before notifying, since notifyValidating and every
        // later stage drop out for a controller that is not current.
        activeController = controller;
        notifyValidating(controller);

        // A stream takes precedence over a bitmap; with neither, the push fails right after
        // onValidating is posted.
        if (stream != null) {
            receiveDialStream(controller, stream, closeStream);
        } else if (background != null) {
            queryBackgroundStatus(controller, background);
        } else {
            notifyError(controller, new IllegalArgumentException("no dial or background"));
        }
    }

    /**
     * Copies the dial from the input stream into a cache file on the FlashDataPusher executor
     * while checking its header and CRC, then returns to the device looper with the dial id and
     * any trailing feature bytes. Every outcome hops back through runOnWorker, and each error
     * runnable checks isCurrent first because the push may have been cancelled while the stream
     * was being read.
     */
    private void receiveDialStream(final ClockDialPushController controller, final InputStream input, final boolean closeStream) {
        // The cache directory is resolved here, on the calling thread, before the executor task
        // starts.
        final File cacheDir = host.d().getCacheDir();
        FlashDataPusher.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                FileOutputStream stream = null;
                try {
                    // The path is kept on the controller so requireDialPush can send its length
                    // and pushFlashData can stream it; the name joins the controller's string form
                    // with the current time in milliseconds.
                    controller.dialFile = new File(cacheDir, "flashData" + controller + System.currentTimeMillis());
                    stream = new FileOutputStream(controller.dialFile);

                    final byte[] buffer = new byte[8192];
                    // The header comes from one read call; if that call returns fewer than 64
                    // bytes, including -1 at end of stream, the dial is rejected even when more
                    // data would follow.
                    final int fixedHeaderSize = 64;
                    final int headerRead = input.read(buffer, 0, fixedHeaderSize);
                    // Rejects when the header is short or when the little-endian value at offset 4
                    // differs from the expected constant.
                    if ((headerRead < fixedHeaderSize)
                            || (EndianUtils.LittleEndian.readInt2(buffer, 4) != 0xe3fcfa6c)) {
                        runOnWorker(new Runnable() {
                            @Override
                            public void run() {
                                if (!isCurrent(controller)) return;

                                Log.v(TAG, (headerRead < fixedHeaderSize ? "clock dial data too short" : "invalid clock dial magic"));
                                notifyError(controller, new InvalidObjectException("invalid clock dial"));
                            }
                        });
                        return;
                    }

                    // Header fields read here: stored CRC at offset 0, total dial size at offset 8
                    // as an unsigned value that counts the header too, and dial id at offset 40.
                    final int crc = EndianUtils.LittleEndian.readInt(buffer);
                    final long dialSize = EndianUtils.LittleEndian.readUnsignedInt2(buffer, 8);
                    final int dialId = EndianUtils.LittleEndian.readInt2(buffer, 40);
                    // The CRC covers everything after the stored CRC: header bytes 4 to 63 here,
                    // then every dial byte the loop below accepts.
                    final CrcAccumulator accumulator = new CrcAccumulator(buffer, 4, headerRead - 4);
                    stream.write(buffer, 0, headerRead);
                    int totalRead = headerRead;
                    // bytes of the last read chunk that belong to the dial
                    int used = headerRead;
                    int n;
                    // Copies chunks until dialSize bytes are taken; used is how much of the latest
                    // chunk belongs to the dial, and the loop goes on only while a whole chunk was
                    // used. Example: dialSize 10000, header 64, reads of 8192 and 1794 bytes give
                    // used 8192 (total 8256), then left 1744 so used 1744, total 10000, and the 50
                    // bytes after it stay in buffer.
                    do {
                        n = input.read(buffer);
                        if (n <= 0)
                            break;
                        long left = dialSize - totalRead;
                        // Nothing of the dial is left, as when the previous chunk ended exactly at
                        // dialSize; used becomes 0 so the whole chunk counts as trailing data
                        // below.
                        if ((int) Math.min(left, n) <= 0) {
                            used = 0;
                            break;
                        }
                        // A chunk that crosses the end is cut at left; the cast is exact because
                        // left is smaller than n in that case.
                        if (totalRead + n > dialSize)
                            used = (int) left;
                        else
                            used = n;
                        stream.write(buffer, 0, used);
                        // The CRC takes exactly the bytes written, so the cut-off tail of a
                        // crossing chunk is kept out of both the file and the check.
                        accumulator.update(buffer, 0, used);
                        totalRead += used;
                    } while (used == n);

                    // A stream that ends before dialSize is reached is caught only by this
                    // comparison, since the loop just stops at end of stream.
                    if (crc != accumulator.getValue()) {
                        runOnWorker(new Runnable() {
                            @Override
                            public void run() {
                                if (!isCurrent(controller)) return;

                                Log.v(TAG, "clock dial crc error");
                                notifyError(controller, new InvalidObjectException("invalid clock dial"));
                            }
                        });
                        return;
                    }

                    // bytes following the dial data are its features
                    ByteArrayOutputStream remaining = new ByteArrayOutputStream();
                    // Trailing data is the unused tail of the last chunk plus at most one further
                    // read; anything beyond that stays unread in the input. When the loop stopped
                    // at end of stream (n <= 0) there are no features.
                    if (n > 0) {
                        if (used != n) {
                            // The tail of the chunk that crossed dialSize, from offset used, is
                            // the first part of the features.
                            remaining.write(buffer, used, n - used);
                        }
                        int read = input.read(buffer);
                        if (read > 0) {
                            remaining.write(buffer, 0, read);
                        }
                    }
                    // More than 200 trailing bytes rejects the dial, so the features passed to
                    // requirePushDial are at most 200 bytes long.
                    if (remaining.size() > 200) {
                        runOnWorker(new Runnable() {
                            @Override
                            public void run() {
                                if (!isCurrent(controller)) return;

                                Log.v(TAG, "features too long");
                                notifyError(controller, new InvalidObjectException("invalid clock dial"));
                            }
                        });
                        return;
                    }

                    final byte[] features;
                    // No trailing bytes gives null rather than an empty array.
                    if (remaining.size() > 0) {
                        features = remaining.toByteArray();
                    } else {
                        features = null;
                    }

                    // On success the dial id and features go to the device stage, which makes its
                    // own isCurrent check.
                    runOnWorker(new Runnable() {
                        @Override
                        public void run() {
                            queryDialStatus(controller, dialId, features);
                        }
                    });

                } catch(final Throwable throwable) {
                    // Any I/O or other throwable while copying is wrapped as "validate dial fail"
                    // and reported on the device looper.
                    runOnWorker(new Runnable() {
                        @Override
                        public void run() {
                            if (!isCurrent(controller)) return;

                            Log.w(TAG, "pushDial: validating dial exception: " + Utils.describeThrowable(throwable), throwable);
                            notifyError(controller, new Exception("validate dial fail", throwable));
                        }
                    });
                } finally {
                    // The cache file's output stream is always closed, and the caller's input only
                    // when closeStream is set; finally also covers the early returns above.
                    if (stream != null)
                        try {stream.close();} catch(Exception ignore) {}

                    if (closeStream)
                        try {input.close();} catch(Throwable ignore) {}
                }
            }
        });
    }

    /**
     * First device stage of a dial push: posts onPreparing, then asks for the dial settings. Only
     * a non-null reply with supportCustom goes on to queryDialIdList, carrying the settings along;
     * a null reply, a failure or an onPackets delivery ends the push with an error.
     */
    private void queryDialStatus(final ClockDialPushController controller, final int dialId, final byte[] features) {
        if (!isCurrent(controller)) return;

        notifyPreparing(controller);
        BleClient.of(this)
                .getDialSettings()
                .setConnection(host)
                .sendWithCallback(new RequestCallback<DialSettings>() {
                    @Override
                    public void onResult(BluetoothLeDevice device, LeConnection connection, PacketRequest request, List<Packet> packets, DialSettings dialSettings) {
                        if (DEBUG) Log.v(TAG, "pushDial: customClockDialGetStatus: " + dialSettings);
                        if (dialSettings != null) {
                            if (dialSettings.supportCustom) {
                                queryDialIdList(controller, dialId, features, dialSettings);
                            } else {
                                // error: device unsupported
                                Log.i(TAG, "pushDial: customClockDialGetStatus: device response unsupported");
                                notifyError(controller, new UnsupportedOperationException("device response unsupported"));
                            }
                        } else {
                            // internal error: response null
                            Log.w(TAG, "pushDial: customClockDialGetStatus: device invalid response");
                            notifyError(controller, new Exception("invalid response from device"));
                        }
                    }

                    @Override
                    public void onFailure(BluetoothLeDevice device, LeConnection connection, PacketRequest request, Throwable t) {
                        Log.w(TAG, "pushDial: customClockDialGetStatus: onFailure: " + Utils.describeThrowable(t));
                        notifyError(controller, t);
                    }

                    // A delivery through onPackets is handled as an unsupported device, like the
                    // same callback in every other stage here except the post-push deletes.
                    @Override
                    public void onPackets(BluetoothLeDevice device, LeConnection connection, PacketRequest request, List<Packet> packets) {
                        // error: unsupported
                        Log.w(TAG, "pushDial: customClockDialGetStatus: onUnsupported");
                        notifyError(controller, new UnsupportedOperationException("this device unsupported"));
                    }

                });
    }

    /**
     * Fetches the ids held in the device's custom slots; the settings from the previous stage are
     * passed through so chooseDialRoom can compare with the current dial id.
     */
    private void queryDialIdList(final ClockDialPushController controller, final int dialId, final byte[] features, final DialSettings dialSettings) {
        if (!isCurrent(controller)) return;

        BleClient.of(this)
                .getDialPresets()
                .setConnection(host)
                .sendWithCallback(new RequestCallback<DialPresets>() {
                    @Override
                    public void onResult(BluetoothLeDevice device, LeConnection connection, PacketRequest request, List<Packet> packets, DialPresets dialPresets) {
                        if (DEBUG) Log.v(TAG, "pushDial: customClockDialGetDialIdList: " + dialPresets);
                        if (dialPresets != null) {
                            chooseDialRoom(controller, dialId, features, dialSettings, dialPresets);
                        } else {
                            // internal error: response null
                            Log.w(TAG, "pushDial: customClockDialGetDialIdList: device invalid response");
                            notifyError(controller, new Exception("invalid response from device"));
                        }
                    }

                    @Override
                    public void onFailure(BluetoothLeDevice device, LeConnection connection, PacketRequest request, Throwable t) {
                        Log.w(TAG, "pushDial: customClockDialGetDialIdList: onFailure: " + Utils.describeThrowable(t));
                        notifyError(controller, t);
                    }

                    @Override
                    public void onPackets(BluetoothLeDevice device, LeConnection connection, PacketRequest request, List<Packet> packets) {
                        // error: unsupported
                        Log.w(TAG, "pushDial: customClockDialGetDialIdList: onUnsupported");
                        notifyError(controller, new UnsupportedOperationException("this device unsupported"));
                    }

                });
    }

    /**
     * Decides from the current dial id and the slot ids whether the push is already done, can be a
     * plain switch, or needs a slot to upload into, freed first when occupied.
     */
    private void chooseDialRoom(final ClockDialPushController controller, final int dialId, final byte[] features, DialSettings dialSettings, DialPresets dialPresets) {
        if (!isCurrent(controller)) return;

        if (DEBUG) Log.d(TAG, "pushDial: current dialId=" + dialSettings.currentDialId + " push dialId=" + dialId);
        // Pushing the dial already shown finishes at once with progress 100 and success, without
        // any transfer.
        if (dialSettings.currentDialId == dialId) {
            Log.i(TAG, "pushDial: this dial(" + dialId + ") is currently");

            // notify progress, then success
            notifyProgress(controller, 100);
            notifySuccess(controller);
            return;
        }

        if (DEBUG) Log.d(TAG, "pushDial: dialIdList: " + dialPresets);

        // At least two custom slots are required, because the choice below reads custom[0] and
        // custom[1].
        if ((dialPresets == null) || (dialPresets.custom.length < 2)) {
            Log.w(TAG, "pushDial: dial room not enough");
            notifyError(controller, new Exception("dial room not enough"));
            return;
        }

        int room = 0;

        // find exist
        int existIdInRoom = 0;
        int existRoom = 0;
        // Scans every slot for the pushed id; with duplicates the last matching slot wins, and a
        // pushed id of 0 is never found because 0 is the not-found marker.
        for (int i = 0; i < dialPresets.custom.length; i++) {
            if (dialPresets.custom[i] == dialId) {
                existIdInRoom = dialId;
                existRoom = i;
            }
        }

        // Already stored: skip the upload and switch to it, reporting 99 first so that
        // switchToDial's 100 is the last step. The id passed for deletion is custom[1] when the
        // match is in slot 0, otherwise custom[room] with room still 0, which is custom[0].
        if (existIdInRoom != 0) {
            Log.i(TAG, "pushDial: dial(" + dialId + ") already in room(" + existRoom + ") switch to directly");

            notifyProgress(controller, 99);
            switchToDial(controller, existIdInRoom, dialPresets.custom[(existRoom == 0 ? 1 : room)]);
            return;
        }

        // save a room for current dial
        if (dialPresets.custom[0] == 0) {
            room = 0;
        } else if (dialPresets.custom[1] == 0) {
            room = 1;
        } else if (dialPresets.custom[0] == dialSettings.currentDialId) {
            room = 1;
        }

        int roomCurrentId = dialPresets.custom[room];
        // (room + 1) & 0x1 picks the other of the two slots, 0 giving 1 and 1 giving 0; its id
        // reaches switchToDial, which deletes it after a successful switch when it is not 0.
        int roomNotCurrentId = dialPresets.custom[((room + 1) & 0x1)];

        // An occupied target slot is freed by deleteDialThenPush, which moves on to
        // requireDialPush only on device result 1.
        if (roomCurrentId != 0) {
            Log.i(TAG, "pushDial: room(" + room + ") already used by " + roomCurrentId + ", need delete first");
            deleteDialThenPush(controller, roomCurrentId, room, dialId, features, roomNotCurrentId);
        } else {
            Log.i(TAG, "pushDial: begin push " + dialId + " to room " + room);
            // An empty target slot goes straight to the upload request.
            requireDialPush(controller, room, dialId, features, roomNotCurrentId);
        }
    }

    /**
     * Makes the device show dialId, then tidies up; deleteDialId is the id in the other slot, and
     * 0 means nothing to delete. Result 1 is success, 2 and 3 map to the in-use and storage
     * errors, and any other value to an unknown error.
     */
    private void switchToDial(final ClockDialPushController controller, final int dialId, final int deleteDialId) {
        if (!isCurrent(controller)) return;

        BleClient.of(this)
                .switchDial(dialId)
                .setConnection(host)
                .sendWithCallback(new RequestCallback<Integer>() {
                    @Override
                    public void onResult(BluetoothLeDevice device, LeConnection connection, PacketRequest request, List<Packet> packets, Integer integer) {
                        if (DEBUG) Log.v(TAG, "pushDial: switchToDialDirectly: customClockDialSwitchTo: " + integer);
                        // A null result is an invalid response rather than an unknown code.
                        if (integer != null) {
                            switch(integer) {
                                case 1: {
                                    // success; delete background, then success
                                    notifyProgress(controller, 100);
                                    // When a dial is deleted, deleteDialAfterPush reports success
                                    // and the background delete is sent without reporting;
                                    // otherwise the background delete reports it, so success is
                                    // reported once on either path.
                                    if (deleteDialId != 0) {
                                        deleteDialAfterPush(controller, deleteDialId);
                                        deleteBackgroundAfterPush(controller, false);
                                    } else {
                                        deleteBackgroundAfterPush(controller, true);
                                    }
                                    break;
                                }
                                case 2: {
                                    // error: dial already in use
                                    notifyError(controller, new Exception("this clock dial already in use"));
                                    break;
                                }
                                case 3: {
                                    // error: not enough storage
                                    notifyError(controller, new Exception("device not enough storage space"));
                                    break;
                                }
                                default: {
                                    // error: unknown
                                    notifyError(controller, new Exception("unknown error"));
                                    break;
                                }

                            }
                        } else {
                            // internal error: response null
                            notifyError(controller, new Exception("invalid response from device"));
                        }
                    }

                    @Override
                    public void onFailure(BluetoothLeDevice device, LeConnection connection, PacketRequest request, Throwable t) {
                        Log.w(TAG, "pushDial: switchToDialDirectly: customClockDialSwitchTo: onFailure: " + Utils.describeThrowable(t));
                        notifyError(controller, t);
                    }

                    @Override
                    public void onPackets(BluetoothLeDevice device, LeConnection connection, PacketRequest request, List<Packet> packets) {
                        // error: unsupported
                        Log.w(TAG, "pushDial: switchToDialDirectly: customClockDialSwitchTo: onUnsupported");
                        notifyError(controller, new UnsupportedOperationException("this device unsupported"));
                    }

                });
    }

    /**
     * Frees the target slot by deleting dialDeleteId, then resumes at requireDialPush with the
     * same slot, dial id, features and other-slot id; any result other than 1 ends the push.
     */
    private void deleteDialThenPush(final ClockDialPushController controller, int dialDeleteId, final int room, final int dialId, final byte[] features, final int dialAnotherId) {
        BleClient.of(this)
                .deleteDial(dialDeleteId)
                .setConnection(host)
                .sendWithCallback(new RequestCallback<Integer>() {
                    @Override
                    public void onResult(BluetoothLeDevice device, LeConnection connection, PacketRequest request, List<Packet> packets, Integer integer) {
                        if (DEBUG) Log.v(TAG, "pushDial: deleteDialBeforePush: customClockDialDeleteDial: " + integer);
                        if (integer != null) {
                            switch(integer) {
                                case 1: {
                                    // success; continue push
                                    requireDialPush(controller, room, dialId, features, dialAnotherId);
                                    break;
                                }
                                case 2: {
                                    // error: dial already in use
                                    notifyError(controller, new Exception("this clock dial already in use"));
                                    break;
                                }
                                case 3: {
                                    // error: not enough storage
                                    notifyError(controller, new Exception("device not enough storage space"));
                                    break;
                                }
                                default: {
                                    // error: unknown
                                    notifyError(controller, new Exception("unknown error"));
                                    break;
                                }

                            }
                        } else {
                            // internal error: response null
                            notifyError(controller, new Exception("invalid response from device"));
                        }
                    }

                    @Override
                    public void onFailure(BluetoothLeDevice device, LeConnection connection, PacketRequest request, Throwable t) {
                        Log.w(TAG, "pushDial: deleteDialBeforePush: customClockDialDeleteDial: onFailure: " + Utils.describeThrowable(t));
                        notifyError(controller, t);
                    }

                    @Override
                    public void onPackets(BluetoothLeDevice device, LeConnection connection, PacketRequest request, List<Packet> packets) {
                        // error: unsupported
                        Log.w(TAG, "pushDial: deleteDialBeforePush: customClockDialDeleteDial: onUnsupported");
                        notifyError(controller, new UnsupportedOperationException("this device unsupported"));
                    }

                });
    }

    /**
     * Asks the device to accept an upload into room of the cache file's byte length, which is the
     * header plus dial bytes written by receiveDialStream, with the features sent alongside
     * (possibly null). Result 1 starts the transfer through pushFlashData; 2, 3 and other values
     * end the push with matching errors.
     */
    private void requireDialPush(final ClockDialPushController controller, int room, final int dialId, byte[] features, final int dialAnotherId) {
        if (!isCurrent(controller)) return;

        BleClient.of(this)
                .requirePushDial(room, controller.dialFile.length(), features)
                .setConnection(host)
                .sendWithCallback(new RequestCallback<Integer>() {
                    @Override
                    public void onResult(BluetoothLeDevice device, LeConnection connection, PacketRequest request, List<Packet> packets, Integer integer) {
                        if (DEBUG) Log.v(TAG, "pushDial: requirePushDial: customClockDialRequirePushDial: " + integer);
                        if (integer != null) {
                            switch(integer) {
                                case 1: {
                                    // success; continue send
                                    pushFlashData(controller, dialId, dialAnotherId);
                                    break;
                                }
                                case 2: {
                                    // error: dial already in use
                                    notifyError(controller, new Exception("this clock dial already in use"));
                                    break;
                                }
                                case 3: {
                                    // error: not enough storage
                                    notifyError(controller, new Exception("device not enough storage space"));
                                    break;
                                }
                                default: {
                                    // error: unknown
                                    notifyError(controller, new Exception("unknown error"));
                                    break;
                                }

                            }
                        } else {
                            // internal error: response null
                            notifyError(controller, new Exception("invalid response from device"));
                        }
                    }

                    @Override
                    public void onFailure(BluetoothLeDevice device, LeConnection connection, PacketRequest request, Throwable t) {
                        Log.w(TAG, "pushDial: requirePushDial: customClockDialRequirePushDial: onFailure: " + Utils.describeThrowable(t));
                        notifyError(controller, t);
                    }

                    @Override
                    public void onPackets(BluetoothLeDevice device, LeConnection connection, PacketRequest request, List<Packet> packets) {
                        // error: unsupported
                        Log.w(TAG, "pushDial: requirePushDial: customClockDialRequirePushDial: onUnsupported");
                        notifyError(controller, new UnsupportedOperationException("this device unsupported"));
                    }

                });
    }

    /**
     * Removes the dial left in the other slot once the new dial is shown. The outcome is not
     * checked: result, failure and onPackets all report success, since the switch has already
     * succeeded.
     */
    private void deleteDialAfterPush(final ClockDialPushController controller, int dialId) {
        if (!isCurrent(controller)) return;

        // do not verify success
        BleClient.of(this)
                .deleteDial(dialId)
                .setConnection(host)
                .sendWithCallback(new RequestCallback<Integer>() {
                    @Override
                    public void onResult(BluetoothLeDevice device, LeConnection connection, PacketRequest request, List<Packet> packets, Integer integer) {
                        if (DEBUG) Log.v(TAG, "pushDial: deleteDialAfterPush: customClockDialDeleteDial: " + integer);
                        notifySuccess(controller);
                    }

                    @Override
                    public void onFailure(BluetoothLeDevice device, LeConnection connection, PacketRequest request, Throwable t) {
                        if (DEBUG) Log.i(TAG, "pushDial: deleteDialAfterPush: customClockDialDeleteDial: onFailure: " + Utils.describeThrowable(t));
                        notifySuccess(controller);
                    }

                    @Override
                    public void onPackets(BluetoothLeDevice device, LeConnection connection, PacketRequest request, List<Packet> packets) {
                        // error: unsupported
                        if (DEBUG) Log.i(TAG, "pushDial: deleteDialAfterPush: customClockDialDeleteDial: onUnsupported");
                        notifySuccess(controller);
                    }

                });
    }

    /**
     * Deletes the device background after a dial switch; its outcome is ignored, and
     * notifyOnSuccess only decides whether this request is the one that reports success.
     */
    private void deleteBackgroundAfterPush(final ClockDialPushController controller, final boolean notifyOnSuccess) {
        if (!isCurrent(controller)) return;

        BleClient.of(this)
                .deleteBackground()
                .setConnection(host)
                .sendWithCallback(new RequestCallback<Integer>() {
                    @Override
                    public void onResult(BluetoothLeDevice device, LeConnection connection, PacketRequest request, List<Packet> packets, Integer integer) {
                        if (DEBUG) Log.v(TAG, "pushDial: deleteBackgroundAfterDialPush: customClockDialDeleteBackground: " + integer);
                        if (notifyOnSuccess)
                            notifySuccess(controller);
                    }

                    @Override
                    public void onFailure(BluetoothLeDevice device, LeConnection connection, PacketRequest request, Throwable t) {
                        if (DEBUG) Log.i(TAG, "pushDial: deleteBackgroundAfterDialPush: customClockDialDeleteBackground: onFailure: " + Utils.describeThrowable(t));
                        if (notifyOnSuccess)
                            notifySuccess(controller);
                    }

                    @Override
                    public void onPackets(BluetoothLeDevice device, LeConnection connection, PacketRequest request, List<Packet> packets) {
                        // error: unsupported
                        if (DEBUG) Log.i(TAG, "pushDial: deleteBackgroundAfterDialPush: customClockDialDeleteBackground: onUnsupported");
                        if (notifyOnSuccess)
                            notifySuccess(controller);
                    }

                });
    }

    /**
     * Streams controller.dialFile to the device through host.startFlashPush and keeps the returned
     * controller in controller.pushController while it runs. dialId 0 marks a background push,
     * which changes the log label and progress scale and finishes directly; a dial push finishes
     * by switching to dialId, passing dialIdNotThis as the id to delete.
     */
    private void pushFlashData(final ClockDialPushController controller, final int dialId, final int dialIdNotThis) {
        if (!isCurrent(controller)) return;

        final String label = (dialId != 0 ? "pushDial" : "pushBackground");

        InputStream stream = null;

        try {
            // If opening the file or starting the transfer throws, the catch below closes the
            // stream and ends the push.
            stream = new FileInputStream(controller.dialFile);
            controller.pushController = host.startFlashPush(3, 1, stream, true, 0, null, null, new PushFlashDataCallback() {
                private int progress;

                @Override
                public void onPrePush(final PushFlashDataController controller, long filteredSize, long realSize) {
                    if (DEBUG) Log.v(TAG, label + ": pushFlash: onPrePush: push data size: " + filteredSize + " -> " + realSize);
                }

                @Override
                public void onProgress(final PushFlashDataController c, int totalPackets, int finishedPackets, long totalSize, long finishedSize) {
                    int calcProgress;
                    // Dial progress tops out at 99 so the later switch can report 100, while
                    // background progress runs to 100. Example: 37 of 50 packets gives 37*99/50 =
                    // 73 for a dial and 37*100/50 = 74 for a background.
                    if (dialId != 0) {
                        // dial
                        calcProgress = finishedPackets * 99 / totalPackets;
                    } else {
                        // background
                        calcProgress = finishedPackets * 100 / totalPackets;
                    }
                    // Only changes are reported; since progress starts at 0, a computed 0 is never
                    // sent.
                    if (calcProgress != progress) {
                        // notify progress
                        progress = calcProgress;
                        notifyProgress(controller, calcProgress);
                    }
                }

                @Override
                public void onCancelled(final PushFlashDataController c) {
                    if (!isCurrent(controller)) return;

                    Log.v(TAG, label + ": pushFlash: onCancelled");
                    controller.pushController = null;
                }

                // Flash stage done: a dial still has to be switched to, while a background push is
                // complete.
                @Override
                public void onSuccess(final PushFlashDataController c) {
                    if (!isCurrent(controller)) return;

                    controller.pushController = null;
                    Log.i(TAG, label + ": pushFlash: onSuccess");
                    if (dialId != 0) {
                        switchToDial(controller, dialId, dialIdNotThis);
                    } else {
                        notifySuccess(controller);
                    }
                }

                @Override
                public void onError(final PushFlashDataController c, Throwable t) {
                    if (!isCurrent(controller)) return;

                    // An error from the flash transfer ends the push through notifyError, which
                    // also sends the device a cancel request.
                    controller.pushController = null;
                    Log.w(TAG, label + ": pushFlash: onError: " + Utils.describeThrowable(t));
                    notifyError(controller, t);
                }

            }, false);
        } catch(Throwable e) {
            Log.w(TAG, label + ": pushFlash: " + e, e);
            if (stream != null)
                try {stream.close();} catch(Throwable ignore) {}
            notifyError(controller, e);
        }
    }

    /**
     * First device stage of a background push: posts onPreparing and requires
     * supportChangeBackground in the dial settings before asking for display info; the settings
     * are carried on so the header can take the current dial id.
     */
    private void queryBackgroundStatus(final ClockDialPushController controller, final Bitmap background) {
        if (!isCurrent(controller)) return;

        notifyPreparing(controller);
        BleClient.of(this)
                .getDialSettings()
                .setConnection(host)
                .sendWithCallback(new RequestCallback<DialSettings>() {
                    @Override
                    public void onResult(BluetoothLeDevice device, LeConnection connection, PacketRequest request, List<Packet> packets, DialSettings dialSettings) {
                        if (DEBUG) Log.v(TAG, "pushBackground: customClockDialGetStatus: " + dialSettings);
                        if (dialSettings != null) {
                            if (dialSettings.supportChangeBackground) {
                                queryBackgroundCompat(controller, background, dialSettings);
                            } else {
                                // error: device unsupported
                                Log.i(TAG, "pushBackground: customClockDialGetStatus: device response unsupported");
                                notifyError(controller, new UnsupportedOperationException("device response unsupported"));
                            }
                        } else {
                            // internal error: response null
                            Log.w(TAG, "pushBackground: customClockDialGetStatus: device invalid response");
                            notifyError(controller, new Exception("invalid response from device"));
                        }
                    }

                    @Override
                    public void onFailure(BluetoothLeDevice device, LeConnection connection, PacketRequest request, Throwable t) {
                        Log.w(TAG, "pushBackground: customClockDialGetStatus: onFailure: " + Utils.describeThrowable(t));
                        notifyError(controller, t);
                    }

                    @Override
                    public void onPackets(BluetoothLeDevice device, LeConnection connection, PacketRequest request, List<Packet> packets) {
                        // error: unsupported
                        Log.w(TAG, "pushBackground: customClockDialGetStatus: onUnsupported");
                        notifyError(controller, new UnsupportedOperationException("this device unsupported"));
                    }

                });
    }

    /**
     * Gets the display info whose width, height, colour mode and maximum size shape the encoded
     * background; a null reply, a failure or onPackets ends the push.
     */
    private void queryBackgroundCompat(final ClockDialPushController controller, final Bitmap background, final DialSettings dialSettings) {
        if (!isCurrent(controller)) return;

        BleClient.of(this)
                .getDisplayInfo()
                .setConnection(host)
                .sendWithCallback(new RequestCallback<DisplayInfo>() {
                    @Override
                    public void onResult(BluetoothLeDevice device, LeConnection connection, PacketRequest request, List<Packet> packets, DisplayInfo displayInfo) {
                        if (DEBUG) Log.v(TAG, "pushBackground: customClockDialGetBackgroundCompatInfo: " + displayInfo);
                        if (displayInfo != null) {
                            prepareBackground(controller, background, dialSettings, displayInfo);
                        } else {
                            // internal error: response null
                            Log.w(TAG, "pushBackground: customClockDialGetBackgroundCompatInfo: device invalid response");
                            notifyError(controller, new Exception("invalid response from device"));
                        }
                    }

                    @Override
                    public void onFailure(BluetoothLeDevice device, LeConnection connection, PacketRequest request, Throwable t) {
                        Log.w(TAG, "pushBackground: customClockDialGetBackgroundCompatInfo: onFailure: " + Utils.describeThrowable(t));
                        notifyError(controller, t);
                    }

                    @Override
                    public void onPackets(BluetoothLeDevice device, LeConnection connection, PacketRequest request, List<Packet> packets) {
                        // error: unsupported
                        Log.w(TAG, "pushBackground: customClockDialGetBackgroundCompatInfo: onUnsupported");
                        notifyError(controller, new UnsupportedOperationException("this device unsupported"));
                    }

                });
    }

    /**
     * Off the device looper, fits the bitmap to the display, encodes it, stamps a header on it and
     * writes it to a cache file, then returns to requireBackgroundPush on the device looper; any
     * throwable becomes "prepare background fail".
     */
    private void prepareBackground(final ClockDialPushController controller, final Bitmap background, final DialSettings currentDial, final DisplayInfo compatInfo) {
        if (!isCurrent(controller)) return;

        final File cacheDir = host.d().getCacheDir();
        FlashDataPusher.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                FileOutputStream stream = null;

                try {
                    Bitmap scaledBitmap = background;
                    // A size mismatch is resolved by drawing the whole bitmap into a new
                    // display-sized bitmap of the same config, stretching it to fill without
                    // keeping the aspect ratio; a bitmap that already matches is encoded as is.
                    if (background.getWidth() != compatInfo.width || background.getHeight() != compatInfo.height) {
                        scaledBitmap = Bitmap.createBitmap(compatInfo.width, compatInfo.height, background.getConfig());
                        final Canvas canvas = new Canvas(scaledBitmap);
                        canvas.drawBitmap(background, null, new Rect(0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight()), null);
                    }

                    // The device's colour mode code selects the encoding, and the encoder's output
                    // becomes the whole file body, whose first bytes writeHeader then overwrites.
                    final ColorMode colorMode = ColorMode.fromValue(compatInfo.colorMode);
                    byte[] buffer = new ColorSpaceEncoder(scaledBitmap, true, 20).convert(colorMode);

                    // write dial header
                    writeHeader(buffer, (currentDial.currentDialId >= 0x10000 ? currentDial.currentDialId : -1));

                    // prepare file
                    controller.dialFile = new File(cacheDir, "flashData" + controller + System.currentTimeMillis());
                    // The file holds exactly the encoded buffer, so its length is what
                    // requireBackgroundPush checks against maxSize and announces to the device.
                    stream = new FileOutputStream(controller.dialFile);
                    stream.write(buffer);

                    runOnWorker(new Runnable() {
                        @Override
                        public void run() {
                            requireBackgroundPush(controller, compatInfo);
                        }
                    });

                } catch(final Throwable t) {
                    // Errors hop back to the device looper and are dropped if the push is no
                    // longer current.
                    runOnWorker(new Runnable() {
                        @Override
                        public void run() {
                            if (!isCurrent(controller)) return;

                            Log.w(TAG, "pushBackground: preparing background exception: " + Utils.describeThrowable(t), t);
                            notifyError(controller, new Exception("prepare background fail", t));
                        }
                    });
                } finally {
                    if (stream != null) {
                        try {stream.close();} catch(Throwable ignore) {}
                    }
                }
            }

            // Fills the first 20 bytes of the encoded buffer, little-endian: total length at
            // offset 4, fixed values 20 and 1 at offsets 8 and 10, promiseDialId (the current dial
            // id when at least 0x10000, else -1) at 12, zeros at 16 and 18. The CRC over bytes 4
            // to the end is computed last and stored at offset 0, so any field change must happen
            // before it.
            private void writeHeader(final byte[] buffer, final int promiseDialId) {
                // crc
                int crc;
                EndianUtils.LittleEndian.writeUnsignedInt2(buffer, 4, buffer.length);   // size
                EndianUtils.LittleEndian.writeShort2(buffer, 8, 20);
                EndianUtils.LittleEndian.writeShort2(buffer, 10, 1);
                EndianUtils.LittleEndian.writeUnsignedInt2(buffer, 12, promiseDialId);
                EndianUtils.LittleEndian.writeShort2(buffer, 16, 0);
                EndianUtils.LittleEndian.writeShort2(buffer, 18, 0);
                crc = new CrcAccumulator(buffer, 4, buffer.length - 4).getValue();
                EndianUtils.LittleEndian.writeUnsignedInt2(buffer, 0, crc);
            }
        });
    }

    /**
     * Refuses a file larger than compatInfo.maxSize, header included, before contacting the
     * device; otherwise asks to push that many bytes at the display width and height. Result 1
     * starts pushFlashData with ids 0 and 0, which selects background progress and a direct
     * success there.
     */
    private void requireBackgroundPush(final ClockDialPushController controller, DisplayInfo compatInfo) {
        if (!isCurrent(controller)) return;

        if (controller.dialFile.length() > compatInfo.maxSize) {
            Log.w(TAG, "the background length=" + controller.dialFile.length() + " > compatInfo.maxSize=" + compatInfo.maxSize + ", cannot push");
            notifyError(controller, new UnsupportedOperationException("the background too large"));

            return;
        }

        BleClient.of(this)
                .requirePushBackground(controller.dialFile.length(), compatInfo.width, compatInfo.height)
                .setConnection(host)
                .sendWithCallback(new RequestCallback<Integer>() {
                    @Override
                    public void onResult(BluetoothLeDevice device, LeConnection connection, PacketRequest request, List<Packet> packets, Integer integer) {
                        if (DEBUG) Log.v(TAG, "pushBackground: customClockDialRequirePushBackground: " + integer);
                        if (integer != null) {
                            switch(integer) {
                                case 1: {
                                    // success; continue send
                                    pushFlashData(controller, 0, 0);
                                    break;
                                }
                                case 2: {
                                    // error: dial already in use
                                    notifyError(controller, new Exception("this clock dial already in use"));
                                    break;
                                }
                                case 3: {
                                    // error: not enough storage
                                    notifyError(controller, new Exception("device not enough storage space"));
                                    break;
                                }
                                default: {
                                    // error: unknown
                                    notifyError(controller, new Exception("unknown error"));
                                    break;
                                }

                            }
                        } else {
                            // internal error: response null
                            notifyError(controller, new Exception("invalid response from device"));
                        }
                    }

                    @Override
                    public void onFailure(BluetoothLeDevice device, LeConnection connection, PacketRequest request, Throwable t) {
                        Log.w(TAG, "pushBackground: customClockDialRequirePushBackground: onFailure: " + Utils.describeThrowable(t));
                        notifyError(controller, t);
                    }

                    @Override
                    public void onPackets(BluetoothLeDevice device, LeConnection connection, PacketRequest request, List<Packet> packets) {
                        // error: unsupported
                        Log.w(TAG, "pushBackground: customClockDialRequirePushBackground: onUnsupported");
                        notifyError(controller, new UnsupportedOperationException("this device unsupported"));
                    }

                });
    }

    /**
     * Cancel entry that can be called from any thread; the work runs on the device looper. The
     * device cancel must be sent before notifyCancelled, because cancelDevicePush is skipped once
     * activeController is cleared. A controller that is not current is only released and gets no
     * onCancelled.
     */
    public void cancelPush(final ClockDialPushController controller) {
        if (DEBUG) Log.d(TAG, "cancel");
        runOnWorker(new Runnable() {
            @Override
            public void run() {
                cancelDevicePush(controller);
                notifyCancelled(controller);
            }
        });
    }

    /**
     * Sends the cancel request with send() and no callback, and only for the current push.
     */
    private void cancelDevicePush(final ClockDialPushController controller) {
        if (!isCurrent(controller)) return;

        BleClient.of(this)
                .cancelPush()
                .setConnection(host)
                .send();
    }

    /**
     * Stage guard: a controller that is no longer active is released here, so a stage that bails
     * out also frees its resources.
     */
    private boolean isCurrent(final ClockDialPushController controller) {
        return checkCurrent(controller, true);
    }

    /**
     * destroyIfStale false lets the notify methods, which release the controller themselves, run
     * the check without a second release.
     */
    private boolean checkCurrent(final ClockDialPushController controller, boolean destroyIfStale) {
        if (controller != activeController) {
            if (destroyIfStale)
                controller.releaseResources();
            return false;
        }

        return true;
    }

    /**
     * The notify methods post the callback instead of calling it, so user code never runs inside a
     * stage: verify picks the main thread, otherwise the device looper. Without a callback they
     * only log and update state.
     */
    private void notifyValidating(final ClockDialPushController controller) {
        Log.v(TAG, "onValidating");
        if (!isCurrent(controller)) return;

        if (controller.callback != null) {
            if (controller.verify) {
                postToMainQueue(new Runnable() {
                    @Override
                    public void run() {
                        controller.callback.onValidating(controller);
                    }
                });
            } else {
                postToWorker(new Runnable() {
                    @Override
                    public void run() {
                        controller.callback.onValidating(controller);
                    }
                });
            }
        }
    }

    /**
     * Posted at the start of both the dial and the background device stages.
     */
    private void notifyPreparing(final ClockDialPushController controller) {
        Log.v(TAG, "onPushPreparing");
        if (!isCurrent(controller)) return;

        if (controller.callback != null) {
            if (controller.verify) {
                postToMainQueue(new Runnable() {
                    @Override
                    public void run() {
                        controller.callback.onPreparing(controller);
                    }
                });
            } else {
                postToWorker(new Runnable() {
                    @Override
                    public void run() {
                        controller.callback.onPreparing(controller);
                    }
                });
            }
        }
    }

    /**
     * Called from the flash callback as packets complete and with 99 or 100 around the switch; a
     * stale controller gets nothing.
     */
    private void notifyProgress(final ClockDialPushController controller, final int progress) {
        if (!isCurrent(controller)) return;

        if (controller.callback != null) {
            if (controller.verify) {
                postToMainQueue(new Runnable() {
                    @Override
                    public void run() {
                        controller.callback.onProgress(controller, progress);
                    }
                });
            } else {
                postToWorker(new Runnable() {
                    @Override
                    public void run() {
                        controller.callback.onProgress(controller, progress);
                    }
                });
            }
        }
    }

    /**
     * Releases the controller first, even when stale, then clears activeController before posting
     * onSuccess; since the callback runs after the push is no longer active, a push started from
     * it is not refused as busy.
     */
    private void notifySuccess(final ClockDialPushController controller) {
        Log.v(TAG, "onSuccess");
        controller.releaseResources();
        if (!checkCurrent(controller, false)) return;

        activeController = null;
        if (controller.callback != null) {
            if (controller.verify) {
                postToMainQueue(new Runnable() {
                    @Override
                    public void run() {
                        controller.callback.onSuccess(controller);
                    }
                });
            } else {
                postToWorker(new Runnable() {
                    @Override
                    public void run() {
                        controller.callback.onSuccess(controller);
                    }
                });
            }
        }
    }

    /**
     * Same release-then-clear order as notifySuccess; reached through cancelPush.
     */
    private void notifyCancelled(final ClockDialPushController controller) {
        Log.v(TAG, "onPushCancelled");
        controller.releaseResources();
        if (!checkCurrent(controller, false)) return;

        activeController = null;
        if (controller.callback != null) {
            if (controller.verify) {
                postToMainQueue(new Runnable() {
                    @Override
                    public void run() {
                        controller.callback.onCancelled(controller);
                    }
                });
            } else {
                postToWorker(new Runnable() {
                    @Override
                    public void run() {
                        controller.callback.onCancelled(controller);
                    }
                });
            }
        }
    }

    /**
     * Besides releasing and clearing, sends the device a cancel request, which has to come before
     * activeController is cleared because cancelDevicePush checks isCurrent. Errors for a stale
     * controller are logged and otherwise dropped.
     */
    private void notifyError(final ClockDialPushController controller, final Throwable t) {
        Log.w(TAG, "onError: " + Utils.describeThrowable(t));
        controller.releaseResources();
        if (!checkCurrent(controller, false)) return;

        cancelDevicePush(controller);

        activeController = null;
        postError(controller, t);
    }

    /**
     * Posts onError without touching activeController, which lets dispatchPush report a busy
     * refusal to a controller that never became active.
     */
    private void postError(final ClockDialPushController controller, final Throwable t) {
        if (controller.callback != null) {
            if (controller.verify) {
                postToMainQueue(new Runnable() {
                    @Override
                    public void run() {
                        controller.callback.onError(controller, t);
                    }
                });
            } else {
                postToWorker(new Runnable() {
                    @Override
                    public void run() {
                        controller.callback.onError(controller, t);
                    }
                });
            }
        }
    }

    /**
     * Post a runnable to the main thread, returning immediately.
     */
    private void postToMain(Runnable r) {
        if (r != null) {
            mainHandler.post(r);
        }
    }

    /**
     * Runs inline only with no delay while already on the main looper; otherwise posts with the
     * delay.
     */
    private void postToMainDelayedOrNow(Runnable r, long delay) {
        if (r != null) {
            if (delay <= 0 && (Looper.myLooper() == mainHandler.getLooper())) {
                r.run();
            } else {
                mainHandler.postDelayed(r, delay);
            }
        }
    }

    /**
     * Always queues, even from the main thread, so the callback runs after the caller returns.
     */
    private void postToMainQueue(Runnable r) {
        if (r != null) {
            mainHandler.post(r);
        }
    }

    /**
     * Always posts to the main handler, with no inline path.
     */
    private void postToMainDelayed(Runnable r, long delay) {
        if (r != null) {
            mainHandler.postDelayed(r, delay);
        }
    }

    private void removeFromMain(Runnable r) {
        if (r != null) {
            mainHandler.removeCallbacks(r);
        }
    }

    /**
     * Runs inline when already on the device looper, else posts there; the stages rely on this to
     * hop back from the executor threads.
     */
    private void runOnWorker(Runnable r) {
        if (r != null) {
            if (Looper.myLooper() != deviceHandler.getLooper()) {
                deviceHandler.post(r);
            } else {
                r.run();
            }
        }
    }

    /**
     * Runs inline only with no delay while already on the device looper; otherwise posts with the
     * delay.
     */
    private void runOnWorkerDelayedOrNow(Runnable r, long delay) {
        if (r != null) {
            if (delay <= 0 && (Looper.myLooper() == deviceHandler.getLooper())) {
                r.run();
            } else {
                deviceHandler.postDelayed(r, delay);
            }
        }
    }

    /**
     * Unlike runOnWorker, always posts, even from the device looper, so callbacks sent through it
     * run after the current stage returns.
     */
    private void postToWorker(Runnable r) {
        if (r != null) {
            deviceHandler.post(r);
        }
    }

    private void postToWorkerDelayed(Runnable r, long delay) {
        if (r != null) {
            deviceHandler.postDelayed(r, delay);
        }
    }

    private void removeFromWorker(Runnable r) {
        if (r != null) {
            deviceHandler.removeCallbacks(r);
        }
    }

}
