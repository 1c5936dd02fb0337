/*
 * Downloads an upgrade package, stores it under the app's files directory, checks it and installs
 * it as a plugin, reporting each outcome through StabilityReporter. download starts the HTTP
 * request. When a stream arrives, the listener builds the target path from versionName, refuses
 * paths outside the download folder, copies the stream to disk and calls installPlugin.
 * installPlugin returns 0 or a code naming the failed step, which is passed to reportUpdateFailure
 * with 0 for success or 1 for failure. A failed install also calls PluginInstaller.uninstall.
 */
package com.vivo.unionsdk.upgrade.request;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.vivo.unionsdk.dynamic.stability.StabilityReporter;
import com.vivo.unionsdk.net.HttpClient;
import com.vivo.unionsdk.net.LoadError;
import com.vivo.unionsdk.network.StreamListener;
import com.vivo.unionsdk.plugin.loader.install.PluginInstaller;
import com.vivo.unionsdk.plugin.store.PluginInfo;
import com.vivo.unionsdk.upgrade.model.UpgradeInfo;
import com.vivo.unionsdk.utils.FileUtils;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 下载文件请求
 */
public class DownloadRequest {

    public static void download(Context context, final UpgradeInfo upgradeInfo) {
        if (upgradeInfo == null) {
            LOG.d("DownloadRequest", "request, download failed, entity is nul");
            return;
        }
        LOG.d("DownloadRequest", "download version " + upgradeInfo.versionName);
        HttpClient.request(upgradeInfo.downloadUrl, 1, null,
                new StreamListener() {

                    @Override
                    public void onStreamReceived(InputStream inputStream) {

                        PluginInfo newPluginInfo = new PluginInfo();
                        newPluginInfo.version = upgradeInfo.version;
                        newPluginInfo.versionName = upgradeInfo.versionName;
                        // This record only identifies the version to uninstall if installation
                        // fails; it uses the same state -1 as installPlugin's record.
                        newPluginInfo.state = -1;
                        String versionStr = String.valueOf(upgradeInfo.version);
                        // The offered version is reported before any file work, so it is logged
                        // even when the later steps fail.
                        StabilityReporter.reportUpdateVersion(context, versionStr);

                        File downloadDir = new File(context.getFilesDir().getAbsolutePath() + "/vivounionsdk_update/download");
                        String pkgPath = context.getFilesDir().getAbsolutePath() + "/vivounionsdk_update/download/ver_" + upgradeInfo.versionName;
                        // versionName comes from the server, so a name such as "../x" would
                        // resolve outside the download folder; such paths are refused and reported
                        // with code 1.
                        if (!isInsideDir(downloadDir, new File(pkgPath))) {
                            StabilityReporter.reportUpdateFailure(context, 1, 1, versionStr);
                            LOG.e("DownloadRequest", "request, invalid version name!");
                            return;
                        }
                        boolean success = FileUtils.copyToFile(inputStream, new File(pkgPath), false);

                        if (success) {
                            int installResult = installPlugin(context, pkgPath, upgradeInfo);
                            // Any nonzero code means a check or the install failed; uninstall
                            // errors are only logged, so the failure report is still sent.
                            if (installResult != 0) {
                                LOG.e("DownloadRequest", "request, plugin error!");
                                try {
                                    PluginInstaller.uninstall(context, newPluginInfo);
                                } catch (Exception e) {
                                    LOG.e("DownloadRequest", "request, plugin error, remove!");
                                }

                                StabilityReporter.reportUpdateFailure(context, 1, installResult, versionStr);
                            } else {
                                LOG.d("DownloadRequest", "request, plugin install success!");
                                // Success also goes through reportUpdateFailure, marked by first
                                // argument 0 and result 0.
                                StabilityReporter.reportUpdateFailure(context, 0, installResult, versionStr);
                            }
                        } else {
                            StabilityReporter.reportUpdateFailure(context, 1, 1, versionStr);
                            LOG.e("DownloadRequest", "request, copy failed!");
                        }
                    }

                    @Override
                    public void onDataLoadFailed(LoadError error) {
                        LOG.e("DownloadRequest", "request, download error!");
                    }
                }, null);
    }

    /**
     * Compares canonical paths against the directory plus a trailing separator, so for /f/download
     * the path /f/download/ver_1 is inside and the sibling /f/download2/x is not. An IOException
     * while resolving counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Checks the downloaded archive and installs it. Returns -1 for null input, 3 when the archive
     * cannot be parsed, 2 when API_VERSION is missing or zero, 4 when the MD5 is absent or
     * differs, 5 when PluginInstaller.install fails, and 0 on success.
     */
    private static int installPlugin(Context context, String apkPath, UpgradeInfo upgradeInfo) {
        if (context == null || upgradeInfo == null) {
            LOG.d("DownloadRequest", "handleVersion, context or entity is null");
            return -1;
        }

        int pluginApiVersion = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(apkPath,
                            PackageManager.GET_META_DATA);
            if (packageInfo == null) {
                LOG.d("DownloadRequest", "handleVersion, PackageInfo is null");
                return 3;
            }
            // An archive without meta-data throws here and the catch leaves pluginApiVersion at 0,
            // so it ends as code 2; a value that Helpers.stringToInt maps to the passed default 0
            // ends the same way.
            Object val = packageInfo.applicationInfo.metaData.get("API_VERSION");
            if (val != null) {
                pluginApiVersion = Helpers.stringToInt(val.toString(), 0);
            }
        } catch (Exception e) {
            LOG.e("DownloadRequest", "handleVersion", e);
        }

        if (pluginApiVersion == 0) {
            LOG.e("DownloadRequest", "handle version, parse api version error");
            return 2;
        }

        File apkFile = new File(apkPath);
        String localFileMd5 = FileUtils.digest(apkFile, "MD5");
        // Case is ignored, so an uppercase hex digest from the server matches a lowercase local
        // one; an empty expected value always fails.
        if (TextUtils.isEmpty(upgradeInfo.fileMd5) || !upgradeInfo.fileMd5.equalsIgnoreCase(localFileMd5)) {
            LOG.e("DownloadRequest", "handleVersion, file not match union plugin!");
            return 4;
        }

        PluginInfo apkPlugin = new PluginInfo();
        apkPlugin.state = -1;
        // The record stores the SHA-256 of the checked file and the API version read from the
        // archive.
        apkPlugin.sha256 = FileUtils.digest(apkFile, "SHA-256");
        apkPlugin.versionName = upgradeInfo.versionName;
        apkPlugin.version = upgradeInfo.version;
        apkPlugin.apiVersion = pluginApiVersion;
        apkPlugin.filePath = apkPath;
        boolean result = PluginInstaller.install(context, apkPlugin);
        LOG.d("DownloadRequest", "handleVersion, download ok, install package result = " + result);
        if (!result) {
            return 5;
        }

        return 0;
    }
}
