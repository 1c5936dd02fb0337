/*
 * Collects chosen log messages into one shared bounded queue and reports them in a single request
 * when a login, pay or session event fires. collectLog filters each message through three tag
 * lists (common, login, pay), which init and the load methods fill from configuration. The
 * on...Changed handlers clear lists and, while enabled, send the queue with a scene number (0
 * login, 1 pay, 2 session) and then empty it. init must run first: without a queue, messages are
 * dropped and uploads return early. All state is static, and the tag lists are copy-on-write so
 * collectLog can read them while loaders rewrite them.
 */
package com.vivo.unionsdk.log;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.unionsdk.SdkPrefs;
import com.vivo.unionsdk.report.ReportClient;
import com.vivo.unionsdk.utils.Helpers;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * 日志上传控制器，按tag收集日志并上报
 */
public final class LogUploadController {

    /**
     * Tags whose messages are kept once loadLoginTags has run; onPayChanged clears them, so login
     * collection stops once a pay flow begins.
     */
    private static final List<String> loginTags = new CopyOnWriteArrayList<>();
    /**
     * 支付相关日志的tags
     */
    private static final List<String> payTags = new CopyOnWriteArrayList<>();

    /**
     * 通用tag列表
     */
    private static final List<String> commonTags = new CopyOnWriteArrayList<>();

    /**
     * Shared buffer for every matched message, created by init with the configured limit; while it
     * is null, collectLog and uploadLogs do nothing.
     */
    private static LogQueue<String> uploadQueue = null;

    /**
     * Master switch read by every collector and handler; it starts true, refreshEnabled recomputes
     * it from config, and collectLog forces it false if it ever throws.
     */
    private static final AtomicBoolean enabled = new AtomicBoolean(true);

    /**
     * In-memory copy of the persisted quota (window start and sends in that window), loaded lazily
     * on the first upload.
     */
    private static UploadQuota uploadState;

    /**
     * Returns the queue capacity from the logLimitNumber config, defaulting to 200; a non-numeric
     * value such as "abc" makes parseInt throw and also yields 200.
     */
    private static int readLogLimit(Context context) {
        try {
            String limitNum = SdkPrefs.getInstance(context)
                    .getCommonConfig("logLimitNumber", "200");
            return Integer.parseInt(limitNum);
        } catch (Throwable thr) {
            return 200;
        }
    }

    /**
     * 开关是否开启。默认true，厂商自有机型不上传
     */
    private static boolean isUploadEnabled(Context context) {
        // Any failure while reading config disables uploading rather than enabling it.
        try {
            boolean switchOn = Boolean.parseBoolean(SdkPrefs.getInstance(context)
                    .getCommonConfig("logUploadSwitch", "true"));
            if (!switchOn) {
                return false;
            }
            // Even with the switch on, uploading stays off when Helpers.isVivoMobile() returns
            // true.
            return !Helpers.isVivoMobile();
        } catch (Throwable thr) {
            return false;
        }
    }

    /**
     * 手动刷新开关状态
     */
    private static void refreshEnabled(Context context) {
        enabled.set(isUploadEnabled(context));
    }

    /**
     * 初始化
     */
    public static void init(Context context) {

        try {
            refreshEnabled(context);
            // Each call replaces the queue, so messages buffered before a repeated init are
            // discarded.
            uploadQueue = new LogQueue<>(readLogLimit(context));
            // Common tags load only when the list is empty, so an earlier load survives a second
            // init.
            if (commonTags.size() == 0) {
                loadCommonTags(context);
            }
        } catch (Exception e) {

        }
    }

    private static void loadCommonTags(Context context) {
        commonTags.clear();
        // Config is a comma-separated list, so "A,B" yields tags A and B; entries are not trimmed,
        // so "A, B" stores " B" with a leading space and a tag B would not match it.
        String commonTagStr = SdkPrefs.getInstance(context)
                .getCommonConfig("commonLogTags", "UnionActivity,SdkInitManager,ClientLoader,CookieShareManager,WebManager,UnionManager,SdkToApkInvoker");
        String tags[] = commonTagStr.split(",");
        commonTags.addAll(Arrays.asList(tags));
    }

