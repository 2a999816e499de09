/*
 * Gives the app one random identifier that lasts across runs by keeping it as the first line of a
 * file under the app's external files directory. A lazily created singleton holds the application
 * context and the file path. getId loads or creates the value once under a lock and caches it, and
 * isFresh tells whether that value was newly made rather than read back. New identifiers are a
 * random UUID's 16 bytes in URL-safe Base64 with the padding removed.
 */
package com.obvelio.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.valbelia.bluetooth.utils.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.util.UUID;

public class UniqueIdManager {
    private static final String TAG = UniqueIdManager.class.getSimpleName();

    /**
     * Volatile so that the double-checked null test in getInstance sees a fully built instance
     * from other threads.
     */
    private static volatile UniqueIdManager instance;

    public static UniqueIdManager getInstance(Context ctx) {
        if(null == instance) {
            synchronized (UniqueIdManager.class) {
                if(null == instance) {
                    instance = new UniqueIdManager(ctx);
                }
            }
        }
        return instance;
    }

    private UniqueIdManager(Context ctx) {
        appContext = ctx.getApplicationContext();
        idFile = new File(appContext.getExternalFilesDir("stuff"), "uniId");
    }

    private final Context appContext;
    private final File idFile;

    /**
     * Starts true and is cleared only when an existing file yields a usable identifier, so it
     * means something only after getId has run.
     */
    private boolean fresh = true;
    private String id;

    public String getId() {
        if(TextUtils.isEmpty(id)) {
            synchronized (this) {
                if (TextUtils.isEmpty(id)) {
                    id = loadOrCreateId();
                }
            }
        }
        return id;
    }

    public boolean isFresh() {
        return fresh;
    }


    private String loadOrCreateId() {
        String generated = null;
        // The identifier is generated before mkdir, so that if mkdir fails the caller still gets a
        // value, though it is not saved.
        if(!idFile.getParentFile().exists()) {
            generated = generateId();
            if(!idFile.getParentFile().mkdir()) {
                Log.e(TAG, "mkdir \""+idFile.getParent()+"\" failure");
                return generated;
            }
        }

        if(!idFile.exists()) {
            if (TextUtils.isEmpty(generated)) {
                generated = generateId();
            }
            FileOutputStream os = null;
            try {
                if (!idFile.createNewFile()) {
                    Log.e(TAG, "createNewFile \"" + idFile + "\" failure");
                    return generated;
                }
                os = new FileOutputStream(idFile);
                os.write((generated + "\r\n").getBytes());
            } catch (Exception e) {
                Log.e(TAG, "createNewFile \"" + idFile + "\" failure", e);
            } finally {
                if(null!=os)try{os.close();}catch(Exception e){}
            }
            return generated;
        }

        BufferedReader br = null;
        FileOutputStream ofs = null;
        try {
            br = new BufferedReader(new InputStreamReader(new FileInputStream(idFile)));
            String line = br.readLine();
            if (!TextUtils.isEmpty(line)) {
                line = line.trim().replace("=", "");
            }
            // Lines shorter than six characters after trimming are treated as unusable and
            // overwritten with a new identifier; for example, a stored "abc" is replaced.
            if (TextUtils.isEmpty(line) || line.length() < 6) {
                generated = generateId();
                br.close();
                br = null;
                ofs = new FileOutputStream(idFile);
                ofs.write((generated + "\r\n").getBytes());
                return generated;
            } else {
                fresh = false;
                return line;
            }
        } catch (Exception e) {
            Log.e(TAG, "read \""+idFile+"\" failure", e);
        } finally {
            if(null!=br) try{br.close();}catch(IOException e){}
            if(null!=ofs) try{ofs.close();}catch(IOException e){}
        }
        // Reached only after an exception. generated is still null here unless a new identifier
        // was made just before a failed write.
        return generated;
    }

    private String generateId() {
        final UUID uuid = UUID.randomUUID();
        final ByteBuffer buff = ByteBuffer.wrap(new byte[Long.SIZE / Byte.SIZE * 2]);
        buff.putLong(uuid.getMostSignificantBits());
        buff.putLong(uuid.getLeastSignificantBits());
        // 16 bytes give 24 Base64 characters ending in "=="; trim drops the trailing newline the
        // default flags add, and removing "=" leaves 22 characters.
        String id = Base64.encodeToString(buff.array(), Base64.URL_SAFE).trim();
        id = id.replace("=","");
        return id;
    }


    public static String getUniqueId(Context ctx) {
        return getInstance(ctx).getId();
    }
}
