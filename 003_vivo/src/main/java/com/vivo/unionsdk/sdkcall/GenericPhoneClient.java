/*
 * Implements the client API for one device path: login, payment, order re-query and real-name
 * lookup are passed to managers, while several feature calls answer at once with fixed values.
 * initSdk must run first in the main process, because it stores the context and appId that later
 * order, exit and toast calls read. It also stamps initTime, which exit uses to report how long
 * the game ran. registerOrderResultEventHandler must come before queryOrderResult, and
 * reportOrderComplete does nothing without it. getRealNameInfo posts an HTTP request, parses the
 * reply into the nested RealNameResult and answers the callback from it.
 */
package com.vivo.unionsdk.sdkcall;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.vivo.sdkplugin.account.AccountInfoManager;
import com.vivo.sdkplugin.account.UserInfo;
import com.vivo.sdkplugin.order.ReOrderHelper;
import com.vivo.unionsdk.SdkConstants;
import com.vivo.unionsdk.UnionActivityManager;
import com.vivo.unionsdk.manager.WebManager;
import com.vivo.unionsdk.pay.PayManager;
import com.vivo.unionsdk.open.FillRealNameCallback;
import com.vivo.unionsdk.open.InitCallback;
import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.SdkInitCallback;
import com.vivo.unionsdk.open.SecretaryHandler;
import com.vivo.unionsdk.open.VibrateStatusCallback;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoCommunityCallback;
import com.vivo.unionsdk.open.VivoConstants;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.VivoRechargeInfo;
import com.vivo.unionsdk.net.BaseData;
import com.vivo.unionsdk.net.BaseJsonParser;
import com.vivo.unionsdk.net.DataLoadListener;
import com.vivo.unionsdk.net.HttpClient;
import com.vivo.unionsdk.net.LoadError;
import com.vivo.unionsdk.utils.JsonParser;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.SafetyTask;
import com.vivo.unionsdk.utils.ThreadUtils;
import com.vivo.unionsdk.utils.UrlHelpers;
import com.vivo.unionsdk.report.ReportClient;
import com.vivo.unionsdk.user.UserInfoProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GenericPhoneClient extends BaseClient {
    /**
     * Null until registerOrderResultEventHandler runs. While it is null, queryOrderResult throws
     * and reportOrderComplete returns without doing anything.
     */
    private ReOrderHelper orderResultHandler;
    /** 初始化时间 */
    private long initTime;
    /**
     * Set only by initSdk in the main process. registerOrderResultEventHandler uses a null value
     * to detect that initSdk has not run, and exit and jumpTo dereference it without a check.
     */
    private Context context;
    /**
     * Passed to every order query and order report made through orderResultHandler.
     */
    private String appId;

    @Override
    public void initSdk(Context context, String appId, Map<String, String> configInfo,
            SdkInitCallback configCallback, InitCallback callback) {
        // The base call runs before isOtherProcess and this.configInfo are read below; both are
        // inherited from BaseClient rather than declared here.
        super.initSdk(context, appId, configInfo, configCallback, callback);
        // In a secondary process the rest is skipped, so context stays null there. Any
        // order-handler registration in that process returns early in any case.
        if (isOtherProcess) {
            LOG.d("BaseClient", "ignore init for other process");
            return;
        }
        WebManager.getInstance().init(context, this.configInfo);
        this.context = context;
        this.appId = appId;
        AccountInfoManager.getInstance().init(this.context);
        // Start timestamp in epoch milliseconds. exit subtracts it from the exit time to get the
        // duration it reports.
        initTime = System.currentTimeMillis();
        /* 游戏启动(时长上报) */
        HashMap<String, String> params = new HashMap<String, String>();
        // The start report sends initTime as startTime, with the key and value strings exactly as
        // written.
        params.put("startTime", String.valueOf(initTime));
        params.put("key", "108");
        params.put("value", "--");
        ReportClient.report(params, this.context, 1, this.context.getPackageName(), null);
    }

    @Override
    public void registerOrderResultEventHandler(Context context, MissOrderEventHandler handler) {
        if (isOtherProcess) {
            // 补单逻辑只能在主进程调用
            return;
        }
        // A null context means initSdk has not completed in this process, so the helper would have
        // no Context to work with.
        if (this.context == null) {
            throw new RuntimeException("Must call initSdk first");
        }
        this.orderResultHandler = new ReOrderHelper(this.context, handler);
        // The helper is created first, and only then are order events switched on in PayManager.
        PayManager.getInstance().enableOrderEvents(true);
    }

    @Override
    public void queryOrderResult(final String orderNumber) {
        if (this.orderResultHandler == null) {
            throw new RuntimeException("Must call registerOrderResultEventHandler first");
        }
        // The query is posted to the UI thread, while the report below is sent at once on the
        // calling thread, so the report does not wait for the query to finish.
        ThreadUtils.runOnUiThread(new SafetyTask() {
            @Override
            public void doTask() {
                orderResultHandler.queryOrdersByApp(orderNumber, appId);
            }
        });
        ReportClient.report(this.context,
                "9028", "1");
    }

    @Override
    public void reportOrderComplete(final List<String> orderNumberList, boolean isFinishImmediate) {
        if (this.orderResultHandler == null) {
            return;
        }
        ThreadUtils.runOnUiThread(new SafetyTask() {
            @Override
            public void doTask() {
                orderResultHandler.reportOrders(orderNumberList, appId);
            }
        });
        // Joins the ids with commas and no trailing comma, e.g. ["A","B","C"] becomes "A,B,C". An
        // empty list yields "", and the check below then skips the report.
        StringBuilder sbOrderIds = new StringBuilder();
        for (int i = 0; i < orderNumberList.size(); i++) {
            sbOrderIds.append(orderNumberList.get(i));
            if (i < orderNumberList.size() - 1) {
                sbOrderIds.append(",");
            }
        }
        // Chooses the third report argument: "1" if the helper says the list holds a common order,
        // otherwise "0".
        boolean hasCommonOrder = this.orderResultHandler.hasCommonOrder(orderNumberList);
        if (!TextUtils.isEmpty(sbOrderIds.toString())) {
            ReportClient.report(this.context, "9030",
                    hasCommonOrder ? "1" : "0", sbOrderIds.toString());
        }

    }

    @Override
    public void exit(final Activity activity, final VivoExitCallback callback) {
        // With a null activity or callback, no dialog is shown and neither exit callback is ever
        // called.
        if (null == activity || null == callback) {
            return;
        }
        // The dialog is made non-cancelable and is not dismissed by an outside touch, so it closes
        // only through one of its two buttons, each of which calls the game back.
        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("确定要退出游戏吗？")
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                        callback.onExitCancel();
                                    }
                                }).setPositiveButton("确认退出", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                        // Runs before the game's confirm callback, which may end
                                        // the process.
                                        PayManager.getInstance().onExit();
                                        UnionActivityManager.getInstance().notifyExit(context.getPackageName());
                                        /* 游戏时长(退出游戏) */
                                        long time = System.currentTimeMillis() - initTime;
                                        HashMap<String, String> params = new HashMap<String, String>();
                                        // Here startTime is the exit moment, unlike the start
                                        // report, where it holds initTime.
                                        params.put("startTime", String.valueOf(System.currentTimeMillis()));
                                        params.put("key", "109");
                                        params.put("value", String.valueOf(time));
                                        ReportClient.report(params, context, 1, context.getPackageName(), null);
                                        callback.onExitConfirm();
                                    }
                                }).setCancelable(false).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void login(final Activity activity) {
        // LoginTask runs on a worker thread. When login is needed, LoginCallback hops back to the
        // UI thread to open the login page.
        ThreadUtils.runOnWorkerThread(new LoginTask(this, activity));
    }

    @Override
    public void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        // Account callbacks are held by WebManager, keyed together with the given activity.
        WebManager.getInstance().addCallback(activity, callback);
    }

    @Override
    public void requestCommunityInfo(VivoCommunityCallback callback) {
        // Answers synchronously with false and two empty strings; no request is made.
        callback.onCommunityResult(false, "", "");
    }

    @Override
    public void payV2(final Activity activity, final VivoPayInfo payInfo,
            final VivoPayCallback callback) {
        // Payment is passed to PayManager with the arguments unchanged; any result arrives through
        // callback.
        PayManager.getInstance().pay(activity, payInfo, callback);
    }

    @Override
    @Deprecated
    public void fillRealNameInfo(final Activity activity,
            final FillRealNameCallback fillRealNameCallback) {
        // do nothing
    }

    @Override
    public void payNowV2(final Activity activity, final VivoPayInfo payInfo,
            final VivoPayCallback callback, int iconRes) {
        PayManager.getInstance().payNow(activity, payInfo, callback, iconRes);
    }

    @Override
    public void recharge(final Activity activity, VivoRechargeInfo rechargeInfo,
            VivoPayCallback callback) {
        // Answers synchronously with code -11 and null data; no recharge flow is started.
        callback.onVivoPayResult(-11, null);
    }

    /**
     * Holds the parsed stat and age. isAuthed is true only when stat is 200 and age is not -1:
     * stat 200 with age 18 gives true, stat 200 with age -1 gives false, and stat 500 gives false.
     */
    private static class RealNameResult extends BaseData {
        int stat;
        int age;

        public int getAge() {
            return age;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public void setStat(int stat) {
            this.stat = stat;
        }

        public boolean isAuthed() {
            return stat == 200 && age != -1;
        }
    }

    @Override
    public void getRealNameInfo(final Activity activity, final VivoRealNameInfoCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        // With an empty openId, the caller gets the failure callback at once and no request is
        // sent.
        UserInfo userInfo = UserInfoProvider.getUserInfo(SdkConstants.ACCOUNT_TYPE);

        if (TextUtils.isEmpty(userInfo.getOpenId())) {
            callback.onGetRealNameInfoFailed();
            return;
        }
        params.put("openid", userInfo.getOpenId());
        params.put("vivotoken", userInfo.getAuthToken());
        // The general account parameters are appended after openid and vivotoken are placed in the
        // same map.
        UrlHelpers.appendAccountGeneralParams(activity, params);
        HttpClient.request("https://usrsysjoint.example/realNameAuth/isAuthed", params, new DataLoadListener() {
            @Override
            public void onDataLoadSucceeded(BaseData result) {
                // The cast relies on the parser below, whose parseData builds a RealNameResult.
                RealNameResult realNameInfoResult = (RealNameResult) result;
                int age = realNameInfoResult.getAge();
                // Age reaches the caller only on success. An unauthenticated reply gets the same
                // failure callback as a network error.
                if (realNameInfoResult.isAuthed()) {
                    callback.onGetRealNameInfoSucc(true, age);
                } else {
                    callback.onGetRealNameInfoFailed();
                }
            }

            @Override
            public void onDataLoadFailed(LoadError error) {
                callback.onGetRealNameInfoFailed();
            }
        }, new BaseJsonParser() {
            @Override
            protected boolean ignoreResultCodeCheck() {
                // The stat field is judged in isAuthed instead of by a generic result-code check.
                return true;
            }

            @Override
            protected BaseData parseData(JSONObject json) {
                RealNameResult result = new RealNameResult();
                // Both fields are read as ints with JsonParser.getInt.
                result.setStat(JsonParser.getInt(json, "stat"));
                result.setAge(JsonParser.getInt(json, "age"));
                return result;
            }
        });
    }

    @Override
    public void jumpTo(VivoConstants.JumpType type) {
        // Shows a short toast and does nothing else for any jump type. It reads context, so
        // initSdk must have run.
        Toast.makeText(context, "非acme手机暂不支持此功能", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void registerSecretaryHandler(Context context, SecretaryHandler handler) {
        if (handler != null) {
            // A non-null handler is answered at once with false and 4; a null handler throws
            // instead.
            handler.onSecretaryEnable(false, 4);
        } else {
            throw new RuntimeException("SecretaryUnreadHandler not null");
        }
    }

    @Override
    public void queryVibrateStatus(VibrateStatusCallback callback) {
        // Reports status 3 synchronously on every call.
        callback.onReceivedVibrateStatus(3);
    }
}
