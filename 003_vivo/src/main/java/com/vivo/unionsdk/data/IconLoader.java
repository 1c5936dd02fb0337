/*
 * Downloads and decodes an icon bitmap, blocking the caller until it is done. Off the main thread
 * the download runs inline. On the main thread it runs as a FutureTask on the shared executor, and
 * the caller waits at most 15 seconds. An empty URL, any I/O or decode exception, or a timeout
 * gives null.
 */
package com.vivo.unionsdk.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.ThreadUtils;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * Loads a shortcut icon from its URL and waits for it; on the main thread the download itself
 * runs on a worker thread. Null when it cannot be loaded.
 */
public class IconLoader {

    public Bitmap load(final String iconUrl) {
        if (TextUtils.isEmpty(iconUrl)) {
            return null;
        }
        Callable<Bitmap> download = new Callable<Bitmap>() {
            @Override
            public Bitmap call() throws Exception {
                try (InputStream in = new URL(iconUrl).openStream()) {
                    // decodeStream itself gives null for data it cannot decode, and that null is
                    // passed back.
                    return BitmapFactory.decodeStream(in);
                }
            }
        };
        try {
            // Off the main thread it is fine to block, so the download runs on the caller's
            // thread.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                return download.call();
            }
            FutureTask<Bitmap> task = new FutureTask<>(download);
            ThreadUtils.sExecutor.execute(task);
            // Waiting longer than 15 seconds throws a TimeoutException, which the catch below
            // turns into null.
            return task.get(15, TimeUnit.SECONDS);
        } catch (Exception e) {
            LOG.e("IconLoader", "load icon failed: " + iconUrl, e);
            return null;
        }
    }
}
