/*
 * Reads the channel string embedded in the installed apk on a worker thread and hands it to a
 * ChannelInfoCallback. readChannelAsync only wraps a ReadTask. The task finds the apk through
 * sourceDir and picks a reader by the mode detected in the file. It reports "" when the read fails
 * or throws, so a non-null callback always gets an answer.
 */
package com.vivo.unionsdk.channel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.vivo.unionsdk.manager.PrivacyManager;
import com.vivo.unionsdk.open.ChannelInfoCallback;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.SafetyTask;
import com.vivo.unionsdk.utils.ThreadUtils;
import com.vivounion.ic.channelreader.ChannelReaderUtil;
import com.vivounion.ic.channelreader.V1ChannelReader;
import com.vivounion.ic.channelreader.V2ChannelReader;
import com.vivounion.ic.channelunit.item.ChannalInfo;

import java.io.File;

public class ChannelReader {
    public static void readChannelAsync(Context context, ChannelInfoCallback channelInfoCallback) {
        // The package name is taken on the calling thread before the task is queued.
        ThreadUtils.runOnWorkerThread(new ReadTask(context, context.getPackageName(), channelInfoCallback));
    }

    private static class ReadTask extends SafetyTask {
        private final Context context;
        private final String packageName;
        private final ChannelInfoCallback callback;

        public ReadTask(Context context, String packageName, ChannelInfoCallback channelInfoCallback) {
            this.context = context;
            this.packageName = packageName;
            this.callback = channelInfoCallback;
        }

        /**
         * With a null callback, nothing is read at all.
         */
        @Override
        public void doTask() {
            if (this.callback != null) {
                try {
                    PackageManager manager = this.context.getPackageManager();
                    ApplicationInfo applicationInfo = manager.getApplicationInfo(this.packageName, 0);
                    File apkFile = new File(applicationInfo.sourceDir);
                    int mode = ChannelReaderUtil.getMode(apkFile, this.packageName);
                    // This default result is kept only when the mode is neither 1 nor 2; modes 1
                    // and 2 replace it.
                    ChannalInfo channalInfo = ChannelReaderUtil.readChannel(apkFile, this.packageName);
                    // The signing scheme mode decides which reader parses the apk.
                    if (mode == 1) {
                        channalInfo = V1ChannelReader.readChannel(apkFile, this.packageName);
                    } else if (mode == 2) {
                        channalInfo = V2ChannelReader.readChannl(apkFile, this.packageName);
                    }

                    // The failure branch is taken only when the privacy check has passed;
                    // otherwise the channel of a failed read is still passed on through
                    // getChannel.
                    if (!channalInfo.isRight() && PrivacyManager.getInstance().isPassed()) {
                        if (channalInfo.mException != null) {
                            LOG.i("ChannelInfoUtils", "Channel info read exception.", channalInfo.mException);
                        } else {
                            LOG.i("ChannelInfoUtils", "Channel info read wrong, but can't load exception.");
                        }

                        // Return here so the callback fires only once.
                        this.callback.onReadResult("");
                        return;
                    }

                    String channelInfo = channalInfo.getChannel();
                    LOG.i("ChannelInfoUtils", "channelInfoStr = " + channelInfo);
                    this.callback.onReadResult(channelInfo);
                } catch (Exception e) {
                    // Covers NameNotFoundException from getApplicationInfo and any exception
                    // thrown while reading, each answered with "".
                    LOG.e("ChannelInfoUtils", "ReadTask, apk file read exception.", e);
                    this.callback.onReadResult("");
                }

            }
        }
    }
}
