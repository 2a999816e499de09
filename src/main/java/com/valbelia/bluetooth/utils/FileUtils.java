package com.valbelia.bluetooth.utils;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream helpers of the SDK log (copy, quiet close).
 */
public class FileUtils {

    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static long copy(InputStream in, OutputStream out) throws IOException {
        return copy(in, out, false);
    }

    /** Copies all of in to out and returns the byte count; closes both when closeStreams. */
    public static long copy(InputStream in, OutputStream out, boolean closeStreams) throws IOException {
        long total = 0;
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                total += n;
            }
            out.flush();
        } finally {
            if (closeStreams) {
                closeQuietly(in);
                closeQuietly(out);
            }
        }
        return total;
    }
}
