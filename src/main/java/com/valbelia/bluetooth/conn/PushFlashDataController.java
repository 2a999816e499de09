package com.valbelia.bluetooth.conn;

import com.valbelia.bluetooth.callback.PushFlashDataCallback;

import java.io.File;
import java.nio.channels.FileChannel;

public class PushFlashDataController {
    /**
     * Owning manager object.
     */
    private final FlashDataPusher manager;

    /**
     * Category of the pushed data.
     */
    final int category;

    /**
     * Version of the pushed data.
     */
    final int version;

    /**
     * Offset of uploaded data.
     */
    final long startOffset;

    /**
     * Sector of uploaded data.
     */
    final Integer sectorIndex;

    /**
     * Total size of uploaded data.
     */
    final Long totalBytes;

    /**
     * Request completion callback.
     */
    final PushFlashDataCallback callback;

    /**
     * Whether the pushed data is verified.
     **/
    final boolean verify;

    /**
     * Channel for reading chunk data from file.
     **/
    FileChannel channel;

    /**
     * Chunked file part.
     **/
    File partFile;

    /**
     * Temporary file for chunk file.
     **/
    File tempFile;

    /**
     * Current {@link PacketRequest}.
     **/
    PacketRequest request;

    PushFlashDataController(FlashDataPusher manager, int category, int version,
                            long startOffset, Integer sectorIndex, Long totalBytes,
                            PushFlashDataCallback callback, boolean verify) {
        this.manager = manager;
        this.category = category;
        this.version = version;
        this.startOffset = startOffset;
        this.sectorIndex = sectorIndex;
        this.totalBytes = totalBytes;
        this.callback = callback;
        this.verify = verify;
    }

    public void cancel() {
        manager.cancel(this);
    }

    void releaseResources() {
        if (channel != null) {
            try {
                channel.close();
            } catch (Throwable e) {
                // Release resources on best-effort
            }
        }

        if (partFile != null) {
            partFile.delete();
        }

        if (tempFile != null) {
            tempFile.delete();
        }

        request = null;
    }
}
