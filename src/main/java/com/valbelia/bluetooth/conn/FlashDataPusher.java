/*
 * Streams a caller's data to a connected BLE device as numbered frames and reports progress and
 * the outcome through a callback. start hands the work to the worker looper. prepareData copies
 * the input stream into a cache file on a shared executor. requireWrite and onRequireWriteResponse
 * then agree with the device on a start offset, a compression mode and a block size, and
 * compressData may build a compressed copy first. startTransmit lays out the frames, fillWindow
 * and sendPack keep up to windowSize frames queued, and handleResponse advances ackedIdx, retunes
 * the timeout and refills the window. retryPack and resend rewind to the first unacknowledged
 * frame. The single controller field marks the active task, and stale callbacks are dropped
 * through isCurrent.
 */
package com.valbelia.bluetooth.conn;

import android.os.Looper;
import android.os.SystemClock;

import androidx.core.os.OperationCanceledException;

import com.obvelio.fundo.BleClient;
import com.obvelio.fundo.RequestCallback;
import com.obvelio.fundo.bean.Records;
import com.valbelia.bluetooth.CallbackHandler;
import com.valbelia.bluetooth.KCTBluetoothManager;
import com.valbelia.bluetooth.MainCallbackHandler;
import com.valbelia.bluetooth.bean.BluetoothLeDevice;
import com.valbelia.bluetooth.callback.PushFlashDataCallback;
import com.valbelia.bluetooth.pkt.FunDo.FramePkt;
import com.valbelia.bluetooth.pkt.FunDo.FunDoPkt;
import com.valbelia.bluetooth.pkt.Packet;
import com.valbelia.bluetooth.utils.EndianUtils;
import com.valbelia.bluetooth.utils.Log;
import com.valbelia.bluetooth.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeoutException;

public class FlashDataPusher {
    private static final String TAG = FlashDataPusher.class.getSimpleName();

    /**
     * Bounds for the response timer: MIN_TIMEOUT_MS is the floor for the RTT-derived timeout,
     * DEFAULT_TIMEOUT_MS is the base when the controller gives none and the floor for the
     * last-pack wait, and MAX_TIMEOUT_MS caps that last-pack wait.
     */
    private static final long MIN_TIMEOUT_MS = 500L;
    private static final long DEFAULT_TIMEOUT_MS = 3_000L;
    private static final long MAX_TIMEOUT_MS = 10_000L;

    /**
     * Minimum frame payload; startTransmit raises it to the connection's v() minus 21 when that is
     * larger.
     */
    private static final int DEFAULT_PACK_SIZE = 155;
    /**
     * Window used when windowing is allowed, the device reports no window size and the
     * controller's sectorIndex is null.
     */
    private static final int DEFAULT_WINDOW_SIZE = 6;

    private static ExecutorService executor;

    /**
     * Creates the shared cached pool lazily; synchronized so concurrent first calls end up with
     * one pool, which runs the file copy and the compression off the worker looper.
     */
    static synchronized ExecutorService getExecutor() {
        if (executor == null) executor = Executors.newCachedThreadPool();
        return executor;
    }

    /**
     * Callbacks are delivered here when the controller's verify flag is set; otherwise they are
     * queued on workerHandler.
     */
    private final CallbackHandler mainHandler = new MainCallbackHandler<>(this);
    /**
     * Negotiation results, resends, timeouts and cancellation are all posted to this looper, and
     * the transfer fields below are read and written there without locks.
     */
    private final CallbackHandler workerHandler;

    private final LeConnection connection;

    /**
     * Packets that were in flight when a task ended through finishError or finishCancelled;
     * handleResponse consumes late responses matching their seq so those responses are not read as
     * acks for a new task.
     */
    private final LinkedList<PendingPacket> unackedPacks = new LinkedList<>();
    /**
     * Frames sent or queued in the current window, in ascending packIdx order; its size is what
     * fillWindow compares with windowSize.
     */
    private final LinkedList<PendingPacket> inFlightPacks = new LinkedList<>();
    /**
     * Frames whose responses can still be matched by seq; unlike inFlightPacks, it is kept across
     * resend, so a reply to an earlier send of a frame is still recognised.
     */
    private final LinkedList<PendingPacket> awaitingPacks = new LinkedList<>();

    /**
     * The one active task, or null when idle; checkCurrent compares by identity, and clearing it
     * is what lets the next start proceed.
     */
    private PushFlashDataController controller;
    /**
     * Current timer; ResponseTimeoutTask.run compares itself with this field, so a task that was
     * replaced or cancelled does nothing if it still fires.
     */
    private ResponseTimeoutTask timeoutTask;

    /**
     * Byte position in the data file where frame 1 begins; non-zero only when the uncompressed
     * temp file is sent from a negotiated offset.
     */
    private long baseOffset;
    private long transmitSize;
    private int packSize;
    /**
     * Number of frames, 1-based, computed as a ceiling division in startTransmit.
     */
    private int packTotal;
    private long timeoutMs;
    /**
     * Reused for every frame, with capacity packSize, so each read returns at most one frame's
     * worth of data.
     */
    private ByteBuffer readBuffer;

    /**
     * windowed allows acknowledgements to skip ahead; windowSize is the current limit, which
     * retryPack may shrink during the transfer.
     */
    private boolean windowed;
    private int windowSize;
    /**
     * nextPackIdx is the next 1-based frame to send; ackedIdx is the highest frame confirmed, with
     * 0 meaning none yet.
     */
    private int nextPackIdx;
    private int ackedIdx;

    /**
     * Average of successive round-trip times, used to set the timer for frames other than the
     * last.
     */
    private long smoothedRtt;
    /**
     * failCount counts consecutive failures at the same resend start and of the same kind (timeout
     * or not); lastFailedSeq holds that resend start index rather than a packet seq.
     */
    private int failCount;
    private boolean lastFailedTimeout;
    private int lastFailedSeq;
    /**
     * Counts non-timeout failures that arrive close together; reaching 3 shrinks the window.
     */
    private int stallCount;

    /**
     * The worker looper is supplied by the caller, and every worker-side step of this class runs
     * on it.
     */
    FlashDataPusher(LeConnection connection, Looper workerLooper) {
        this.connection = connection;

        this.workerHandler = new CallbackHandler<>(workerLooper, this);
    }

