/*
 * Keeps one process-wide logger that sends every record to up to three places: the platform log
 * when enabled, a rolling log file in the app's external files folder plus any extra files the
 * caller adds, and any ILogger callbacks that are registered. All writes pass through the
 * dispatcher sink. It takes a snapshot of the current writers and loggers under their locks, then
 * writes outside them. rollFile opens a new file headed with the device details from
 * collectDeviceInfo and schedules the next roll near a midnight. It then zips or deletes older
 * files on a background thread. The static v/d/i/w/e/wtf helpers use the singleton only after
 * getInstance has created it, and go straight to the platform log before that.
 */
package com.valbelia.bluetooth.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Process;
import android.text.format.DateUtils;

import androidx.core.util.Consumer;

import com.obvelio.utils.ResourceUtils;
import com.valbelia.bluetooth.callback.ILogger;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Holds the shared state: the current file and its writer, the roll time, and the maps of extra
 * writers and loggers. Create it through getInstance so that the static helpers can find it.
 */
public class Log {
    public static final int VERBOSE = 2;
    public static final int DEBUG = 3;
    public static final int INFO = 4;
    public static final int WARN = 5;
    /**
     * Added to every platform-log line and every file line, so the whole output can be filtered by
     * one tag.
     */
    private static final String TAG_PREFIX = "[FunDoSDK]";
    public static final int ERROR = 6;
    public static final int ASSERT = 7;
    private static final String CLASS_NAME = Log.class.getSimpleName();
    /**
     * May be null when external storage is unavailable; rollFile then returns false and file
     * logging stays off.
     */
    private final File logDir;
    private final Context appContext;
    private final String packageName;
    private final int processId;
    private final Map<String, String> deviceInfo;
    /**
     * volatile so that the double-checked read in getInstance sees a fully built object; the
     * static helpers also read it without locking.
     */
    private static volatile Log instance;
    /**
     * Shared by every instance and used only inside rollFile, which always runs while holding
     * lock.
     */
    private static final SimpleDateFormat FILE_NAME_FORMAT = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH);
    private File currentFile;
    /**
     * Epoch millis after which the next record starts a new file; set only by rollFile.
     */
    private long rolloverTime;
    private OutputStreamWriter currentWriter;
    /**
     * SimpleDateFormat is not thread-safe, so the dispatcher formats with it only while holding
     * its monitor.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH);
    /**
     * Controls only the platform-log copy; file writers and loggers still receive records when
     * this is false.
     */
    private boolean enabled = true;
    /**
     * Guards currentFile, currentWriter and rolloverTime; every read or change of those three goes
     * through it.
     */
    private final Object lock = new Object();
    /**
     * Extra files from addFileWriter, keyed by File, so adding the same path twice keeps the first
     * writer.
     */
    private final ConcurrentHashMap<File, OutputStreamWriter> fileWriters = new ConcurrentHashMap<>();
    /**
     * Keyed by the caller's ILogger so that removeLogger can find the wrapper sink built in
     * addLogger.
     */
    private final ConcurrentHashMap<ILogger, LogSink> loggers = new ConcurrentHashMap<>();
    /**
     * Every log call ends here; the same line is formatted once and written to every file.
     */
    private final LogSink dispatcher = new LogSink() {//除了调用ILogger，还会写到SDCard
        @Override
        public void print(int level, String tag, String msg) {

            // Taken once so that the platform log, the roll check and the file timestamp all use
            // the same instant.
            final Date now = new Date();
            if (enabled) {
                android.util.Log.println(level, TAG_PREFIX, tag + ": " + msg);
            }
            // Writers are copied into a local list so that the slow write and flush calls happen
            // after both locks are released.
            List<OutputStreamWriter> fWriters = new ArrayList<>();
            synchronized (lock) {
                // The roll is checked only when a writer exists, so once file logging is off or
                // has failed, records never try to reopen a file; call setFileLogging(true) to
                // retry.
                if (currentWriter != null && now.getTime() >= rolloverTime) {
                    // currentWriter may be null if it's failed to create previously
                    rollFile();
                }
                if (currentWriter != null) fWriters.add(currentWriter);
            }
            // ConcurrentHashMap needs no lock for values(), but taking the same monitor as
            // addFileWriter and removeFileWriter gives a consistent snapshot.
            synchronized (fileWriters) {
                fWriters.addAll(fileWriters.values());
            }
            if (!fWriters.isEmpty()) {
                // Line layout is time, pid-tid, a one-letter level, the prefix, the tag and the
                // message, ended with CRLF; for example "2024-01-02 03:04:05.678 123-456
                // W/<prefix>: Tag: text".
                final String time;
                synchronized (timeFormat) {
                    time = timeFormat.format(now);
                }
                final String str = time + ' ' + processId + '-' + Process.myTid()
                        + ' ' + priorityLabel(level) + '/' + TAG_PREFIX + ": " + tag + ": " + msg + "\r\n";
                // Each writer is flushed after every record so that a crash loses no lines; a
                // writer that fails is skipped silently and the others still get the record.
                for (OutputStreamWriter w : fWriters) {
                    try {
                        w.write(str);
                        w.flush();
                    } catch (Throwable ignored) {
                    }
                }
            }

            // Copied under the lock so that a logger can add or remove loggers from inside its own
            // callback without upsetting this loop.
            final List<LogSink> dests;
            synchronized (loggers) {
                dests = new ArrayList<>(loggers.values());
            }
            // Loggers get the bare tag and message, without the timestamp or prefix that the file
            // line has.
            for (LogSink dest : dests) dest.print(level, tag, msg);
        }

        // Maps the level constants above to letters; any other value, such as a level below 2,
        // prints "?".
        private String priorityLabel(int priority) {
            switch (priority) {
                case VERBOSE:
                    return "V";
                case DEBUG:
                    return "D";
                case INFO:
                    return "I";
                case WARN:
                    return "W";
                case ERROR:
                    return "E";
                case ASSERT:
                    return "A";
                default:
                    return "?";
            }
        }
    };


    /**
     * Collects the device details once, up front, because every new file after a roll starts with
     * them. File logging is not started here; call setFileLogging(true) for that.
     */
    public Log(final Context context) {

        appContext = context.getApplicationContext();
        packageName = appContext.getPackageName();
        processId = Process.myPid();
        deviceInfo = collectDeviceInfo(appContext);
        // getExternalFilesDir returns null when shared storage is unavailable, which leaves logDir
        // null for the life of this object.
        logDir = appContext.getExternalFilesDir("logs/FunDoSDK");
        if (logDir != null && !logDir.exists()) logDir.mkdirs();
    }

    /**
     * Double-checked locking; the context passed on later calls is ignored once the instance
     * exists.
     */
    public static Log getInstance(Context context){
        if (instance == null) {
            synchronized (Log.class) {
                if (instance == null) {
                    instance = new Log(context);
                }
            }
        }
        return instance;
    }

    /**
     * Builds an ordered map of app, locale, version and build details that rollFile writes at the
     * top of each log file. Insertion order is kept, so the explicit keys come first. Build fields
     * not already named follow in reflection order.
     */
    public Map<String, String> collectDeviceInfo(Context context) {
        final Map<String, String> infos = new LinkedHashMap<>();

        infos.put("packageName", context.getPackageName());
        infos.put("appName", ResourceUtils.getTextString(context,"app_name"));
        final Locale locale;
        // From API 24 the locale comes from the locale list; older releases only have the single
        // deprecated locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = context.getResources().getConfiguration().locale;
        }
        infos.put("language", locale.getLanguage() + "_" + locale.getCountry());

        PackageInfo pi = null;
        try {
            pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception ex) {
            // While the constructor runs, instance is still null, so this warning goes only to the
            // platform log.
            w(CLASS_NAME, "getPackageInfo", ex);
        }
        // From API 28 the long version code is used; earlier releases only expose the int field.
        // Both become a decimal string, or "" when the package lookup failed.
        final String versionCode = pi != null ? Long.toString(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? pi.getLongVersionCode() : pi.versionCode) : "";
        final String versionName = pi != null ? pi.versionName : "";
        infos.put("versionCode", versionCode);
        infos.put("versionName", versionName);

        infos.put("FunDoSDK_versionCode", Integer.toString(28));
        infos.put("FunDoSDK_versionName", "1.8.8");

        infos.put("VERSION.INCREMENTAL", Build.VERSION.INCREMENTAL);
        infos.put("VERSION.RELEASE", Build.VERSION.RELEASE);
        infos.put("VERSION.BASE_OS", Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? Build.VERSION.BASE_OS : "");
        infos.put("VERSION.SECURITY_PATCH", Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? Build.VERSION.SECURITY_PATCH : "");
        infos.put("VERSION.SDK_INT", Integer.toString(Build.VERSION.SDK_INT));
        infos.put("VERSION.PREVIEW_SDK_INT", Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? Integer.toString(Build.VERSION.PREVIEW_SDK_INT) : "");
        infos.put("VERSION.CODENAME", Build.VERSION.CODENAME);

        infos.put("ID", Build.ID);
        infos.put("DISPLAY", Build.DISPLAY);
        infos.put("PRODUCT", Build.PRODUCT);
        infos.put("DEVICE", Build.DEVICE);
        infos.put("BOARD", Build.BOARD);
        infos.put("MANUFACTURER", Build.MANUFACTURER);
        infos.put("BRAND", Build.BRAND);
        infos.put("MODEL", Build.MODEL);
        infos.put("BOOTLOADER", Build.BOOTLOADER);
        infos.put("RADIO", Build.getRadioVersion());
        infos.put("HARDWARE", Build.HARDWARE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            infos.put("SUPPORTED_ABIS", Arrays.toString(Build.SUPPORTED_ABIS));
            infos.put("SUPPORTED_32_BIT_ABIS", Arrays.toString(Build.SUPPORTED_32_BIT_ABIS));
            infos.put("SUPPORTED_64_BIT_ABIS", Arrays.toString(Build.SUPPORTED_64_BIT_ABIS));
        }
        infos.put("TYPE", Build.TYPE);
        infos.put("TAGS", Build.TAGS);
        infos.put("FINGERPRINT", Build.FINGERPRINT);
        infos.put("TIME", Long.toString(Build.TIME));
        infos.put("USER", Build.USER);
        infos.put("HOST", Build.HOST);

        // Adds every other static field of Build by reflection, skipping names already added above
        // so that the explicit values are not overwritten.
        for (Field field : Build.class.getDeclaredFields()) {
            try {
                field.setAccessible(true);
                final String fieldName = field.getName();
                if (!infos.containsKey(fieldName)) {
                    final Object obj = field.get(null);
                    final String valstr;
                    // Array fields print element by element instead of as an identity string; a
                    // failure on any single field is logged and only that field is skipped.
                    if (obj != null && obj.getClass().isArray()) {
                        valstr = Arrays.toString((Object[]) obj);
                    } else {
                        valstr = (obj != null ? obj.toString() : "null");
                    }
                    infos.put(fieldName, valstr);
                }
            } catch (final Exception e) {
                w(CLASS_NAME, "collectPhoneInfo: collect field: " + field, e);
            }
        }
        // Echoes the whole map to the platform log at verbose level only, never to the files.
        for (Map.Entry<String, String> entry : infos.entrySet()) {
            android.util.Log.v(CLASS_NAME, "collectPhoneInfo: " + entry.getKey() + ": " + entry.getValue());
        }
        return infos;
    }

    /**
     * Set whether to write log to adb logcat.
     * Default is {@code true}.
     */
    public void setEnabled(boolean value) {
        // Not volatile, and not read under a lock by the dispatcher.
        enabled = value;
    }

    /**
     * Set if to enable logging to file.
     *
     * @return false if failed to create log file.
     */
    public boolean setFileLogging(boolean value) {
        // Turning it on when a writer already exists is a no-op that returns true. Turning it off
        // closes the writer but leaves currentFile set, so getCurrentFile and zipCurrentLog still
        // point at the last file.
        synchronized (lock) {
            if (value) {
                if (currentWriter != null) return true;
                return rollFile();
            } else {
                if (currentWriter != null) {
                    FileUtils.closeQuietly(currentWriter);
                    currentWriter = null;
                }
                return true;
            }
        }
    }

    public File getLogDir() {
        return logDir;
    }

    /**
     * Current log file being written.
     */
    public File getCurrentFile() {
        synchronized (lock) {
            return currentFile;
        }
    }

    /**
     * Zip current log file to a new file in the same folder.
     * The zipped file is passed to {@code onSuccess}.
     */
    public void zipCurrentLog(final Consumer<File> onSuccess, final Consumer<Throwable> onError) {
        // Opens the input stream while holding lock so that a roll cannot swap currentFile between
        // reading the field and opening it. The zip is then written on a new thread. The target is
        // named with ".copy.zip", which cleanOldLogs deletes on the next roll.
        InputStream is = null;
        File source = null;
        File zipFile = null;
        Throwable ex = null;
        synchronized (lock) {
            if (currentFile != null) {
                try {
                    is = new FileInputStream(currentFile);
                    source = currentFile;
                    zipFile = new File(currentFile.getAbsolutePath() + ".copy.zip");
                } catch (Throwable e) {
                    ex = e;
                }
            }
        }
        // When there is no current file, onError receives null; when the open failed, it receives
        // that exception. In both cases it runs on the calling thread.
        if (is == null) {
            if (onError != null) onError.accept(ex);
            return;
        }

        final InputStream input = is;
        final File sourceFile = source;
        final File target = zipFile;
        new Thread() {
            @Override
            public void run() {
                boolean succ = false;
                ZipOutputStream zos = null;
                try {
                    zos = new ZipOutputStream(new FileOutputStream(target));
                    ZipEntry ze = new ZipEntry(sourceFile.getName());
                    zos.putNextEntry(ze);
                    // The entry size is set from the value returned by FileUtils.copy, after the
                    // data has been streamed.
                    ze.setSize(FileUtils.copy(input, zos, false));
                    ze.setTime(System.currentTimeMillis());
                    zos.closeEntry();
                    succ = true;
                } catch (Throwable e) {
                    // On failure the partial zip is removed and onError runs on the worker thread;
                    // onSuccess is then skipped because succ stays false.
                    target.delete();
                    if (onError != null) onError.accept(e);
                } finally {
                    FileUtils.closeQuietly(zos);
                    FileUtils.closeQuietly(input);
                }
                // Called after both streams are closed, so the target file is complete when the
                // consumer receives it.
                if (succ && onSuccess != null) onSuccess.accept(target);

            }
        }.start();
    }

    /**
     * Must be called while holding lock. It closes the old writer and clears the fields first, so
     * on failure the object is left with no writer and no current file, and returns false.
     */
    private boolean rollFile() {
        if (logDir == null) return false;

        FileUtils.closeQuietly(currentWriter);
        currentWriter = null;
        currentFile = null;

        final Calendar now = Calendar.getInstance();
        // The name carries a second-resolution timestamp, so two rolls within the same second
        // would open the same path.
        final File file = new File(logDir, "FunDoSDK_" + packageName + "_" + FILE_NAME_FORMAT.format(now.getTime()) + ".log");
        if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
        // Make sure next roll time is after now. The period should not be less than 12 hours.
        {
            // The roll time is the next midnight, unless that is less than 12 hours away, in which
            // case it is the midnight after. At 13:00, the next midnight is 11 h away, so the roll
            // is in 35 h. At 09:00, it is 15 h away and is used as is.
            final Calendar next = (Calendar) now.clone();
            next.set(Calendar.HOUR_OF_DAY, 0);
            next.set(Calendar.MINUTE, 0);
            next.set(Calendar.SECOND, 0);
            next.set(Calendar.MILLISECOND, 0);
            next.add(Calendar.DATE, 1);
            if (next.getTimeInMillis() - now.getTimeInMillis() < DateUtils.HOUR_IN_MILLIS * 12) {
                next.add(Calendar.DATE, 1);
            }
            rolloverTime = next.getTimeInMillis();
        }

        // Write device info to the file.
        OutputStreamWriter writer = null;
        try {
            // The FileOutputStream opens without append, so an existing file at this path is
            // truncated. The writer uses the platform default charset.
            writer = new OutputStreamWriter(new FileOutputStream(file));
            for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
                final String key = entry.getKey();
                final String val = entry.getValue();
                writer.write(key);
                writer.write(": ");
                writer.write(val != null ? val : "null");
                writer.write("\r\n");
            }
            // The blank lines separate the device header from the first log record.
            writer.write("\r\n\r\n\r\n");
            // The fields are set only after the header is fully written, so a failed file never
            // becomes current.
            currentFile = file;
            currentWriter = writer;
        } catch (final Throwable e) {
            w(CLASS_NAME, "Can not write log to file " + file, e);
            FileUtils.closeQuietly(writer);
            file.delete();
            return false;
        }

        // Cleanup runs on its own thread so that the logging call that caused the roll does not
        // wait on zipping; its errors are dropped.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    cleanOldLogs(file, now.getTimeInMillis());
                } catch (Throwable e) {
                    // Ignored.
                }
            }
        }).start();
        return true;
    }

    /**
     * Deals with every earlier log file in the folder apart from the new one. Leftover
     * ".log.copy.zip" files are always removed. Older files are sorted newest first. Files from
     * the last 7 days are counted as kept, and any plain ".log" among them is replaced by a
     * ".log.zip" that keeps its modified time.
     */
    private void cleanOldLogs(final File logFile, final long now) {
        // Only the prefixed names with the three known endings are matched, so other files in the
        // folder are never touched.
        final File[] files = logFile.getParentFile().listFiles(new FileFilter() {
            @Override
            public boolean accept(File f) {
                final String name = f.getName();
                return name.startsWith("FunDoSDK_")
                        && !f.equals(logFile)
                        && (name.endsWith(".log") || name.endsWith(".log.zip") || name.endsWith(".log.copy.zip"));
            }
        });
        // listFiles returns null if the folder cannot be read; only an empty result is handled
        // here.
        if (files.length == 0) return;
        // Newest first
        Arrays.sort(files, new Comparator<Object>() {

            @Override
            public int compare(Object o1, Object o2) {
                return compareByModified((File) o1, (File) o2);
            }

            public int compareByModified(File file1, File file2) {
                // The operands are swapped, so the newer file sorts first; with times 200 and 100,
                // compare gives -1 and the 200 file leads.
                final long m1 = file2.lastModified();
                final long m2 = file1.lastModified();
                return m1 < m2 ? -1 : (m1 == m2 ? 0 : 1);
            }
        });

        // The age limit is measured from the time taken when the new file was opened, not from
        // when this thread runs.
        final long MAX_DURATION = DateUtils.DAY_IN_MILLIS * 7;
        int kept = 0;
        for (int i = 0; i < files.length; ++i) {
            final File file = files[i];
            if (file.getName().endsWith(".log.copy.zip")) {
                file.delete();
            } else if (file.lastModified() < now - MAX_DURATION) {
                // A file older than 7 days is deleted only after more than 7 recent files have
                // been counted; otherwise it is left unzipped. Because the order is newest first,
                // recent files are counted before any old one is reached.
                if (kept > 7) file.delete();
            } else {
                ++kept;
                // Only recent plain logs are compressed; the original is deleted only after
                // zipFile returns, so a zip failure keeps the .log file.
                if (file.getName().endsWith(".log")) {
                    final long lastModified = file.lastModified();
                    try {
                        zipFile(file).setLastModified(lastModified);
                        file.delete();
                    } catch (Throwable ex) {
                        w(CLASS_NAME, "zipFile(" + file + ") error", ex);
                    }
                }
            }
        }
    }

    /**
     * Zip the given file into a file with the same path plus ".zip".
     *
     * @return zip file
     * @throws Throwable error
     */
    private File zipFile(File file) throws Throwable {
        // Writes the file as a single entry named after it, into the same path with ".zip" added.
        // Any existing zip at that path is overwritten. On error the partial zip is deleted and
        // the exception is thrown again.
        File zipFile = new File(file.getAbsolutePath() + ".zip");
        ZipOutputStream zos = null;
        InputStream fis = null;
        try {
            zos = new ZipOutputStream(new FileOutputStream(zipFile));
            ZipEntry entry = new ZipEntry(file.getName());
            // The entry keeps the source's modified time, and its size is set from the file length
            // before any data is copied.
            entry.setTime(file.lastModified());
            entry.setSize(file.length());
            zos.putNextEntry(entry);
            fis = new FileInputStream(file);
            FileUtils.copy(fis, zos);
            zos.closeEntry();
        } catch (Throwable ex) {
            zipFile.delete();
            throw ex;
        } finally {
            FileUtils.closeQuietly(zos);
            FileUtils.closeQuietly(fis);
        }
        return zipFile;
    }

    /**
     * Add a file to which the log records will be also written.
     *
     * @see #removeFileWriter(File)
     */
    public boolean addFileWriter(File file) throws IOException {
        // Creates missing parent folders; opening the file truncates it, and an IOException from
        // opening reaches the caller.
        if (file == null) return false;
        if (!file.getParentFile().exists()) file.getParentFile().mkdirs();

        synchronized (fileWriters) {
            // If the path is already registered, the existing writer is kept and true is still
            // returned.
            if (!fileWriters.containsKey(file)) {
                OutputStreamWriter osw = new OutputStreamWriter(new FileOutputStream(file));
                fileWriters.put(file, osw);
            }
        }
        return true;
    }

    /**
     * Remove a file to which the log records will not be written any more.
     *
     * @see #addFileWriter(File)
     */
    public boolean removeFileWriter(File file) {
        if (file == null) return true;

        synchronized (fileWriters) {
            // Closes the writer it removes. An unknown file or a null file both return true.
            final OutputStreamWriter osw = fileWriters.remove(file);
            FileUtils.closeQuietly(osw);
        }
        return true;
    }

    /**
     * Close the added log files other than the current one.
     */
    public void closeOtherFileWriters() {
        // Only files that are not the same File object as currentFile are closed; the rolling file
        // is never in this map, so this normally closes every added file.
        final List<File> toremove = new ArrayList<>();
        synchronized (fileWriters) {
            for (File file : fileWriters.keySet()) {
                if (file != currentFile) toremove.add(file);
            }
        }
        for (File file : toremove) {
            removeFileWriter(file);
        }
    }

    /**
     * Add a logger to receive the logs too.
     */
    public boolean addLogger(final ILogger logger) {
        // Each ILogger is wrapped once in a sink that joins the tag and message with ": "; adding
        // the same logger again keeps the first wrapper.
        if (logger == null) return false;
        synchronized (loggers) {
            if (!loggers.containsKey(logger)) {
                loggers.put(logger, new LogSink() {
                    @Override
                    public void print(int level, String tag, String msg) {
                        logger.log(level, tag + ": " + msg);
                    }
                });
            }
            return true;
        }
    }

    /**
     * Remove the logger previously added by {@link #addLogger(ILogger)}.
     */
    public boolean removeLogger(ILogger logger) {
        // Removing a logger that is not present, or null, still returns true.
        if (logger == null) return true;
        synchronized (loggers) {
            loggers.remove(logger);
            return true;
        }
    }

    /**
     * Remove the added loggers.
     */
    public void clearLoggers() {
        synchronized (loggers) {
            loggers.clear();
        }
    }

    /**
     * Append log to file or custom logger, and also to adb logcat if {@link #setEnabled(boolean) is set enabled}.
     */
    public void log(int level, String tag, String msg, Throwable tr) {
        // With a throwable, its stack trace is added after a CRLF, so the file and the loggers get
        // one multi-line record.
        if (tr == null) {
            dispatcher.print(level, tag, msg);
        } else {
            dispatcher.print(level, tag, msg + "\r\n" + android.util.Log.getStackTraceString(tr));
        }
    }

    /**
     * Append log to file or custom logger, and also to adb logcat if {@link #setEnabled(boolean) is set enabled}.
     */
    public void log(int level, String tag, String msg) {
        log(level, tag, msg, null);
    }

    /**
     * Reads only the platform's own per-tag setting; the singleton's sinks do not use it.
     */
    public static boolean isLoggable(String tag, int level) {
        return android.util.Log.isLoggable(tag, level);
    }

    /**
     * The static helpers below share one pattern: once the singleton exists, the record goes
     * through all of its sinks. Before that, it goes only to the platform log, with no prefix and
     * no file copy.
     */
    public static void println(int priority, String tag, String msg) {
        if (instance != null) instance.log(priority, tag, msg);
        else android.util.Log.println(priority, tag, msg);
    }

    public static void v(String tag, String msg, Throwable tr) {
        if (instance != null) instance.log(android.util.Log.VERBOSE, tag, msg, tr);
        else android.util.Log.v(tag, msg, tr);
    }

    public static void v(String tag, String msg) {
        if (instance != null) instance.log(android.util.Log.VERBOSE, tag, msg, null);
        else android.util.Log.v(tag, msg);
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (instance != null) instance.log(android.util.Log.DEBUG, tag, msg, tr);
        else android.util.Log.d(tag, msg, tr);
    }

    public static void d(String tag, String msg) {
        if (instance != null) instance.log(android.util.Log.DEBUG, tag, msg, null);
        else android.util.Log.d(tag, msg);
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (instance != null) instance.log(android.util.Log.INFO, tag, msg, tr);
        else android.util.Log.i(tag, msg, tr);
    }

    public static void i(String tag, String msg) {
        if (instance != null) instance.log(android.util.Log.INFO, tag, msg, null);
        else android.util.Log.i(tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (instance != null) instance.log(android.util.Log.WARN, tag, msg, tr);
        else android.util.Log.w(tag, msg, tr);
    }

    public static void w(String tag, String msg) {
        if (instance != null) instance.log(android.util.Log.WARN, tag, msg, null);
        else android.util.Log.w(tag, msg);
    }

    public static void w(String tag, Throwable tr) {
        if (instance != null) instance.log(android.util.Log.WARN, tag, "", tr);
        else android.util.Log.w(tag, tr);
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (instance != null) instance.log(android.util.Log.ERROR, tag, msg, tr);
        else android.util.Log.e(tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        if (instance != null) instance.log(android.util.Log.ERROR, tag, msg, null);
        else android.util.Log.e(tag, msg);
    }

    /**
     * Unlike the other helpers, the wtf variants always also call the platform wtf, in addition to
     * logging at ERROR level through the singleton.
     */
    public static void wtf(String tag, String msg, Throwable tr) {
        if (instance != null) instance.log(android.util.Log.ERROR, tag, msg, tr);
        android.util.Log.wtf(tag, msg, tr);
    }

    public static void wtf(String tag, String msg) {
        if (instance != null) instance.log(android.util.Log.ERROR, tag, msg, null);
        android.util.Log.wtf(tag, msg);
    }

    public static void wtf(String tag, Throwable tr) {
        // The exception's message becomes the record text; tr must not be null here, because
        // getMessage is called on it directly.
        if (instance != null) instance.log(android.util.Log.ERROR, tag, tr.getMessage(), tr);
        android.util.Log.wtf(tag, tr);
    }

    /**
     * Takes a formatted record; the dispatcher and the per-logger wrappers from addLogger both
     * implement it.
     */
    public interface LogSink {
        void print(int level, String tag, String msg);
    }
}
