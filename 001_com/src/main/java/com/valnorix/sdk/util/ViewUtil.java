/*
 * Bridges the game and the channel. initialize stores the game's Activity and ids in static fields
 * that every later call reads, so it runs first. Each server call builds its parameters from
 * baseParams or userParams and adds a sign. It then runs a ServerTask, whose answer comes back on
 * the main thread to an anonymous onAnswer that passes it to the registered IKXResultObserver.
 * Login takes two steps: login starts the channel sign-in, then requestLogin logs in at the game
 * server and remembers the user for the pay screens. Results from the channel side come in through
 * the notify methods.
 */
package com.valnorix.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扩展与游戏之间的工具类：保存游戏的 Activity 和参数，向游戏服务器发请求，调用第三方SDK，
 * 打开支付和网页界面，并把每个结果交给观察者（由它变成扩展的事件）。
 */
public class ViewUtil {
    private static final String TAG = "ViewUtil";

    /** 平台，与 IapUtils.SDK_PLATFORM 相同 */
    public static final String SDK_PLATFORM = "vivo";

    /** 游戏的 Activity */
    public static Context mContext;
    /**
     * Set by initialize, sent as gameid in every request, and part of the starts, login and user
     * signs.
     */
    public static String mGameid;
    public static String mF;
    /**
     * The channel SDK gateway from Do3rdSdkMatter.getInstance(). It is set only in initialize, so
     * every delegating method here needs initialize to have run first.
     */
    public static Do3rdSdkMatter mDo3rdSdkMatter;
    /** 保存未提交的订单（fail_order） */
    public static SharedPreferences sp;
    /**
     * These hold the last tag or extend argument given to logout, pay and payRequest; each call
     * overwrites the earlier value.
     */
    public static String logout_extradata;
    public static String pay_extradata;
    public static String payrequest_extradata;

    /**
     * Set by initialize; starts() sends it as appversion and signs it.
     */
    private static String mAppversion;
    /**
     * Set by login() and sent later by requestLogin as serverid.
     */
    private static String mServerid;
    /** 在游戏服务器登录成功的用户，支付时使用 */
    private static String mUserid;
    /**
     * Each observer has a single slot, so registering again replaces the earlier one. The result
     * methods call the observers directly, so they are registered before any answer arrives.
     */
    private static IKXResultObserver mResultObserver;
    private static IKXPayObserver mPayObserver;

    public static void registerIKSResultObserver(IKXResultObserver observer) {
        mResultObserver = observer;
    }

    public static void regisgerIkXPayObserver(IKXPayObserver observer) {
        mPayObserver = observer;
    }

    /**
     * Keeps the game's Activity and ids, then reads the config; when it is read the channel SDK
     * starts and starts() reports the game's start.
     */
    public static void initialize(Activity act, String gameID, String appversion, String fvalue,
            String tag) {
        // These are stored first so that anything readRawInfo leads to, such as starts(), finds
        // them already set.
        mContext = act;
        mGameid = gameID;
        mAppversion = appversion;
        mF = fvalue;
        sp = PreferenceManager.getDefaultSharedPreferences(act);
        mDo3rdSdkMatter = Do3rdSdkMatter.getInstance();
        // Reads the config; every request URL is later built from this IapUtils's BASE_URL.
        mDo3rdSdkMatter.getIapUtils().readRawInfo(act);
    }

    /** 向游戏服务器报告启动，结果为 "Starts" */
    public static void starts() {
        // Read once, so the same udid goes into both deviceudid and the sign.
        String udid = ConstantUtil.getDeviceudid(mContext);
        List<BasicNameValuePair> params = baseParams();
        params.add(new BasicNameValuePair("appversion", mAppversion));
        params.add(new BasicNameValuePair("device", ConstantUtil.DEVICE));
        params.add(new BasicNameValuePair("deviceidfa", ConstantUtil.DEVICEIDFA));
        params.add(new BasicNameValuePair("deviceudid", udid));
        params.add(new BasicNameValuePair("devicemac", ConstantUtil.getDevicemac(mContext)));
        params.add(new BasicNameValuePair("deviceversion", ConstantUtil.getDeviceversion()));
        params.add(new BasicNameValuePair("devicetype", ConstantUtil.getDevicetype()));
        // The sign covers gameid, udid, appversion and platform, in that order.
        params.add(new BasicNameValuePair("sign",
                ConstantUtil.getSign(mGameid, udid, mAppversion, SDK_PLATFORM)));
        new ServerTask(HttpTool.STARTS_URL, params) {
            @Override
            void onAnswer(String answer) {
                // The raw answer goes to the observer unchanged, including an "error:" text from a
                // failed request.
                mResultObserver.startsResult(answer);
            }
        }.execute();
    }

