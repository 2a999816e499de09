package com.valbelia.bluetooth.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Plain HTTP GETs of the vendor cloud calls (dial lists, firmware and data files).
 */
public class HttpUtils {

    public static byte[] httpGetBytes(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        try {
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            FileUtils.copy(in, out, true);
            return out.toByteArray();
        } finally {
            conn.disconnect();
        }
    }

    public static String httpGetString(String url) throws IOException {
        return new String(httpGetBytes(url), StandardCharsets.UTF_8);
    }

    public static void downloadFile(Context context, String url, File f) throws IOException {
        byte[] data = httpGetBytes(url);
        File dir = f.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream out = new FileOutputStream(f);
        try {
            out.write(data);
        } finally {
            FileUtils.closeQuietly(out);
        }
    }

    /** Downloads a zip and extracts its first .bin entry into the cache; returns that file's path ("" if none). */
    public static String downloadAndExtractBin(Context context, String url) throws IOException {
        byte[] zip = httpGetBytes(url);
        ZipInputStream zin = new ZipInputStream(new java.io.ByteArrayInputStream(zip));
        try {
            ZipEntry e;
            while ((e = zin.getNextEntry()) != null) {
                if (!e.isDirectory() && e.getName().toLowerCase().endsWith(".bin")) {
                    File out = new File(context.getCacheDir(), new File(e.getName()).getName());
                    FileOutputStream fos = new FileOutputStream(out);
                    try {
                        FileUtils.copy(zin, fos);
                    } finally {
                        FileUtils.closeQuietly(fos);
                    }
                    return out.getAbsolutePath();
                }
            }
        } finally {
            FileUtils.closeQuietly(zin);
        }
        return "";
    }
}
