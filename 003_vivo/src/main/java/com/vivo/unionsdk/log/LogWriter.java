/*
 * Writes formatted log lines to a timestamped text file under vivounion in the public Downloads
 * folder, and separately exports a device-information file. startLogging must run first: it starts
 * the single background thread, creates its Handler and picks the file name; until then a message
 * cannot be queued and is dropped. Every writeLog call runs on that one thread, so only one thread
 * touches the shared static stream and writer. A new file begins with a header from
 * writeDeviceInfo, which exportDeviceInfo also uses for its own per-package file on a worker
 * thread.
 */
package com.vivo.unionsdk.log;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.vivo.unionsdk.SdkConstants;
import com.vivo.unionsdk.dynamic.client.internal.HostContextHolder;
import com.vivo.unionsdk.dynamic.client.internal.HostInfoManager;
import com.vivo.unionsdk.manager.PrivacyManager;
import com.vivo.unionsdk.report.IdProvider;
import com.vivo.unionsdk.utils.Device;
import com.vivo.unionsdk.utils.FileUtils;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.SafetyTask;
import com.vivo.unionsdk.utils.ThreadUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 日志写入部分
 */
public class LogWriter {

    /**
     * Name of the current log file; while it is unset, writeLog skips every message.
     */
    private static final AtomicReference<String> logFileName = new AtomicReference<String>();

    /**
     * The single thread that serialises all file writes; it is started at most once.
     */
    private static final HandlerThread logThread = new HandlerThread("V_UnionLogThread");
    private static Handler logHandler = null;
    /**
     * Append stream and writer kept open across messages and replaced when the file goes missing.
     */
    private static FileOutputStream logStream = null;
    private static BufferedWriter logWriter = null;

    /**
     * 开启日志记录
     */
    public static void startLogging() {
        try {
            if (!logThread.isAlive()) {
                logThread.start();
            }

            if (logHandler == null) {
                logHandler = new Handler(logThread.getLooper());
            }

            // The name comes from the current time formatted by LOG.sDateFormat, so whether a
            // later call starts a new file depends on that format's resolution.
            logFileName.set("log_vivounion_" + LOG.sDateFormat.format(System.currentTimeMillis()) + ".txt");
        } catch (Throwable thr) {
        }
    }

    public static void logDebug(final String tag, final String msg, final Throwable throwable) {
        postLog("D", tag, msg, throwable);
    }

    public static void logInfo(final String tag, final String msg, final Throwable throwable) {
        postLog("I", tag, msg, throwable);
    }

    public static void logError(final String tag, final String msg, final Throwable throwable) {
        postLog("E", tag, msg, throwable);
    }

    public static void logWarn(final String tag, final String msg, final Throwable throwable) {
        postLog("W", tag, msg, throwable);
    }

    private static void postLog(final String level, final String tag, final String msg, final Throwable throwable) {
        try {
            // Writes are queued rather than done inline, so callers never wait on file I/O; a null
            // handler throws here and the message is lost.
            logHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        writeLog(level, tag, msg, throwable);
                    } catch (Throwable ignore) {
                        // ignore
                    }
                }
            });
        } catch (Throwable ignore) {
            // ignore
        }
    }

    private static void writeLog(String level, String tag, String msg, Throwable throwable) {
        if (TextUtils.isEmpty(logFileName.get())) {
            return;
        }
        // The directory is checked on every message, so a folder deleted while running is
        // recreated.
        String externalDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        File logDir = new File(externalDir, "vivounion");
        if (!logDir.exists()) {
            logDir.mkdirs();
        }
        try {
            File logFile = new File(logDir, logFileName.get());
            // A missing file (first message, or deleted meanwhile) forces a fresh stream and a
            // header; otherwise the open writer is reused.
            boolean initHeader = !logFile.exists();
            if (logStream == null || logWriter == null || initHeader) {
                // The previous writer is closed before the stream is reopened.
                FileUtils.closeQuietly(logWriter);
                logStream = new FileOutputStream(logFile, true);
                logWriter = new BufferedWriter(new OutputStreamWriter(logStream));
            }
            // The header is skipped when HostContextHolder has no context yet, and header errors
            // are swallowed so the message line is still written.
            if (initHeader) {
                Context context = HostContextHolder.getContext();
                if (context != null) {
                    try {
                        writeDeviceInfo(context, logWriter);
                        logWriter.write("\n");
                    } catch (Throwable ignore) {
                        // ignore
                    }
                }
            }
            logWriter.write(LOG.formatLog(level, tag, msg, throwable));
            // Flushing after every line keeps the file current if the process dies.
            logWriter.flush();
        } catch (Throwable thr) {
            thr.printStackTrace();
        }
    }

    /**
     * 隐私合规通过后，导出设备信息到文件
     */
    public static void exportDeviceInfo(final Context context) {
        if (context == null) {
            return;
        }

        // Nothing is exported before the privacy check passes, because the output includes the
        // VAID.
        if (!PrivacyManager.getInstance().isPassed()) {
            return;
        }

        ThreadUtils.runOnWorkerThread(new SafetyTask() {
            @Override
            public void doTask() {
                FileOutputStream fos = null;
                BufferedWriter writer = null;
                try {
                    // 导出设备信息到文件
                    String externalDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
                    File logDir = new File(externalDir, "vivounion");
                    if (!logDir.exists()) {
                        logDir.mkdirs();
                    }

                    File file = new File(logDir, "deviceInfo_" + context.getPackageName() + ".txt");
                    // Opened with append false, so each export overwrites the file with one
                    // current snapshot.
                    fos = new FileOutputStream(file, false);
                    writer = new BufferedWriter(new OutputStreamWriter(fos));
                    writeDeviceInfo(context, writer);
                } catch (Throwable ignore) {
                    // ignore
                } finally {
                    // Both closes run even when writing fails.
                    FileUtils.closeQuietly(writer);
                    FileUtils.closeQuietly(fos);
                }
            }
        });
    }

    private static void writeDeviceInfo(Context context, BufferedWriter writer) throws IOException {
        // Fields go one per line in a fixed order; only the final time line has no newline, which
        // is why writeLog adds one after the header.
        String vaid = IdProvider.getInstance(context).getVaid();
        String productName = Device.getProductName();
        writer.write("manufacturer: " + Build.MANUFACTURER + "\n");
        writer.write("productName: " + productName + "\n");
        writer.write("packageName: " + context.getPackageName() + "\n");
        writer.write("gameVersionCode: " + Helpers.getAppVersionCode(context, context.getPackageName()) + "\n");
        writer.write("gameVersionName: " + Helpers.getAppVersionName(context, context.getPackageName()) + "\n");
        writer.write("userId: " + vaid + "\n");
        writer.write("hostVersion: " + HostInfoManager.getHostInfo().getVersion() + "\n");
        writer.write("currentVersion: " + SdkConstants.SDK_VERSION + "\n");
        writer.write("currentTime: " + LOG.sDateFormat.format(new Date()));
    }
}