    /**
     * 加载登录及通用的日志tag
     */
    public static void loadLoginTags(Context context) {
        try {
            refreshEnabled(context);
            if (!enabled.get()) {
                return;
            }

            // The list is cleared and refilled rather than appended to, so reloading never
            // duplicates tags.
            loginTags.clear();
            String loginTagStr = SdkPrefs.getInstance(context)
                    .getCommonConfig("loginLogTags", "WebManager,WebActivity,VivoAccountCallbackWrap");
            String tags[] = loginTagStr.split(",");
            loginTags.addAll(Arrays.asList(tags));
            // An earlier event may have cleared the common tags; refilling them here makes the
            // shared framework tags collected again.
            if (commonTags.size() == 0) {
                loadCommonTags(context);
            }
        } catch (Throwable thr) {
        }
    }

    /**
     * 加载支付日志tag
     */
    public static void loadPayTags(Context context) {
        try {
            refreshEnabled(context);
            if (!enabled.get() || context == null) {
                return;
            }

            payTags.clear();
            String payTagStr = SdkPrefs.getInstance(context)
                    .getCommonConfig("payLogTags", "WebManager,WebActivity,PayManager,VivoPayCallbackWrapper");
            String tags[] = payTagStr.split(",");
            // The pay list replaces earlier pay tags but leaves login tags alone, so messages with
            // either kind of tag are queued until onPayChanged clears the login list.
            payTags.addAll(Arrays.asList(tags));
            if (commonTags.size() == 0) {
                loadCommonTags(context);
            }
        } catch (Throwable ignore) {
        }
    }

    /**
     * 保证通用列表非空，防止框架未启动前不会收集日志。
     */
    public static void ensureCommonTags(Context context) {
        try {
            refreshEnabled(context);

            if (!enabled.get() || context == null) {
                return;
            }

            // Fills the list only when it is empty, so repeated calls keep tags loaded elsewhere.
            if (commonTags.size() == 0) {
                loadCommonTags(context);
            }
        } catch (Throwable ignore) {
        }
    }

    //------刷新收集状态及控制上传

    /**
     * 清空通用tag，登录场景下上报日志
     */
    public static void onLoginChanged(boolean isLogin, Context context) {
        try {
            // Common tags are cleared even when uploading is disabled, so framework collection
            // stops after each login event until a load method refills them.
            commonTags.clear();

            if (!enabled.get()) {
                return;
            }

            // Only a completed login sends the queue, as scene 0, and only then is it emptied; a
            // false value keeps buffered messages for a later event.
            if (isLogin) {
                //上报日志
                requestUpload(context, 0);

                if (uploadQueue != null) {
                    uploadQueue.clear();
                }
            }
        } catch (Throwable thr) {
        }
    }

    /**
     * 清空登录及通用tag，支付场景下上报日志
     */
    public static void onPayChanged(boolean isPay, Context context) {
        try {
            // Login and common tags are both dropped, leaving only pay tags active.
            loginTags.clear();
            commonTags.clear();

            if (!enabled.get()) {
                return;
            }

            // Scene 1 carries the login and pay messages gathered so far; the queue is emptied
            // afterwards whether or not anything was sent.
            if (isPay) {
                //上报登录和支付日志
                requestUpload(context, 1);

            }
            if (uploadQueue != null) {
                uploadQueue.clear();
            }
        } catch (Exception e) {

        }
    }

    /**
     * 清空支付及通用tag，按需上报日志
     */
    public static void onSessionChanged(boolean startSession, Context context) {
        try {
            // Pay and common tags are dropped; login tags stay active if they were loaded.
            payTags.clear();
            commonTags.clear();

            if (!enabled.get()) {
                return;
            }

            // The scene 2 upload runs only when a session starts, but the queue is cleared either
            // way.
            if (startSession) {
                //上报日志
                requestUpload(context, 2);
            }
            if (uploadQueue != null) {
                uploadQueue.clear();
            }
        } catch (Exception e) {

        }
    }

    //-----上报

    private static void requestUpload(Context context, int scene) {
        uploadLogs(context, scene);
    }

