/*
 * Reads the app's channel string once, keeps it in SdkPrefs, forwards it to the host apk and
 * answers callers after a server check. init either restores a stored value or starts an
 * asynchronous apk read, with this object as the callback. onReadResult stores that first result
 * and, if callers are already queued, starts verification. requestCpChannelInfo queues a caller
 * and, once a value is ready, asks the server or notifies at once. The server result sets
 * channelState, and notifyCallbacks drains the queue on the main thread. init must run first,
 * because it sets the context that every later step uses.
 */
package com.vivo.unionsdk.channel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.unionsdk.SdkPrefs;
import com.vivo.unionsdk.cmd.CommandClient;
import com.vivo.unionsdk.cmd.SendChannelInfoCommand;
import com.vivo.unionsdk.dynamic.client.internal.HostInfoManager;
import com.vivo.unionsdk.open.ChannelInfoCallback;
import com.vivo.unionsdk.report.ReportClient;
import com.vivo.unionsdk.utils.LOG;
import com.vivounion.ic.channelreader.NetChannelReader;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

public class ChannelInfoManager implements ChannelInfoCallback {
    private Context context;
    private String channelInfo;
    /**
     * Becomes true once a value comes from prefs or from the first onReadResult, after which
     * further read results are ignored.
     */
    private AtomicBoolean channelInfoReady = new AtomicBoolean(false);
    /**
     * Set by readChannelFromApk so repeated calls start only one network read.
     */
    private AtomicBoolean channelReading = new AtomicBoolean(false);
    /**
     * Vector, because callers add to it on their own threads while the main-thread runnable
     * removes from it.
     */
    private List<ChannelInfoCallback> callbacks;
    /**
     * 2 means the server verified the channel, 1 means the stored channel may be used, and 0 means
     * unverified or failed.
     */
    private int channelState = 0;
    private String pendingChannel = null;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private ChannelInfoManager() {
        // Private constructor, so the only instance is the one InstanceHolder creates.
        this.callbacks = new Vector<ChannelInfoCallback>();
    }