    /** 第三方登录；登录成功后 requestLogin 在游戏服务器登录 */
    public static void login(String serverID, int type, String tag) {
        // Kept for requestLogin, which runs after the channel sign-in.
        mServerid = serverID;
        mDo3rdSdkMatter.do3rdSDKLogin(mContext);
    }

    /** 用第三方的用户和 token 在游戏服务器登录，结果为 "OnLogin" */
    public static void requestLogin(final String uid, String token) {
        List<BasicNameValuePair> params = baseParams();
        params.add(new BasicNameValuePair("uid", uid));
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("serverid", mServerid));
        // Sign over token, uid and gameid, in that order.
        params.add(new BasicNameValuePair("sign", ConstantUtil.getSign(token, uid, mGameid)));
        new ServerTask(HttpTool.LOGIN_URL, params) {
            @Override
            void onAnswer(String answer) {
                // Only an answer that starts with "ok" records uid as the paying user. A "fail" or
                // "error:" answer leaves the earlier mUserid in place but is still reported.
                if (answer.startsWith("ok")) {
                    mUserid = uid;
                }
                mResultObserver.loginResult(answer);
            }
        }.execute();
    }

    /** 在游戏服务器注销，然后第三方注销，结果为 "OnLogout" */
    public static void logout(String userID, String serverID, String tag) {
        logout_extradata = tag;
        List<BasicNameValuePair> params = userParams(userID, serverID);
        new ServerTask(HttpTool.LOGOUT_URL, params) {
            @Override
            void onAnswer(String answer) {
                // The channel logout runs whatever the game server answered, even an "error:"
                // text. The answer itself is not passed to the observer here.
                mDo3rdSdkMatter.do3rdSDKLogout(mContext);
            }
        }.execute();
    }

    /** 打开商品列表 PayActivity */
    public static void pay(String serverID, String roleID, String remark, String description,
            String extend) {
        pay_extradata = extend;
        // The pay screen gets userid from mUserid, so it is null until a requestLogin answer has
        // started with "ok".
        mContext.startActivity(payIntent(PayActivity.class, serverID, roleID, remark));
    }

    /** 按 payRequest（JSON）直接支付 */
    public static void payRequest(String serverID, String roleID, String remark,
            String description, String payRequest, String extend) {
        payrequest_extradata = extend;
        Intent intent = payIntent(PayRequestActivity.class, serverID, roleID, remark);
        // The JSON is passed on unparsed for PayRequestActivity to read.
        intent.putExtra("payRequest", payRequest);
        mContext.startActivity(intent);
    }

    /**
     * Creates the role at the game server ("OnCreatRole"); a created role is then reported to the
     * channel ("SubmitRoleInfo").
     */
    public static void addrole(final String userID, final String roleID, final String roleName,
            final String serverID, String tag) {
        List<BasicNameValuePair> params = userParams(userID, serverID);
        params.add(new BasicNameValuePair("roleid", roleID));
        params.add(new BasicNameValuePair("rolename", roleName));
        new ServerTask(HttpTool.ADDROLE_URL, params) {
            @Override
            void onAnswer(String answer) {
                // The creation result is reported first, whatever it says; only an "ok" answer
                // goes on to the channel report.
                mResultObserver.addroleResult(answer);
                if (answer.startsWith("ok")) {
                    JSONObject role = new JSONObject();
                    try {
                        // New roles are reported at level 1, and serverID fills both serviceArea
                        // and serviceAreaName.
                        role.put("roleLevel", "1");
                        role.put("serviceArea", serverID);
                        role.put("roleName", roleName);
                        role.put("serviceAreaName", serverID);
                    } catch (JSONException e) {
                        Log.e(TAG, "emsg = " + e.getMessage());
                    }
                    mDo3rdSdkMatter.do3rdSubmitGameInfo(mContext, userID, roleID, serverID,
                            role.toString());
                }
            }
        }.execute();
    }

    /** 向游戏服务器取网页地址（"ok:地址"），在 UrlShowActivity 中打开 */
    public static void weburl(String userID, String urlType, String url, String serverID) {
        List<BasicNameValuePair> params = userParams(userID, serverID);
        params.add(new BasicNameValuePair("urltype", urlType));
        params.add(new BasicNameValuePair("url", url));
        new ServerTask(HttpTool.WEBURL_URL, params) {
            @Override
            void onAnswer(String answer) {
                // The answer has the form "ok:<address>", and substring(3) drops the prefix, so
                // "ok:page" opens "page". Any other answer opens nothing and sends no event.
                if (answer.startsWith("ok:")) {
                    Intent intent = new Intent(mContext, UrlShowActivity.class);
                    intent.putExtra("url", answer.substring(3));
                    mContext.startActivity(intent);
                }
            }
        }.execute();
    }

    public static void quitGame(String extraInfo) {
        mDo3rdSdkMatter.do3rdQuitGame(mContext, extraInfo);
    }

    public static void showPoupWindow(Activity act) {
        mDo3rdSdkMatter.do3rdShowPoupWindow(act);
    }

    public static void dismissPoupWindow(Activity act) {
        mDo3rdSdkMatter.do3rdDismissPoupWindow(act);
    }

    /**
     * The notify methods take results that arrive from the channel side, and each passes the text
     * straight to the registered observer.
     */
    public static void notifyLogoutResult(String result) {
        mResultObserver.logoutResult(result);
    }

    public static void notifyQuitResult(String result) {
        mResultObserver.quitResult(result);
    }

    public static void notifySubmitRoleInfoResult(String result) {
        mResultObserver.submitRoleInfoResult(result);
    }

    /**
     * Payment results go to the separate pay observer, not to the result observer.
     */
    public static void notifybillingResult(String result) {
        mPayObserver.billingResult(result);
    }

    public static void onActivityResult(Context context, int requestCode, int resultCode,
            Intent data) {
        // The game's Activity forwards its activity results here so that the channel SDK receives
        // them.
        mDo3rdSdkMatter.onActivityResult(context, requestCode, resultCode, data);
    }

    private static Intent payIntent(Class<?> screen, String serverID, String roleID,
            String remark) {
        // Extras shared by both pay screens: the logged-in user, plus the role, server and remark
        // given by the caller.
        Intent intent = new Intent(mContext, screen);
        intent.putExtra("userid", mUserid);
        intent.putExtra("roleid", roleID);
        intent.putExtra("serverid", serverID);
        intent.putExtra("remark", remark);
        return intent;
    }

    /** timestamp, gameid, platform, sdktitle, sdkversion */
    private static List<BasicNameValuePair> baseParams() {
        // A new list is built on each call, so callers can append their own parameters and sign;
        // the timestamp is taken fresh each time.
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("timestamp", ConstantUtil.getTimestamp()));
        params.add(new BasicNameValuePair("gameid", mGameid));
        params.add(new BasicNameValuePair("platform", SDK_PLATFORM));
        params.add(new BasicNameValuePair("sdktitle", ConstantUtil.getSdktitle(mContext)));
        params.add(new BasicNameValuePair("sdkversion", ConstantUtil.getSdkversion(mContext)));
        return params;
    }

    /** baseParams() with the user, the server and their sign */
    private static List<BasicNameValuePair> userParams(String userID, String serverID) {
        List<BasicNameValuePair> params = baseParams();
        params.add(new BasicNameValuePair("userid", userID));
        params.add(new BasicNameValuePair("serverid", serverID));
        // The sign covers only userID and gameid; serverid and any parameters the caller adds
        // later are not part of it.
        params.add(new BasicNameValuePair("sign", ConstantUtil.getSign(userID, mGameid)));
        return params;
    }

    /**
     * One POST to the game server (BASE_URL + php) in the background. The answer, or "error:" and
     * the failure, comes back on the main thread.
     */
    abstract static class ServerTask extends AsyncTask<Void, Void, String> {
        /**
         * The page name that is appended to BASE_URL, such as HttpTool.LOGIN_URL.
         */
        private final String php;
        private final List<BasicNameValuePair> params;

        ServerTask(String php, List<BasicNameValuePair> params) {
            this.php = php;
            this.params = params;
        }

        @Override
        protected String doInBackground(Void... unused) {
            try {
                // BASE_URL is read when the task runs, not when it is built, so it reflects the
                // config read during initialize.
                return HttpTool.getRequestInfo(mDo3rdSdkMatter.getIapUtils().BASE_URL + php,
                        params, HttpTool.POST);
            } catch (IOException e) {
                Log.e(TAG, php + " emsg = " + e.getMessage());
                // An IOException becomes "error:" plus its message, so callers that check for an
                // "ok" prefix treat it as a failure.
                return "error:" + e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String answer) {
            // onPostExecute runs on the main thread, which lets onAnswer start activities.
            onAnswer(answer);
        }

        /**
         * Each server call supplies its own handling as an anonymous subclass.
         */
        abstract void onAnswer(String answer);
    }
}
