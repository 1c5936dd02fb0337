/*
 * Common initSdk of every client. It parses the game's settings, decides whether the running
 * process is the app's main one, and stores the application context in SdkConfig. It then starts
 * crash handling, log upload, UnionManager and the command listener, in that order.
 */
package com.vivo.unionsdk.sdkcall;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.vivo.unionsdk.SdkConfig;
import com.vivo.unionsdk.cmd.CommandClient;
import com.vivo.unionsdk.dynamic.stability.CrashManager;
import com.vivo.unionsdk.log.LogUploadController;
import com.vivo.unionsdk.manager.UnionManager;
import com.vivo.unionsdk.open.InitCallback;
import com.vivo.unionsdk.open.SdkInitCallback;
import com.vivo.unionsdk.open.VivoConfigInfo;
import com.vivo.unionsdk.open.shared.ISdkClient;
import com.vivo.unionsdk.utils.LOG;

import java.util.Map;

/**
 * What every client does at init, in every process: the game's settings, the process check, and
 * the SDK parts that nothing else starts.
 */
public abstract class BaseClient implements ISdkClient {
    /**
     * True when the running process's name differs from the package name, as for a ":remote"
     * process.
     */
    protected boolean isOtherProcess;
    protected VivoConfigInfo configInfo;

    @Override
    public void initSdk(Context context, String appId, Map<String, String> configInfo, SdkInitCallback configCallback,
            InitCallback callback) {
        // Parsed first so that LOG's debug switch is set before the starts below log anything.
        this.configInfo = new VivoConfigInfo(configInfo);
        LOG.setDebug(this.configInfo.isDebug());
        // Application.getProcessName exists only from Android P; older versions use the process
        // name in ApplicationInfo.
        String process = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                ? Application.getProcessName() : context.getApplicationInfo().processName;
        isOtherProcess = !context.getPackageName().equals(process);
        // Set before the calls below, which are handed this same application context.
        SdkConfig.appContext = context.getApplicationContext();
        CrashManager.getInstance().init(SdkConfig.appContext);
        LogUploadController.init(SdkConfig.appContext);
        UnionManager.getInstance().init(context);
        CommandClient.getInstance().listen(SdkConfig.appContext);
        LOG.i("BaseClient", "initSdk appId " + appId + ", debug " + this.configInfo.isDebug());
    }
}