    /**
     * The holder class is loaded on the first call here, which creates the instance lazily and
     * thread-safely.
     */
    public static ChannelInfoManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Using the application context keeps no Activity alive in this long-lived singleton; when a
     * channel is already stored, no apk read is started.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        this.channelInfo = SdkPrefs.getInstance(this.context).getChannelInfo();
        if (TextUtils.isEmpty(this.channelInfo)) {
            ChannelReader.readChannelAsync(this.context, this);
        } else {
            LOG.d("ChannelInfoManager", "init, has ever set channel info..");
            this.channelInfoReady.set(true);
            this.channelState = SdkPrefs.getInstance(this.context).getChannelInfoVerifyState();
        }

    }

    /**
     * Skipped for an empty channel or inside the host environment; otherwise the channel is sent
     * as a command addressed to this app's package.
     */
    private void sendChannelToApk() {
        if (!TextUtils.isEmpty(this.channelInfo) && !HostInfoManager.getInstance().isHostEnv()) {
            SendChannelInfoCommand command = new SendChannelInfoCommand();
            command.setParams(this.channelInfo);
            CommandClient.getInstance().sendCommandToServer(this.context.getPackageName(), command);
            LOG.d("ChannelInfoManager", "callbackToApk, channelInfo=" + this.channelInfo);
        }

    }

    /**
     * With no channel, waiting callers are answered with null, which notifyCallbacks turns into
     * "".
     */
    private void requestChannelFromServer() {
        if (TextUtils.isEmpty(this.channelInfo)) {
            this.notifyCallbacks(null);
        } else {
            ChannelInfoUploader.checkChannelInfo(this.context.getPackageName(), this.channelInfo, new ChannelInfoManager.ResultCallback() {
                // Example: a network failure gives -1 or -2, so the state becomes 0 and the code
                // is reported under "9019".
                @Override
                public void onResult(int resultCode, String channelInfo) {
                    // 0: verified, 1: allowed to use the stored channel, otherwise failed
                    if (resultCode == 0) {
                        // State 2 lives only in memory, while state 1 is also persisted, so init
                        // restores 1 on later launches.
                        ChannelInfoManager.this.channelState = 2;
                    } else if (resultCode == 1) {
                        ChannelInfoManager.this.channelState = 1;
                        SdkPrefs.getInstance(ChannelInfoManager.this.context).setChannelInfoVerifyState(1);
                    } else {
                        ChannelInfoManager.this.channelState = 0;
                        ReportClient.report(ChannelInfoManager.this.context, "9019", String.valueOf(resultCode));
                    }

                    // The value passed on is the server's message text; when the state is 1,
                    // notifyCallbacks answers with the stored channel instead.
                    ChannelInfoManager.this.notifyCallbacks(channelInfo);
                }
            });
        }

    }

    /**
     * Nothing is posted when no callback is waiting. Callbacks run on the main thread and each is
     * removed from the list as it is answered, so each request is answered once.
     */
    private void notifyCallbacks(final String channelInfo) {
        if (this.callbacks.size() != 0) {
            this.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A null argument becomes ""; under state 1 the stored channel replaces
                    // whatever was passed.
                    String channel = channelInfo == null ? "" : channelInfo;
                    if (ChannelInfoManager.this.channelState == 1) {
                        channel = ChannelInfoManager.this.channelInfo;
                    }

                    // Drains until empty, so callers queued after the post but before it runs are
                    // answered by this same pass.
                    while (!ChannelInfoManager.this.callbacks.isEmpty()) {
                        ChannelInfoManager.this.callbacks.remove(0).onReadResult(channel);
                    }

                    LOG.d("ChannelInfoManager", "callbackToCp, channelInfo=" + channel);
                }
            });
        }
    }

    /**
     * Returns null until init or a read result has set a value.
     */
    public String getChannelInfo() {
        return this.channelInfo;
    }

    /**
     * Synchronized with onReadResult, so a caller that arrives while a result is coming in is
     * either seen by onReadResult's size check or starts its own request. While nothing is ready,
     * the caller simply waits in the list.
     */
    public synchronized void requestCpChannelInfo(ChannelInfoCallback channelInfoCallback) {
        this.callbacks.add(channelInfoCallback);
        if (this.channelInfoReady.get()) {
            if (this.channelState == 1) {
                // While channelState stays 1, the answer is the stored channel, whatever value is
                // passed here.
                this.notifyCallbacks(this.pendingChannel);
            } else {
                this.requestChannelFromServer();
            }
        } else {
            LOG.d("ChannelInfoManager", "getCpChannelInfo, wait for channel read result");
        }

    }

    /**
     * Only the first result is kept, even an empty string; it is persisted and forwarded, and it
     * is verified only if callers are waiting.
     */
    @Override
    public synchronized void onReadResult(String channelInfo) {
        LOG.d("ChannelInfoManager", "onReadResult, need verify=" + this.callbacks.size());
        if (this.channelInfoReady.get()) {
            LOG.d("ChannelInfoManager", "onReadResult, already set channel info!");
        } else {
            this.channelInfoReady.set(true);
            this.channelInfo = channelInfo;
            SdkPrefs.getInstance(this.context).setChannelInfo(channelInfo);
            this.sendChannelToApk();
            if (this.callbacks.size() > 0) {
                this.requestChannelFromServer();
            }

        }
    }

    /**
     * Does nothing when a channel is already known or init has not set a context. It clears the
     * ready flag so that onReadResult accepts the network result.
     */
    public void readChannelFromApk() {
        if (TextUtils.isEmpty(this.channelInfo)) {
            if (this.context == null) {
                return;
            }

            if (!this.channelReading.get()) {
                this.channelInfoReady.set(false);
                this.channelReading.set(true);
                NetChannelReader.getChannelInfo(this.context, this.context.getPackageName(), this);
            }

        }
    }

    /**
     * Codes as ChannelInfoUploader produces them: 1 allowed, 0 not allowed, and -1 or -2 for
     * failures.
     */
    public interface ResultCallback {
        void onResult(int resultCode, String channelInfo);
    }

    private static class InstanceHolder {
        private static final ChannelInfoManager INSTANCE = new ChannelInfoManager();
    }
}