    /**
     * Sends the whole queue as one report, allowing at most five reports per 24-hour window.
     * Example: a stored window start 30 hours ago resets to a new window with count 0; a start 2
     * hours ago with count 5 returns without sending, and the caller then clears the queue anyway.
     */
    private static void uploadLogs(Context context, int scene) {
        try {
            if (uploadQueue == null) {
                return;
            }

            if (uploadState == null) {
                // The quota is persisted, so the five-send limit counts across process restarts;
                // missing or unreadable JSON gives null and starts a new window below.
                uploadState = UploadQuota.fromJson(SdkPrefs.getInstance(context).getLogReportInfo());
            }
            if (uploadState == null ||
                    System.currentTimeMillis() - uploadState.day > 24 * 3600 * 1000) {
                uploadState = new UploadQuota();
                uploadState.day = System.currentTimeMillis();
                uploadState.count = 0;
            }

            if (uploadState != null) {
                if (uploadState != null && uploadState.count >= 5) {
                    return;
                }
            }
            Map<String, String> params = new HashMap<>();
            // The queue travels as a single string field together with the scene number.
            params.put("key", "439");
            params.put("logs_upload", uploadQueue.toString());
            params.put("log_scene", String.valueOf(scene));
            ReportClient.report(params, context);
            if (uploadState != null) {
                // The count is raised and saved only after report returns, so a send that throws
                // leaves the quota unchanged and clears the queue in the catch.
                uploadState.count++;
                SdkPrefs.getInstance(context).setLogReportInfo(UploadQuota.toJson(uploadState));
            }
        } catch (Throwable thr) {
            // 发生异常，清空队列中的日志
            uploadQueue.clear();
        }
    }

    /**
     * Queues msg when tag is in any active list. A common tag returns early, so a tag that is also
     * a login or pay tag is queued once; a tag in both the login and pay lists is queued twice.
     */
    public static void collectLog(String tag, String msg) {
        try {
            if (!enabled.get()) {
                return;
            }

            if (commonTags.contains(tag)) {
                if (uploadQueue != null) {
                    uploadQueue.offer(msg);
                }
                return;
            }

            collectLoginLog(tag, msg);
            collectPayLog(tag, msg);
        } catch (Throwable thr) {
            // Any exception turns collection off until init or a load method calls refreshEnabled
            // again.
            enabled.set(false);
        }
    }

    /**
     * 收集登录日志。在未刷新tag之前不会收集
     */
    private static void collectLoginLog(String tag, String msg) {
        // An empty list means login tags were never loaded or onPayChanged has cleared them, so
        // nothing is collected.
        if (loginTags.size() == 0) {
            return;
        }

        if (loginTags.contains(tag)) {
            if (uploadQueue != null) {
                uploadQueue.offer(msg);
            }
        }
    }

    private static void collectPayLog(String tag, String msg) {
        // Pay tags stay empty until loadPayTags runs, and onSessionChanged empties them again.
        if (payTags.size() == 0) {
            return;
        }

        if (payTags.contains(tag)) {
            if (uploadQueue != null) {
                uploadQueue.offer(msg);
            }
        }
    }

    /**
     * 上报状态
     */
    private static class UploadQuota {
        /**
         * Start of the current 24-hour window, in epoch milliseconds.
         */
        public long day;
        /**
         * Reports sent in that window; uploadLogs stops at five.
         */
        public int count;

        /**
         * Returns null for empty text or JSON without a numeric day and count, which makes
         * uploadLogs open a new window.
         */
        public static UploadQuota fromJson(String json) {
            if (!TextUtils.isEmpty(json)) {
                try {
                    UploadQuota state = new UploadQuota();
                    JSONObject obj = new JSONObject(json);
                    state.day = obj.getLong("day");
                    state.count = obj.getInt("count");
                    return state;
                } catch (Exception e) {
                }
            }
            return null;
        }

        /**
         * Produces an object with day and count keys, the form fromJson reads back.
         */
        public static String toJson(UploadQuota state) {
            if (state == null) {
                return null;
            }

            try {
                JSONObject obj = new JSONObject();
                obj.put("day", state.day);
                obj.put("count", state.count);
                return obj.toString();
            } catch (Exception e) {
            }
            return null;
        }
    }
}