    PushFlashDataController start(int category, int version,
                                  InputStream flashData, boolean closeOnComplete,
                                  long offset, Integer sectorIndex, Long totalBytes,
                                  PushFlashDataCallback callback, boolean verify) throws IllegalStateException {
        // The controller is returned at once; a concurrent task is rejected later on the worker,
        // through the callback's onError, not by an exception from this call.
        final PushFlashDataController controller = new PushFlashDataController(this, category, version, offset, sectorIndex, totalBytes, callback, verify);
        postWorker(new Runnable() {
            @Override
            public void run() {
                prepareData(controller, flashData, closeOnComplete);
            }
        });
        return controller;
    }

    private void prepareData(final PushFlashDataController controller, final InputStream flashData, final boolean closeOnComplete) {
        // Only one task runs at a time: the newcomer's resources are released, it gets onError,
        // and its stream is closed if the caller asked for that.
        if (this.controller != null) {
            controller.releaseResources();
            final Throwable busyError = new IllegalStateException("already an other pushFlashData task, please wait complete or cancel it.");
            postError(controller, busyError);
            if (flashData != null && closeOnComplete) {
                //noinspection EmptyCatchBlock
                try {
                    flashData.close();
                } catch (Throwable e) {} // ignore
            }
            return;
        }

        // The slot is taken before the copy starts, so a start arriving while the file is still
        // being copied is rejected.
        this.controller = controller;

        final File cacheDir = connection.d().getCacheDir();

        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // 1. xxx.bin -> temp
                FileOutputStream out = null;
                try {
                    // The name combines the controller's toString with the current time, so
                    // separate tasks write to separate cache files.
                    controller.tempFile = new File(cacheDir, "flashData" + controller + System.currentTimeMillis());
                    out = new FileOutputStream(controller.tempFile);

                    long originSize = 0L;

                    byte[] buffer = new byte[8192];
                    int r;
                    // Copies until read returns 0 or -1, counting bytes so the offset can be
                    // checked against the true stream length.
                    while ((r = flashData.read(buffer)) > 0) {
                        out.write(buffer, 0, r);
                        originSize += r;
                    }
                    // The offset must point inside the data; for example, a 1000-byte stream with
                    // offset 1000 is rejected, and so is an empty stream with offset 0.
                    if (controller.startOffset >= originSize) {
                        throw new IllegalArgumentException("invalid offset");
                    }

                    // 2. flashData -> 压缩bin(temp) -> 发送数据
                    postWorker(new Runnable() {
                        @Override
                        public void run() {
                            if (!isCurrent(controller)) return;

                            Log.d(TAG, "RequireWriteFlashData");

                            requireWrite(controller, controller.startOffset, 1, 512, null, 0);
                        }
                    });
                } catch (final IllegalArgumentException e) {
                    postWorker(new Runnable() {
                        @Override
                        public void run() {
                            finishError(controller, e);
                        }
                    });
                } catch (final Throwable e) {
                    postWorker(new Runnable() {
                        @Override
                        public void run() {

                            if (!isCurrent(controller)) return;

                            Log.w(TAG, "preparing data exception: " + e, e);
                            if (e instanceof IOException) {
                                finishError(controller, new IOException("prepare data fail", e));
                            } else {
                                finishError(controller, new Exception("prepare data fail", e));
                            }
                        }
                    });
                } finally {
                    // The cache file output is always closed here; the caller's stream is closed
                    // only when closeOnComplete was passed.
                    if (out != null) try { out.close(); } catch (Exception e) {}
                    if (closeOnComplete) try { flashData.close(); } catch (Throwable e) {}
                }
            }
        });
    }

    /**
     * Builds one negotiation query. With compressedData, it offers that file's length as the
     * transmit size. With a compressMode, it offers the original size, sending block size 0 unless
     * the mode is 1. With a null mode, it sends no compression fields and no size. Mode 1 with
     * block size 0 is rewritten as mode 0: for example, (1, 0) recurses as (0, 0), which sends
     * block size 0 and transmitSize equal to the temp file length.
     */
    private void requireWrite(final PushFlashDataController controller,
                              final Long startOffset, final Integer compressMode, final Integer compressBlockSize,
                              final File compressedData, final int compressDataBlockSize) {

        final Long transmitSize;
        final Long originSize = controller.tempFile.length();
        final Integer rqsCompressBlockSize;
        if (compressedData != null) {
            rqsCompressBlockSize = compressBlockSize;
            transmitSize = compressedData.length();
        } else if (null != compressMode) {
            int blockSize = null != compressBlockSize ? compressBlockSize : 0;
            if (compressMode == 1) {
                if (blockSize == 0) {
                    // 压缩块大小为0，改为不压缩
                    requireWrite(controller, startOffset, 0, blockSize, null, 0);
                    return;
                }
                rqsCompressBlockSize = blockSize;
            } else {
                rqsCompressBlockSize = 0;
            }
            transmitSize = originSize;
        } else {
            rqsCompressBlockSize = null;
            transmitSize = null;
        }
        Log.d(TAG, "requireWrite: "
                + "category=" + controller.category
                + " version=" + controller.version
                + " offset=" + startOffset
                + " compressMode=" + compressMode
                + " compressBlockSize=" + rqsCompressBlockSize
                + " transmitSize=" + transmitSize
                + " originFileSize=" + originSize);

        // Sent without reliability. The request is kept on the controller so onNewRequireWrite can
        // tell this task's own negotiation from a foreign one.
        controller.request = BleClient.of(this)
                .queryDataRecord(controller.category, controller.version, startOffset, compressMode, rqsCompressBlockSize, transmitSize, originSize)
                .setConnection(connection)
                .setReliable(false)
                .sendWithCallback(new RequestCallback<Records.BlockInfo>() {
                    @Override
                    public void onResult(BluetoothLeDevice device, LeConnection connection, PacketRequest request, List<Packet> responses, final Records.BlockInfo blockInfo) {
                        Log.v(TAG, "requireWrite: requireWriteFlashData: " + blockInfo);

                        // A null result counts as a protocol error and ends the task.
                        if (blockInfo == null) {
                            Log.w(TAG, "requireWrite: requireWriteFlashData: device invalid response");
                            finishError(controller, new Exception("requireWriteFlashData: invalid response from device"));
                            return;
                        }

                        onRequireWriteResponse(controller, startOffset, compressMode, rqsCompressBlockSize, compressedData, compressDataBlockSize, blockInfo);
                    }

                    @Override
                    public void onPackets(BluetoothLeDevice device, LeConnection connection, PacketRequest request, List<Packet> responses) {
                        Log.w(TAG, "requireWrite: requireWriteFlashData: onUnsupported");
                        finishError(controller, new UnsupportedOperationException("requireWriteFlashData: device unsupported"));
                    }

                    @Override
                    public void onFailure(BluetoothLeDevice device, LeConnection connection, PacketRequest request, Throwable throwable) {
                        Log.w(TAG, "requireWrite: requireWriteFlashData: onFailure: " + Utils.describeThrowable(throwable));

                        finishError(controller, throwable);
                    }
                });
    }

    /**
     * Negotiation step. If the reply has no compressMode, the device is treated as lacking
     * compression. Otherwise each field that differs from the request triggers a new query using
     * the device's values. Matching values with success either starts the transfer or compresses
     * first. Matching values with failure fall back first to mode 0, then to offset 0. Example:
     * asking offset 200, mode 1, block 512 and getting all three back with success leads to
     * compressData; the follow-up query with that file, once confirmed, sends it.
     */
    private void onRequireWriteResponse(final PushFlashDataController controller,
                                        Long startOffset, Integer compressMode, Integer compressBlockSize,
                                        File compressedData, int compressDataBlockSize,
                                        final Records.BlockInfo blockInfo) {
        // A reply for a task that was cancelled or replaced only releases that task's resources.
        if (!isCurrent(controller)) return;

        Log.d(TAG, "requireWrite: RequireWriteResponse: "
                + "category=" + blockInfo.category
                + " version=" + blockInfo.version
                + " success=" + blockInfo.success
                + " offset=" + blockInfo.offset
                + " compressMode=" + blockInfo.compressMode
                + " compressBlockSize=" + blockInfo.compressBlockSize
                + " windowSize=" + blockInfo.windowSize);

        // A reply for another category is treated as invalid rather than renegotiated.
        if (blockInfo.category != controller.category) {
            Log.w(TAG, "requireWrite: RequireWriteResponse: device response flashDataCategory " + blockInfo.category + " != require " + controller.category);
            finishError(controller, new Exception("invalid response from device"));
            return;
        }

        // Any compressed file built earlier is of no use without compression support.
        if (blockInfo.compressMode == null) { // 不支持压缩传输
            if (compressedData != null) {
                compressedData.delete();
            }
            // The query used the form with no compression fields, so the device's reply decides
            // directly.
            if (compressMode == null) {
                if (blockInfo.success) {
                    startTransmit(controller, startOffset, false, blockInfo.windowSize, controller.tempFile);
                } else {
                    // One retry without an offset: after a failure at some offset, the same form
                    // is re-sent with a null offset, and a second failure ends the task.
                    if (startOffset != null) { // 再次重试
                        requireWrite(controller, null, null, null, null, 0);
                    } else {
                        finishError(controller, new Exception("requireWriteFlashData: device response failure, cannot negotiate again."));
                    }
                }
            } else {
                // Compression was offered but the device answered without it, so the temp file is
                // sent from the offset the device chose.
                if (blockInfo.success) {
                    startTransmit(controller, blockInfo.offset, false, blockInfo.windowSize, controller.tempFile);
                } else {
                    requireWrite(controller, blockInfo.offset, null, compressBlockSize, null, 0);
                }
            }
        } else { // 支持压缩传输
            boolean needRetry = false;

            // 重新协商
            if (!blockInfo.compressMode.equals(compressMode)) {
                compressMode = blockInfo.compressMode;
                needRetry = true;
            }
            // Block sizes are only compared when the device wants compression; with mode 0, the
            // block size in the reply is ignored.
            if (blockInfo.compressMode != 0) {
                if ((blockInfo.compressBlockSize == null && compressBlockSize != null)
                        || (blockInfo.compressBlockSize != null
                        && !blockInfo.compressBlockSize.equals(compressBlockSize))) {
                    compressBlockSize = blockInfo.compressBlockSize;
                    needRetry = true;
                }
            }
            // The device may move the start offset, for example to resume from data it already
            // holds; the query is repeated with its offset.
            if (!blockInfo.offset.equals(startOffset)) {
                startOffset = blockInfo.offset;
                needRetry = true;
            }

            if (!needRetry) {
                if (blockInfo.success) {
                    // A positive block size requires a compressed file made with exactly that
                    // size; an existing file built with another size is deleted and rebuilt.
                    if (compressBlockSize != null && compressBlockSize > 0) {
                        if (compressedData == null || compressDataBlockSize != compressBlockSize) {
                            if (compressedData != null) {
                                compressedData.delete();
                            }
                            // 需要继续压缩
                            compressData(controller, startOffset, compressMode, compressBlockSize);
                        } else {
                            startTransmit(controller, startOffset, true, blockInfo.windowSize, compressedData);
                        }
                        return;
                    } else {
                        // Mode 0 or a zero block size sends the uncompressed temp file, with
                        // windowing allowed unless the device's window size says otherwise.
                        if (compressedData != null) {
                            compressedData.delete();
                        }
                        startTransmit(controller, startOffset, true, blockInfo.windowSize, controller.tempFile);
                        return;
                    }
                }
                // Fallback order on failure: drop compression, then restart from offset 0, then
                // give up. For example, mode 1 at offset 300 fails, then mode 0 at 300 fails, then
                // mode 0 at 0 fails, and the task ends with an error.
                if (compressMode != 0) {
                    compressMode = 0;
                } else {
                    if (startOffset == 0L) {
                        Log.e(TAG, "requireWrite: RequireWriteResponse failure, cannot negotiate again!");
                        finishError(controller, new Exception("requireWriteFlashData: device response failure, cannot negotiate again."));
                        return;
                    }
                    startOffset = 0L;
                }
            }

            requireWrite(controller, startOffset, compressMode, compressBlockSize, compressedData, compressDataBlockSize);
        }
    }

    /**
     * Compresses the whole temp file on the shared executor into a sibling file with a ".t"
     * suffix, passing the block size to KCTBluetoothManager.cmprs1. The result, or the failure,
     * goes back to the worker through onCompressed.
     */
    private void compressData(final PushFlashDataController controller,
                              final Long offset, final Integer compressMode, final Integer compressBlockSize) {

        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Log.v(TAG, "do compress data");
                File compressedData = null;

                FileOutputStream out = null;
                try {
                    final File compressedData0 = compressedData = new File(controller.tempFile.getAbsolutePath() + ".t");
                    out = new FileOutputStream(compressedData0);
                    FileInputStream in = new FileInputStream(controller.tempFile);

                    try {
                        KCTBluetoothManager.getInstance().cmprs1(in, out, compressBlockSize);
                    } finally {
                        try { in.close(); } catch (Exception ignored) {}
                    }

                    // Closed before reporting success, so the file length read in onCompressed
                    // covers all written bytes.
                    out.close();

                    final File finalCompressedData = compressedData;
                    postWorker(new Runnable() {
                        @Override
                        public void run() {
                            onCompressed(controller, offset, compressMode, compressBlockSize, finalCompressedData, null);
                        }
                    });
                } catch (final Throwable e) {
                    // The failure path still passes the partly written file, so onCompressed can
                    // delete it.
                    final File finalCompressedData1 = compressedData;
                    postWorker(new Runnable() {
                        @Override
                        public void run() {
                            onCompressed(controller, offset, compressMode, compressBlockSize, finalCompressedData1, e);
                        }
                    });
                } finally {
                    if (out != null) try { out.close(); } catch (Exception ignored) {}
                }

            }
        });
    }

    /**
     * Keeps the compressed file only if it is strictly smaller. For example, 10000 bytes
     * compressed to 6000 is offered to the device, while 10000 to 10000 is discarded and mode 0 is
     * renegotiated. Passing compressBlockSize as the data block size makes the match check in
     * onRequireWriteResponse accept the file.
     */
    private void onCompressed(PushFlashDataController controller,
                              Long offset, Integer compressMode, Integer compressBlockSize,
                              File compressedData,
                              Throwable error) {
        if (!isCurrent(controller)) return;

        if (error == null) {
            long originSize = controller.tempFile.length();
            long compressedSize = compressedData.length();
            Log.v(TAG, "compress data end. originSize=" + originSize + " compressedSize=" + compressedSize);
            if (compressedSize < originSize) {
                requireWrite(controller, offset, compressMode, compressBlockSize, compressedData, compressBlockSize);
                return;
            } else {
                Log.d(TAG, "originSize=" + originSize + " <= compressedSize=" + compressedSize + " do not transmit compressed data");
            }
        } else {
            Log.d(TAG, "compress data end. some error occur: " + Utils.describeThrowable(error));
        }

        if (compressedData != null) {
            compressedData.delete();
        }
        // A compression error or no gain falls back to an uncompressed mode-0 query with the same
        // offset.
        requireWrite(controller, offset, 0, compressBlockSize, null, 0);
    }

    private void startTransmit(PushFlashDataController controller,
                               Long startOffset, boolean allowWindow, Integer windowSize, File data) {
        // The compressed file is recorded on the controller separately from the temp file.
        controller.partFile = data != controller.tempFile ? data : null;

        try {
            FileInputStream in = new FileInputStream(data);
            controller.channel = in.getChannel();
        } catch (Throwable e) {
            finishError(controller, e);
            return;
        }
        // A compressed file is sent from its start, because the offset was applied before
        // compression; the temp file is sent from the negotiated offset, and a null offset means
        // 0.
        this.baseOffset = startOffset == null || data != controller.tempFile ? 0L : startOffset;
        this.transmitSize = data.length() - baseOffset;
        this.packSize = DEFAULT_PACK_SIZE;
        // The frame size grows with the connection: if v() returns 247, the limit is 247 - 21 =
        // 226 and packSize becomes 226; if v() returns 23, the limit is 2 and 155 is kept.
        int maxPayloadSize = connection.v() - 3 - 18;
        if (packSize < maxPayloadSize) {
            packSize = maxPayloadSize;
        }
        // Ceiling division: 1000 bytes in 155-byte frames gives (1000 + 154) / 155 = 7 frames, six
        // full and one of 70 bytes.
        this.packTotal = (int) ((transmitSize + packSize - 1) / packSize);

        long originFileSize = controller.tempFile.length();
        // The size reported to onPrePush is measured from the caller's offset, not the negotiated
        // one, so it can differ from the bytes actually skipped.
        long originSize = originFileSize - controller.startOffset;

        Log.d(TAG, "originFileSize=" + originFileSize + " originSize=" + originSize
                + " transmitSize=" + transmitSize
                + " packSize=" + packSize
                + " packTotal=" + packTotal);

        notifyPrePush(controller, originSize, transmitSize);

        // The controller's totalBytes value, when present, is used as the base timeout in
        // milliseconds.
        this.timeoutMs = controller.totalBytes != null ? controller.totalBytes : DEFAULT_TIMEOUT_MS;

        // A window size from the device wins: positive enables windowing with that size, and 0 or
        // negative means one frame at a time. Without one, allowWindow decides, with the
        // controller's sectorIndex as the size if set.
        if (windowSize != null) {
            this.windowed = windowSize > 0;
            this.windowSize = windowSize > 0 ? windowSize : 1;
        } else {
            this.windowed = allowWindow;
            this.windowSize = allowWindow
                    ? controller.sectorIndex != null ? controller.sectorIndex : DEFAULT_WINDOW_SIZE
                    : 1;
        }

        // Per-transfer state is reset here because the pusher object serves task after task;
        // lastFailedTimeout is not reset, but failCount is, so the next failure starts a new
        // count.
        this.readBuffer = ByteBuffer.allocate(packSize);
        this.nextPackIdx = 1;
        this.ackedIdx = 0;

        this.timeoutTask = null;
        this.smoothedRtt = 0;
        this.failCount = 0;
        this.lastFailedSeq = 0;
        this.stallCount = 0;
        this.inFlightPacks.clear();
        this.awaitingPacks.clear();
        this.unackedPacks.clear();

        // Reports 0 frames acknowledged before the first send.
        notifyProgress(controller, packTotal, 0, transmitSize, 0);

        fillWindow(controller);
    }

    /**
     * Stops when the window is full or sendPack returns false, which happens past the last frame
     * or after a read error that has already ended the task.
     */
    private void fillWindow(PushFlashDataController controller) {
        while (inFlightPacks.size() < windowSize && sendPack(controller, nextPackIdx)) {
            nextPackIdx++;
        }
    }

    /**
     * Frame packIdx covers bytes from (packIdx - 1) * packSize. With 1000 bytes and size 155,
     * frame 7 starts at 930 with length 70, and frame 8 gets length -70, so it returns false
     * without sending.
     */
    private boolean sendPack(final PushFlashDataController controller, final int packIdx) {
        int packSize = this.packSize;
        long transmitSize = this.transmitSize;
        long posInBulk = (packIdx - 1) * packSize;
        int offset = (int) posInBulk;
        int length = (int) Math.min(packSize, transmitSize - posInBulk);
        if (length <= 0) return false;

        try {
            ((Buffer) readBuffer).clear();
            // Reads relative to baseOffset, so frame 1 of the temp file starts at the negotiated
            // offset.
            controller.channel.position(this.baseOffset + offset);
            int n = controller.channel.read(readBuffer);
            ((Buffer) readBuffer).flip();
            // A zero or negative read means the file is shorter than planned, and the task ends.
            if (n <= 0) {
                Log.w(TAG, "FileChannel.read return n=" + n);
                finishError(controller, new IOException("read transmit file return " + n));
                return false;
            }
        } catch (Throwable e) {
            Log.w(TAG, "read transmit file: " + e, e);
            finishError(controller, new IOException("read transmit file", e));
            return false;
        }

        // Each frame carries packTotal and its own 1-based index, which the device echoes back in
        // its response payload.
        FunDoPkt packet = FramePkt.wrapRange(this.packTotal, packIdx, readBuffer.array(), readBuffer.position(), readBuffer.remaining());

        // A response is requested only in one-at-a-time mode. The request itself never retries;
        // retransmission is handled by retryPack and resend.
        PacketRequest request = PacketRequest.builder(packet).withMaxRetries(0)
                .withResponse(!this.windowed || this.windowSize == 1)
                .withAutoRetry(false).build();
        // The seq assigned to the packet is captured here, and handleResponse matches replies by
        // it.
        final PendingPacket pending = new PendingPacket(request, packTotal, packIdx);
        request.setListener(new PacketRequest.CallbackAdapter() {
            PendingPacket sentPacket = pending;

            @Override
            public void onStart(LeConnection connection, PacketRequest packetRequest) {
                if (!isCurrent(controller)) return;

                // Only the oldest unacknowledged frame re-arms the timer, so the timer measures
                // the wait for the next expected ack, not for later frames.
                if (packIdx == ackedIdx + 1) {
                    scheduleTimeout(controller, timeoutMs);
                }
            }

            @Override
            public void onSent(LeConnection connection, PacketRequest packetRequest, boolean retry) {
                // Set before the currency check. A non-zero sentTime marks the packet as already
                // handed to the link, and flushInFlight and handleResponse then skip cancelling
                // it.
                sentPacket.sentTime = SystemClock.elapsedRealtime();

                if (!isCurrent(controller)) return;

                if (packIdx == ackedIdx + 1) {
                    scheduleTimeout(controller, timeoutMs);
                }
            }

            @Override
            public void onComplete(LeConnection connection, PacketRequest packetRequest, List<Packet> responses) {
                if (!isCurrent(controller)) return;

                // Only the first response packet is examined, and only if it is a FunDoPkt.
                if (!responses.isEmpty()) {
                    Packet resp = responses.get(0);
                    if (resp instanceof FunDoPkt) {
                        handleResponse((FunDoPkt) resp);
                    }
                }
            }

            @Override
            public void onFailure(LeConnection connection, PacketRequest packetRequest, Throwable throwable) {
                if (!isCurrent(controller)) return;

                // Cancellations come from flushInFlight or handleResponse removing unsent frames,
                // so they are not treated as failures.
                if (!(throwable instanceof OperationCanceledException)) {
                    Log.d(TAG, "send write flash instruction failure: " + Utils.describeThrowable(throwable));
                    finishError(controller, new Exception("send write flash instruction failure", throwable));
                }
            }
        });

        // Recorded in both lists before queuing, so a fast response can already be matched.
        inFlightPacks.add(pending);
        awaitingPacks.add(pending);
        connection.enqueueCommand(request);

        return true;
    }

    /**
     * Ignores reports that are stale: an already acknowledged index, a frame no longer in flight,
     * or an earlier send of the same index with a different seq. It then ends the task after 4
     * timeouts or 16 other failures in a row at the same resend start, may shrink the window, and
     * rewinds to ackedIdx + 1.
     */
    private void retryPack(final PushFlashDataController controller, final int packIdx, final int seq, Throwable error) {
        if (packIdx < ackedIdx + 1) return;

        boolean in = false;
        for (PendingPacket p : inFlightPacks) {
            if (p.packIdx == packIdx) {
                if (p.seq != seq) return;

                in = true;
                break;
            }
        }
        if (!in) return;

        final int resendFromIdx = ackedIdx + 1;
        boolean timeout = error instanceof TimeoutException;

        // Changing the resend start or the failure kind restarts the count. For example, with
        // ackedIdx 9, timeouts for frame 10 count 1, 2 and 3, and the fourth ends the task.
        if (lastFailedSeq != resendFromIdx) {
            failCount = 0;
        } else if (lastFailedTimeout != timeout) {
            failCount = 0;
        }
        final int prevLastFailedSeq = lastFailedSeq;
        lastFailedSeq = resendFromIdx;
        lastFailedTimeout = timeout;
        failCount++;
        if (failCount >= (timeout ? 4 : 16)) {
            Exception e = new Exception("transmit data failure: cannot retry again", error);
            finishError(controller, e);
            return;
        }

        boolean needAdjust = false;
        // A timeout always shrinks the window. Other failures shrink it only on the third one that
        // comes less than min(2 * windowSize, 16) frames after the previous failure: with window
        // 6, resend starts at 10, 15 and 20 (gaps of 5 < 12) trigger a shrink.
        if (timeout) {
            stallCount = 0;
            needAdjust = true;
        } else {
            int n = resendFromIdx - prevLastFailedSeq;
            int stallCheckN = Math.min(windowSize * 2, 16);
            if (n >= stallCheckN) {
                // 距上次失败已推进足够多的包，重置停滞计数
                stallCount = 0;
            }
        }
        stallCount++;
        if (stallCount >= 3) {
            stallCount = 0;
            needAdjust = true;
        }

        boolean adjusted = false;
        if (needAdjust) {
            // Shrink schedule: non-windowed sizes above 1 halve; windowed sizes above 16 halve, 7
            // to 16 drop by 2, and 5 or 6 drop by 1. Sizes of 4 or less never shrink, for example
            // 20 -> 10 -> 8 -> 6 -> 5 -> 4.
            if (!windowed && windowSize > 1) {
                windowSize /= 2;
                adjusted = true;
            } else if (windowed) {
                int s = windowSize;
                if (s > 4) {
                    // 考虑跳变
                    if (s > 16) {
                        s /= 2;
                    } else if (s > 6) {
                        s -= 2;
                    } else {
                        s -= 1;
                    }
                    windowSize = s;
                    adjusted = true;
                }
            }
        }

        // Every third non-timeout failure in a row delays the resend by 5 ms on the worker; all
        // other resends run immediately.
        if (!timeout && (failCount % 3) == 0) {
            Log.v(TAG, String.format("delay 5ms to resend %04X", resendFromIdx));
            final boolean finalAdjusted = adjusted;
            postWorkerDelayed(new Runnable() {
                @Override
                public void run() {
                    resend(controller, resendFromIdx, finalAdjusted);
                }
            }, 5);
        } else {
            resend(controller, resendFromIdx, adjusted);
        }
    }

    /**
     * Cancels the timer, drops the window and cancels frames not yet sent, then restarts sending
     * from the first unacknowledged frame. awaitingPacks is left as it is, so replies to the
     * earlier sends still match by seq.
     */
    private void resend(PushFlashDataController controller, int resendFromIdx, boolean windowAdjusted) {
        if (!isCurrent(controller)) return;

        cancelTimeout();
        Log.d(TAG, String.format("resend from %04X", resendFromIdx));
        if (windowAdjusted) {
            Log.d(TAG, "window adjust to " + windowSize);
        }
        flushInFlight(true);

        nextPackIdx = ackedIdx + 1;
        fillWindow(controller);
    }

    /**
     * Only frames not yet sent are cancelled, since sent ones cannot be recalled. When the task is
     * ending (reuse false), the in-flight frames move to unackedPacks so their late replies are
     * consumed, and awaitingPacks is emptied.
     */
    private void flushInFlight(boolean reuse) {
        for (PendingPacket pendingPacket : inFlightPacks) {
            if (pendingPacket.sentTime == 0) {
                connection.cancelCommandInternal(pendingPacket.instruction, false);
            }
        }
        if (!reuse) {
            unackedPacks.addAll(inFlightPacks);
            awaitingPacks.clear();
        }
        inFlightPacks.clear();
    }

    /**
     * Removes any queued run of the timer and reuses the task object when it belongs to the same
     * controller. The post always goes through the queue, even on the worker looper, so the timer
     * never fires inline.
     */
    private void scheduleTimeout(PushFlashDataController controller, long delay) {
        if (timeoutTask != null) {
            removeWorkerCallbacks(timeoutTask);
            if (timeoutTask.controller != controller) {
                timeoutTask = null;
            }
        }
        if (timeoutTask == null) {
            timeoutTask = new ResponseTimeoutTask(controller);
        }
        postWorkerDelayedAsync(timeoutTask, delay);
    }

    private void cancelTimeout() {
        if (timeoutTask != null) {
            removeWorkerCallbacks(timeoutTask);
            timeoutTask = null;
        }
    }

    private void onTimeout(PushFlashDataController controller) {
        if (!isCurrent(controller)) return;

        // An empty window means everything sent was already acknowledged, so there is nothing to
        // blame.
        if (inFlightPacks.isEmpty()) return;

        // The timeout is charged to the oldest in-flight frame; retryPack rewinds to ackedIdx + 1
        // in any case.
        PendingPacket packet = inFlightPacks.getFirst();
        String msg = String.format("seq=%04X packTotal=%04X wait packIdx=%04X timeout", packet.seq, packet.packTotal, packet.packIdx);
        Log.d(TAG, "send: " + msg);
        retryPack(controller, packet.packIdx, packet.seq, new TimeoutException(msg));
    }

    /**
     * Handles only replies of type 20 with param 0x04 and returns true when one is consumed. The
     * payload holds packTotal in bytes 0-1 and packIdx in bytes 2-3, both big-endian, and a
     * success flag in byte 4. Acknowledgements are cumulative: a success for frame N confirms
     * every frame up to N.
     */
    boolean handleResponse(FunDoPkt packet) {
        if (packet.getType() == 20 && packet.getParam() == 0x04) { // 收到响应
            // 检查是否断线/重连之前的请求
            for (PendingPacket pending : unackedPacks) {
                // A match removes that entry together with every entry queued before it, because
                // replies arrive in send order.
                if (pending.seq == packet.getSeq()) {
                    for (Iterator<PendingPacket> i = unackedPacks.iterator(); i.hasNext(); ) {
                        if (i.next() == pending) {
                            i.remove();
                            break;
                        } else {
                            i.remove();
                        }
                    }
                    return true;
                }
            }

            // Read only after the unackedPacks check, so late replies are still consumed while
            // idle; anything else while idle returns false.
            PushFlashDataController controller = this.controller;
            if (controller == null) return false;

            int seq = packet.getSeq();
            byte[] payload = packet.getPayload();
            int responsePackTotal = EndianUtils.BigEndian.readUnsignedShort2(payload, 0);
            int responsePackIdx = EndianUtils.BigEndian.readUnsignedShort2(payload, 2);
            boolean success = payload[4] == 1; // 成功1，失败0

            int packTotal = this.packTotal;
            // A mismatched packTotal indicates a reply for a different transfer layout, and it is
            // not consumed.
            if (responsePackTotal != packTotal) {
                // 响应的packTotal应与请求的一致！
                Log.w(TAG, String.format("the response packTotal(%04X) != request packTotal(%04X)!", responsePackTotal, packTotal));
                return false;
            }

            Log.v(TAG, String.format("seq=%04X packTotal=%04X packIdx=%04X success=" + success, seq, packTotal, responsePackIdx));

            // 找到请求包
            PendingPacket pack = null;

            for (PendingPacket pending : awaitingPacks) {
                if (pending.seq == packet.getSeq()) {
                    pack = pending;
                    if (success) {
                        // On success, the matched packet and every earlier entry are dropped; on
                        // failure, the list is kept so later replies can still match.
                        for (Iterator<PendingPacket> i = awaitingPacks.iterator(); i.hasNext(); ) {
                            if (i.next() == pack) {
                                i.remove();
                                break;
                            } else {
                                i.remove();
                            }
                        }
                    }
                    break;
                }
            }
            // A seq that is unknown to awaitingPacks is left unconsumed for other handlers.
            if (pack == null)  return false;

            if (responsePackIdx <= this.ackedIdx) return true; // 重复的响应

            // A negative reply rewinds the transfer to the first unacknowledged frame through
            // retryPack.
            if (!success) { // 这个包丢了，重传
                retryPack(controller, responsePackIdx, seq, new Exception("packTotal=" + responsePackTotal + " packIdx=" + responsePackIdx + " response failure"));
                return true;
            }

            // A skip-ahead ack is accepted only when the window is larger than 1. For example,
            // with window 1 and ackedIdx 4, a success for frame 6 causes a resend from 5.
            if (windowSize > 1 || responsePackIdx == this.ackedIdx + 1) {
                this.ackedIdx = responsePackIdx;
            } else {
                retryPack(controller, responsePackIdx, seq, new Exception("packTotal=" + responsePackTotal + " packIdx=" + responsePackIdx + " response true, but unsupported sliding window and not the next pack"));
                return true;
            }

            PendingPacket acked = null;
            // Removes acknowledged frames from the front of the ordered window, cancelling those
            // never sent. It keeps the one whose seq matches this reply as the source of the RTT
            // sample.
            for (Iterator<PendingPacket> i = inFlightPacks.iterator(); i.hasNext(); ) {
                PendingPacket p = i.next();
                if (p.packIdx <= this.ackedIdx) {
                    i.remove();
                    if (p.sentTime == 0) {
                        connection.cancelCommandInternal(p.instruction, false);
                    }
                    if (p.packIdx == this.ackedIdx && p.seq == seq) {
                        acked = p;
                    }
                } else {
                    break;
                }
            }

            int ackedIdx = this.ackedIdx;
            long sizeTotal = this.transmitSize;
            // Bytes sent are capped at the total: 7 acknowledged frames of 155 bytes give 1085,
            // reported as 1000 for a 1000-byte transfer.
            notifyProgress(controller, packTotal, ackedIdx, sizeTotal,
                    Math.min(ackedIdx * (long) this.packSize, sizeTotal));

            if (this.ackedIdx == packTotal) {
                Log.i(TAG, "complete");
                finishSuccess(controller);
                return true;
            }

            long timeout = this.timeoutMs;
            // After the next-to-last frame is acknowledged, the wait for the last one is sized by
            // volume at 2 ms per 100000 bytes, clamped to 3000-10000 ms. For example, 300,000,000
            // bytes gives 6000 ms, while 2,000,000 bytes gives 40 ms, raised to 3000.
            if (responsePackIdx == packTotal - 1) {
                // 等待最后一包的响应，超时按传输数据量估算
                timeout = this.transmitSize / 100000L * 2;
                if (timeout < DEFAULT_TIMEOUT_MS) timeout = DEFAULT_TIMEOUT_MS;
                else if (timeout > MAX_TIMEOUT_MS) timeout = MAX_TIMEOUT_MS;

                Log.v(TAG, "timer timeout=" + timeout);
            } else if (acked != null) {
                // RTT is averaged with the previous value and tripled: a previous 200 and a new
                // 120 give 160, so 480, raised to the 500 ms floor.
                long rtt = SystemClock.elapsedRealtime() - acked.sentTime;
                if (smoothedRtt == 0) {
                    smoothedRtt = rtt;
                } else {
                    smoothedRtt = (smoothedRtt + rtt) / 2;
                }
                timeout = 3L * smoothedRtt;
                if (timeout < MIN_TIMEOUT_MS) timeout = MIN_TIMEOUT_MS;
                else if (timeout > this.timeoutMs) timeout = this.timeoutMs;
            }

            // Re-armed for the next expected ack before the window is refilled with the slots just
            // freed.
            scheduleTimeout(controller, timeout);

            // 检查并填充窗口
            fillWindow(controller);

            return true;
        } else {
            return false;
        }
    }

    /**
     * 连接断开
     */
    void onDisconnected() {
        // Ends any active task with an IOException; finishError moves its in-flight frames to
        // unackedPacks, and clearing them afterwards means nothing carries over the disconnect.
        PushFlashDataController controller = this.controller;
        if (controller != null) {
            finishError(controller, new IOException("disconnected"));
        }
        unackedPacks.clear();
    }

    /**
     * 收到新的开始传输请求时，中断当前传输
     */
    void onNewRequireWrite(PacketRequest requireWriteFlashData) {
        // Any other negotiation request of type 20 with param 0x01 on the connection ends the
        // active task, but the task's own request, kept in controller.request, does not.
        PushFlashDataController controller = this.controller;
        if (controller == null) return;

        Packet packet = requireWriteFlashData.getPacket();
        if (packet instanceof FunDoPkt) {
            FunDoPkt fundoPkt = (FunDoPkt) packet;
            if (fundoPkt.getType() == 20 && fundoPkt.getParam() == 0x01 && requireWriteFlashData != controller.request) {
                Log.w(TAG, "interrupted by new require write flash data instruction");
                finishError(controller, new InterruptedException("interrupted by new require write flash data instruction"));
            }
        }
    }

    void cancel(final PushFlashDataController controller) {
        // Posted to the worker so the cancel is ordered after any worker step already queued for
        // this task.
        postWorker(new Runnable() {
            @Override
            public void run() {
                cancelNow(controller);
            }
        });
    }

    private void cancelNow(PushFlashDataController controller) {
        finishCancelled(controller);
    }

    private boolean isCurrent(PushFlashDataController controller) {
        return checkCurrent(controller, true);
    }

    /**
     * detachIfNotCurrent lets finish methods skip releasing twice, since they already call
     * releaseResources themselves.
     */
    private boolean checkCurrent(PushFlashDataController controller, boolean detachIfNotCurrent) {
        if (controller != this.controller) {
            if (detachIfNotCurrent) controller.releaseResources();
            return false;
        }
        return true;
    }

    private void notifyPrePush(final PushFlashDataController controller,
                               final long sizeOrigin, final long sizePush) {
        if (!isCurrent(controller)) return;

        Log.v(TAG, "onPrePush(sizeOrigin=" + sizeOrigin + " sizePush=" + sizePush + ")");
        if (this.controller.callback != null) {
            // With verify set, callbacks run on the main looper; otherwise they are queued on the
            // worker, after the current step finishes.
            if (controller.verify) {
                postCallbackMain(new Runnable() {
                    @Override
                    public void run() {
                        controller.callback.onPrePush(controller, sizeOrigin, sizePush);
                    }
                });
            } else {
                postWorkerAsync(new Runnable() {
                    @Override
                    public void run() {
                        controller.callback.onPrePush(controller, sizeOrigin, sizePush);
                    }
                });
            }
        }
    }

    private void notifyProgress(final PushFlashDataController controller,
                                final int packTotal, final int packIdx, final long sizeTotal, final long sizeSent) {
        if (!isCurrent(controller)) return;

        if (controller.callback != null) {
            if (controller.verify) {
                postCallbackMain(new Runnable() {
                    @Override
                    public void run() {
                        controller.callback.onProgress(controller, packTotal, packIdx, sizeTotal, sizeSent);
                    }
                });
            } else {
                postWorkerAsync(new Runnable() {
                    @Override
                    public void run() {
                        controller.callback.onProgress(controller, packTotal, packIdx, sizeTotal, sizeSent);
                    }
                });
            }
        }
    }

    private void finishCancelled(final PushFlashDataController controller) {
        // Released before the currency check, so a stale controller still gets its file channel
        // and files released.
        controller.releaseResources(); // 提前释放资源

        if (!checkCurrent(controller, false)) return;

        cancelTimeout();
        // Unsent frames are cancelled, and sent ones are kept in unackedPacks to absorb their
        // replies.
        flushInFlight(false);
        this.controller = null;

        if (controller.callback != null) {
            if (controller.verify) {
                postCallbackMain(new Runnable() {
                    @Override
                    public void run() {
                        controller.callback.onCancelled(controller);
                    }
                });
            } else {
                postWorkerAsync(new Runnable() {
                    @Override
                    public void run() {
                        controller.callback.onCancelled(controller);
                    }
                });
            }
        }
    }

    private void finishSuccess(final PushFlashDataController controller) {
        controller.releaseResources(); // 提前释放资源

        if (!checkCurrent(controller, false)) return;

        cancelTimeout();

        // After success, every list is emptied without keeping stale seqs, since all frames have
        // been acknowledged.
        this.inFlightPacks.clear();
        this.awaitingPacks.clear();
        this.unackedPacks.clear();
        this.controller = null;

        Log.v(TAG, "onSuccess");
        if (controller.callback != null) {
            if (controller.verify) {
                postCallbackMain(new Runnable() {
                    @Override
                    public void run() {
                        controller.callback.onSuccess(controller);
                    }
                });
            } else {
                postWorkerAsync(new Runnable() {
                    @Override
                    public void run() {
                        controller.callback.onSuccess(controller);
                    }
                });
            }
        }
    }

    private void finishError(final PushFlashDataController controller, final Throwable e) {
        controller.releaseResources(); // 提前释放资源

        if (!checkCurrent(controller, false)) return;

        Log.w(TAG, "onError: " + Utils.describeThrowable(e));

        cancelTimeout();
        flushInFlight(false);
        // Cleared before the callback is posted, so a start issued from onError is not rejected as
        // busy.
        this.controller = null;

        postError(controller, e);
    }

    /**
     * Also used directly by prepareData to reject a concurrent task that never became current.
     */
    private void postError(final PushFlashDataController controller, final Throwable e) {
        if (controller.callback != null) {
            if (controller.verify) {
                postCallbackMain(new Runnable() {
                    @Override
                    public void run() {
                        controller.callback.onError(controller, e);
                    }
                });
            } else {
                postWorkerAsync(new Runnable() {
                    @Override
                    public void run() {
                        controller.callback.onError(controller, e);
                    }
                });
            }
        }
    }

    private void postMain(Runnable task) {
        if (task != null) mainHandler.post(task);
    }

    private void postMainDelayed(Runnable task, long delayMillis) {
        if (task == null) return;

        // With no delay and already on the main looper, the task runs inline; otherwise it is
        // queued.
        if (delayMillis <= 0 && Looper.myLooper() == mainHandler.getLooper()) {
            task.run();
        } else {
            mainHandler.postDelayed(task, delayMillis);
        }
    }
    /**
     * Always queued, even on the main looper, so a callback never runs inside the caller's stack.
     */
    private void postCallbackMain(Runnable task) {
        if (task != null) mainHandler.post(task);
    }

    private void postCallbackMainDelayed(Runnable task, long delayMillis) {
        if (task != null) mainHandler.postDelayed(task, delayMillis);
    }

    private void removeMainCallbacks(Runnable task) {
        if (task != null) mainHandler.removeCallbacks(task);
    }

    private void postWorker(Runnable task) {
        if (task == null) return;

        // Runs inline when already on the worker looper, so steps chained from one worker callback
        // happen in the same turn.
        if (Looper.myLooper() != workerHandler.getLooper()) {
            workerHandler.post(task);
        } else {
            task.run();
        }
    }

    private void postWorkerDelayed(Runnable task, long delayMillis) {
        if (task == null) return;

        if (delayMillis <= 0 && Looper.myLooper() == workerHandler.getLooper()) {
            task.run();
        } else {
            workerHandler.postDelayed(task, delayMillis);
        }
    }

    private void postWorkerDelayedAsync(Runnable task, long delayMillis) {
        if (task != null) workerHandler.postDelayed(task, delayMillis);
    }

    /**
     * Always queued, which is how non-verify callbacks are kept out of the transfer logic's stack.
     */
    private void postWorkerAsync(Runnable task) {
        if (task != null) workerHandler.post(task);
    }

    private void removeWorkerCallbacks(Runnable task) {
        if (task != null) workerHandler.removeCallbacks(task);
    }

    /**
     * 响应超时任务，仅当仍是当前的超时任务时才处理超时
     */
    private class ResponseTimeoutTask implements Runnable {
        /**
         * The task is bound to the controller that armed it, and onTimeout ignores it if that
         * controller is no longer current.
         */
        private PushFlashDataController controller;
        private ResponseTimeoutTask(PushFlashDataController controller) {
            this.controller = controller;
        }

        @Override
        public void run() {
            if (this != timeoutTask) return;

            onTimeout(this.controller);
        }
    }

    static class PendingPacket {
        /**
         * The queued request, kept so that frames not yet sent can be cancelled by
         * cancelCommandInternal.
         */
        PacketRequest instruction;

        private int seq;
        private int packTotal;
        private int packIdx;

        /**
         * Elapsed-realtime timestamp of onSent; 0 means the frame has not been sent yet, which
         * decides both cancellation and whether an RTT sample exists.
         */
        private long sentTime;

        private PendingPacket(PacketRequest instruction, int packTotal, int packIdx) {
            this.instruction = instruction;
            // The seq is taken from the packet at creation, so it identifies this particular send
            // of the frame; a resend of the same index gets a new PendingPacket.
            this.seq = ((FunDoPkt) instruction.getPacket()).getSeq();
            this.packTotal = packTotal;
            this.packIdx = packIdx;
        }
    }
}
