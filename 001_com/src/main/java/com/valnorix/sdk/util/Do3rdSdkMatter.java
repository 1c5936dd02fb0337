/*
 * Connects the game to the vivo union SDK for configuration, login, payment, role reporting and
 * exit. readRawInfo reads a raw JSON resource and an asset file on a background task, fills
 * IapUtils, and only then initializes the SDK and registers the account callback. A login goes
 * from that callback through a real-name and age check to ViewUtil.requestLogin. A payment first
 * sends a signed order to the game server, then builds a signed vivo payment from the server's
 * reply. The singleton's uid, token, cpOrderNumber and product fields are shared across these
 * asynchronous steps, so readRawInfo must finish before a login or payment starts.
 */
package com.valnorix.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 进行第三方SDK相关的调用
 */
public class Do3rdSdkMatter {

    protected static final String TAG = "Do3rdSdkMatter";
    /**
     * Created lazily by getInstance, which checks and assigns without any locking.
     */
    private static Do3rdSdkMatter mInstance = null;
    /**
     * Set by readRawInfo; getGameInfoIndex opens the asset through it, so it must be assigned
     * before ReadFileAsync parses the configuration.
     */
    private Context mContextInit;
    private IapUtils mIapUtils;
    /**
     * Takes the openId from the SDK login, may be replaced by notify3rdLogin, and is sent as
     * extUid when a payment is built.
     */
    private String uid;
    /**
     * The authToken from the latest SDK login; notify3rdLogin reuses it because the token-check
     * reply carries only the user id.
     */
    private String token;
    /**
     * Registered in do3rdSDKInit, so no login event reaches this object before the configuration
     * has been read.
     */
    private VivoAccountCallback mOnVivoAccountChangedListener = new VivoAccountCallback() {
        @Override
        public void onVivoAccountLogin(String name, String openId, String authToken) {
            uid = openId;
            token = authToken;
            Log.i(TAG, "name = " + name + "  ,openid = " + openId + "  ,token = " + authToken);
            // The game login goes through a real-name query first, and the query's callbacks
            // decide whether ViewUtil.requestLogin is called.
            VivoUnionSDK.getRealNameInfo((Activity) ViewUtil.mContext, new VivoRealNameInfoCallback() {

                @Override
                public void onGetRealNameInfoFailed() {
                    // If the query itself fails, the login still goes ahead with the stored uid
                    // and token, so only a successful query can block it.
                    ViewUtil.requestLogin(uid, token);
                }

                @Override
                public void onGetRealNameInfoSucc(boolean isRealNameUser, int age) {
                    // The checks run in order: verification, then age, then token. A verified user
                    // aged 17 sees only the age toast, and requestLogin is not called.
                    if (!isRealNameUser) {
                        Toast.makeText(ViewUtil.mContext, "请先进行实名认证。", Toast.LENGTH_LONG)
                                .show();
                    } else if (age < 18) {
                        Toast.makeText(ViewUtil.mContext, "只对十八岁及以上玩家开放。",
                                Toast.LENGTH_LONG).show();
                    } else if (!(token == null || token.length() == 0)) {
                        ViewUtil.requestLogin(uid, token);
                    }
                }
            });
        }

        @Override
        public void onVivoAccountLoginCancel() {
        }

        @Override
        public void onVivoAccountLogout(int reason) {
            // The logout result is "ok:" followed by ViewUtil.logout_extradata. It is the same
            // string that do3rdSDKLogout sends.
            ViewUtil.notifyLogoutResult("ok:" + ViewUtil.logout_extradata);
        }
    };
    /**
     * Set by do3rdPayment and read later in Request3rdPaymentInfoAsyncTry.onPostExecute. A second
     * payment started before the first reply arrives replaces it, so the first reply is paid under
     * the newer order number.
     */
    private String cpOrderNumber = null;
    /**
     * Kept in the same way as cpOrderNumber; its title and description go into the vivo payment
     * once the server replies.
     */
    private ProductBean product;
    /**
     * Passed to VivoUnionSDK.payV2. No payment result is sent back to the game from here.
     */
    private VivoPayCallback mVivoPayCallback = new VivoPayCallback() {

        // Shows a success or failure toast only; transNo and msg are not used.
        public void onVivoPayResult(String transNo, boolean success, String msg) {
            if (success) {
                Toast.makeText(ViewUtil.mContext, "支付成功", Toast.LENGTH_SHORT).show();
                // payment succeed
            } else {
                Toast.makeText(ViewUtil.mContext, "支付失败", Toast.LENGTH_SHORT).show();
                // payment failed
            }
        }

        /**
         * @param state
         *         结果
         * @param orderResultInfo
         *         信息内容
         */
        @Override
        public void onVivoPayResult(int state, OrderResultInfo orderResultInfo) {
            // Logs the state and the order info only; a null orderResultInfo would throw here.
            Log.e(TAG, state + "," + orderResultInfo.toString());
        }


    };

    private Do3rdSdkMatter() {
    }

    public static Do3rdSdkMatter getInstance() {
        if (mInstance == null)
            mInstance = new Do3rdSdkMatter();
        return mInstance;
    }

    /**
     * Called from ReadFileAsync.onPostExecute, after parsing, so APP_ID and IS_DEBUG_MODE already
     * hold configured values, or null and false if parsing failed. context must be an Activity
     * because of the cast.
     */
    private void do3rdSDKInit(Context context) {
        VivoUnionSDK.initSdk(context, getIapUtils().APP_ID, getIapUtils().IS_DEBUG_MODE);
        VivoUnionSDK.registerAccountCallback((Activity) context, mOnVivoAccountChangedListener);
        ViewUtil.starts();
    }

    /**
     * One shared IapUtils holds all parsed configuration. Every getter call returns the same
     * instance, whose fields stay null until parsing fills them.
     */
    public IapUtils getIapUtils() {
        if (mIapUtils == null)
            mIapUtils = new IapUtils();
        return mIapUtils;
    }

    /**
     * Builds a JSON order from the product, signs it and sends it to the game server. The vivo
     * payment is launched later, in Request3rdPaymentInfoAsyncTry, from the server's reply.
     */
    public void do3rdPayment(Context context, String roleId, String serverId,
                             String cpOrderId, ProductBean product, String payExtraData) {
        this.product = product;
        JSONObject json = new JSONObject();
        try {
            cpOrderNumber = cpOrderId;
            json.put("cpOrderNumber", cpOrderNumber);// 订单号
            // The price string is scaled by 100 as a float, so "6" becomes 600.0 and "6.5" becomes
            // 650.0. A non-numeric price throws NumberFormatException, which the JSONException
            // handler below does not catch.
            json.put(
                    "orderAmount",
                    100 * Float.parseFloat(product.getPrice()));// 订单金额
            json.put("orderTitle", product.getTile());// 商品标题
            json.put("orderDesc", product.getDescription());// 商品描述
            json.put("CpID", getIapUtils().CP_ID);
            json.put("AppID", getIapUtils().APP_ID);
            // extInfo repeats the order number, and the payment step sets extInfo to the same
            // value.
            json.put("extInfo", cpOrderNumber);


            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("data", json.toString()));
            params.add(new BasicNameValuePair("platform",
                    getIapUtils().SDK_PLATFORM));
            // sign is the MD5 of the JSON text, then the constant key string, then the platform
            // name. The server has to hash exactly this concatenation, including the key order of
            // json.toString().
            params.add(new BasicNameValuePair("sign", MD5.encryption(json
                    + "SIGN_KEY_PLACEHOLDER" + getIapUtils().SDK_PLATFORM)));

            // The signed parameters go by GET to BASE_URL plus HttpTool.CHECKSESSION_URL. The
            // reply is handled on the main thread in onPostExecute.
            new Request3rdPaymentInfoAsyncTry(
                    params,
                    getIapUtils().BASE_URL
                            + HttpTool.CHECKSESSION_URL).execute();
        } catch (JSONException e) {
            // On a JSON error the stack trace is printed and no request is sent.
            e.printStackTrace();
        }
    }

    /************************************************** VIVO SDK请求 *************************************************/
    /**
     * 登录SDK
     *
     * @param context 上下文环境。
     */
    public void do3rdSDKLogin(Context context) {
        // The result arrives asynchronously in mOnVivoAccountChangedListener, not as a return
        // value.
        VivoUnionSDK.login((Activity) context);
    }

    /**
     * 请求第三方 检测Token
     */
    private void request3rdCheckToken(String access_token) {

        // Sends the bare token to IapUtils.CHECKSESSION_URL. The reply goes to notify3rdLogin
        // through CheckTokenAsyncTry.
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("access_token", access_token));
        new CheckTokenAsyncTry(params, getIapUtils().CHECKSESSION_URL)
                .execute();
    }

    /**
     * 请求平台 检测Token
     */
    private void requestPlatformCheckToken(String access_token) {
        // Uses the same data, platform and sign scheme as do3rdPayment. Here the platform comes
        // from ViewUtil.SDK_PLATFORM, not from IapUtils.
        JSONObject json = new JSONObject();
        try {
            json.put("access_token", access_token);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "emsg = " + e.getMessage());
        }

        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("data", json.toString()));
        params.add(new BasicNameValuePair("platform", ViewUtil.SDK_PLATFORM));
        // This digest must match the server's computation of data text, then the key, then the
        // platform.
        params.add(new BasicNameValuePair("sign", MD5.encryption(json.toString() + "SIGN_KEY_PLACEHOLDER" + ViewUtil.SDK_PLATFORM)));
        new CheckTokenAsyncTry(params,
                getIapUtils().BASE_URL
                        + HttpTool.CHECKSESSION_URL)
                .execute();
    }

    /**
     * 第三方登陆回调
     *
     * @param result
     *            校验成功时返回 ok:用户ID。
     */
    private void notify3rdLogin(String result) {
        Log.e(TAG, "result = " + result);
        // A null reply means the request failed in doInBackground; it is dropped and no login
        // happens.
        if (result == null) {
            return;
        }
        // Expects "ok:<userId>". For example, "ok:12345" sets uid to 12345 and logs in with the
        // token stored at SDK login.
        String results[] = result.split(":");
        // equalsIgnoreCase also accepts "OK" or "Ok" as the status.
        if (results[0].equalsIgnoreCase("ok") || results[0] == "ok") {
            uid = result.split(":")[1];
            ViewUtil.requestLogin(uid, token);
        }
    }

    /**
     * 第三方注销账号
     */
    public void do3rdSDKLogout(Context context) {
        // The SDK is not called here; logout is reported as successful at once.
        ViewUtil.notifyLogoutResult("ok:" + ViewUtil.logout_extradata);
    }

    /**
     * Does nothing on this platform.
     */
    public void do3rdDismissPoupWindow(Context context) {

    }

    /**
     * Does nothing on this platform.
     */
    public void do3rdShowPoupWindow(Context context) {

    }

    /**
     * Does nothing on this platform.
     */
    public void do3rdDestoryPoupWindow(Context context) {
    }

    /**
     * Does nothing on this platform.
     */
    public void do3rdSwitchAccount(Context context) {

    }

    /**
     * 第三方退出游戏
     */
    public void do3rdQuitGame(Context context, String extraInfo) {
        // The SDK shows its exit prompt. Cancel reports "Cancel:" and confirm reports "ok:".
        // Finishing the game is left to whoever handles the quit result.
        VivoUnionSDK.exit((Activity) context, new VivoExitCallback() {
            @Override
            public void onExitCancel() {
                ViewUtil.notifyQuitResult("Cancel:");
            }

            @Override
            public void onExitConfirm() {
                ViewUtil.notifyQuitResult("ok:");
            }
        });


    }

    /**
     * 提交游戏角色信息
     *
     * @param roleId       角色ID
     * @param jsonRoleInfo JSON格式的角色信息，属性名称：roleLevel、serviceArea、roleName、serviceAreaName。
     */
    public void do3rdSubmitGameInfo(Context context, String userId, String roleId,
                                    String serverId, String jsonRoleInfo) {

        // All four keys must be present. A missing key throws JSONException, and then nothing is
        // reported to the SDK.
        try {
            JSONObject obj = new JSONObject(jsonRoleInfo);
            String mRoleLevel = obj.getString("roleLevel");
            String mServerNo = obj.getString("serviceArea");
            String mRoleName = obj.getString("roleName");
            String mServerName = obj.getString("serviceAreaName");
            // serviceArea becomes the server number and serviceAreaName the server name. userId
            // and serverId are not part of the role info.
            VivoRoleInfo vivoRoleInfo = new VivoRoleInfo(roleId, mRoleLevel, mRoleName, mServerNo, mServerName);
            VivoUnionSDK.reportRoleInfo(vivoRoleInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Success is reported after the try, so the game gets "ok:extra" even when parsing or
        // reporting failed.
        ViewUtil.notifySubmitRoleInfoResult("ok:extra");
    }

    public void onPause(Context context) {

    }

    public void onResume(Context context) {

    }

    public void onActivityResult(Context context, int requestCode,
                                 int resultCode, Intent data) {
        // A result with requestCode 1 finishes the given Activity; every other request code is
        // ignored.
        if (requestCode == 1) {
            ((Activity) context).finish();
        }
    }

    public void onDestroy(Context context) {

    }

    public void onStart(Context context) {

    }

    public void onStop(Context context) {

    }

    /*************************************************************** 输出支付用异步线程（向业务服务器发送） **********************************************************************/
    class Request3rdPaymentInfoAsyncTry extends AsyncTask<Void, Void, String> {

        /**
         * Fixed when the task is created, so the task sends exactly the parameters built by
         * do3rdPayment.
         */
        private List<BasicNameValuePair> param;
        private String URL;

        public Request3rdPaymentInfoAsyncTry(List<BasicNameValuePair> param,
                                             String url) {
            this.param = param;
            this.URL = url;
        }

        @Override
        protected String doInBackground(Void... params) {
            String data = null;
            try {
                // Any network or HTTP error is logged and turned into a null result, which
                // onPostExecute ignores.
                data = HttpTool.getRequestInfo(this.URL, this.param, HttpTool.GET);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "emsg = " + e.getMessage());
            }
            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.e(TAG, "onPostExecute.result = " + result);
            // No reply means no payment screen and no message to the user.
            if (result == null) {
                return;
            }
            // The reply must be "ok:" followed by a JSON object. substring(3) removes that prefix,
            // so "ok:{...}" becomes "{...}".
            String results[] = result.split(":");
            if (results[0].equalsIgnoreCase("ok") || results[0] == "ok") {
                String orderInfo = result.substring(3);
                Log.e(TAG, "orderInfo = " + orderInfo);
                try {
                    JSONObject resObj = new JSONObject(orderInfo);
                    // orderAmount must be a string field. Long.parseLong throws on text such as
                    // "600.0", and that exception is not a JSONException.
                    String orderAmountText = resObj.getString("orderAmount");
                    String number = resObj.getString("orderNumber");
                    long orderAmount = Long.parseLong(orderAmountText);
                    //商品名称
                    String productName = product.getTile();

                    //哈希表存放需要签名的参数
                    HashMap<String, String> paramMap = new HashMap<String, String>();

                    // The map must hold exactly the values given to the builder below, because the
                    // signature is computed from it. Change both places together.
                    paramMap.put("appId", getIapUtils().APP_ID);
                    paramMap.put("cpOrderNumber", cpOrderNumber);
                    paramMap.put("extInfo", cpOrderNumber);
                    paramMap.put("notifyUrl", getIapUtils().NOTIFY_URL);
                    paramMap.put("orderAmount",orderAmountText);
                    paramMap.put("productDesc", product.getDescription());
                    paramMap.put("productName", productName);
                    paramMap.put("balance", product.getDescription());
                    paramMap.put("vip", "vip1");
                    paramMap.put("level", "1");
                    paramMap.put("party", "工会");
                    paramMap.put("roleId", "角色id");
                    paramMap.put("roleName", "角色名称");
                    paramMap.put("serverName", "区服信息");
                    //根据参数和签名key生成消息摘要
                    String vivoSignature = VivoSignUtils.getVivoSign(paramMap, "VIVO_APP_KEY_PLACEHOLDER");

                    // The amount comes as text from the server reply; the order number and product
                    // come from the fields set by do3rdPayment.
                    VivoPayInfo vivoPayInfo = new VivoPayInfo.Builder()
                            .setAppId(getIapUtils().APP_ID)//vivo开发者平台的应用appId
                            .setCpOrderNo(cpOrderNumber)//订单号
                            .setExtInfo(cpOrderNumber)//订单号
                            .setNotifyUrl(getIapUtils().NOTIFY_URL)//回调地址
                            .setOrderAmount(orderAmountText)//订单金额
                            .setProductDesc(product.getDescription())//商品描述
                            .setProductName(productName)//商品名称
                            .setBalance(product.getDescription())//游戏余额
                            .setVipLevel("vip1")//vip信息
                            .setRoleLevel("1")//用户等级
                            .setParty("工会")//所属工会
                            .setRoleId("角色id")//用户id
                            .setRoleName("角色名称")//用户名称
                            .setServerName("区服信息")//区服信息
                            .setVivoSignature(vivoSignature)
                            .setExtUid(uid)//vivo 用户唯一标识，成功登录后会返回
                            .build();
                    // ViewUtil.mContext must be an Activity. The payment outcome is delivered to
                    // mVivoPayCallback.
                    VivoUnionSDK.payV2((Activity) ViewUtil.mContext, vivoPayInfo, mVivoPayCallback);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /*********************************************************** 第三方 Token校验 异步线程 ************************************************************************/
    class CheckTokenAsyncTry extends AsyncTask<Void, Void, String> {

        /**
         * The parameters and URL are fixed when the task is created; the reply goes to
         * notify3rdLogin.
         */
        private List<BasicNameValuePair> param;
        private String URL;

        public CheckTokenAsyncTry(List<BasicNameValuePair> param, String url) {
            this.param = param;
            this.URL = url;
        }

        @Override
        protected String doInBackground(Void... params) {
            String data = null;
            try {
                // An error is logged and gives a null result, which notify3rdLogin ignores.
                data = HttpTool.getRequestInfo(this.URL, this.param, HttpTool.GET);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "emsg = " + e.getMessage());
            }
            return data;
        }

        /**
         * data 返回Token存在时返回的用户信息。<br>
         * ok:用户信息，表示Token已经确认，有效。<br>
         */
        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread, so ViewUtil.requestLogin is called there.
            notify3rdLogin(result);
        }
    }

    /*************************************************************** 读取配置文件线程 **********************************************************************/

    class IapUtils {
        /**
         * The URL fields stay null until parsePlatformInfo succeeds; payment and token checks
         * build their requests from them.
         */
        public String BASE_URL = null;
        public String NOTIFY_URL = null;
        public String CHECKSESSION_URL = null;
        // 日志标签
        public String TAG = "IapUtils";
        // 厂商名称
        public String COMPANY_NAME = null;
        // 屏幕方向
        public int SCREEN_ORIENTATION = 4;
        // 指定游戏名字
        public String GAME_NAME = null;
        // 指定渠道的标志
        public String CHANNEL_CODE = "";
        // 指定联运适配的标识
        public String APP_ID = null;
        // 商家ID。
        public String CP_ID = null;
        // 商家密钥。
        public String CP_KEY = null;
        // 应用秘钥
        public String APP_SECRET = null;
        /**
         * 商品交易币种
         */
        private String CURRENCY = null;
        /**
         * The default "vivo" is not changed by the parsing methods here, and it goes into the
         * payment sign string.
         */
        public String SDK_PLATFORM = "vivo";// 平台
        public boolean IS_DEBUG_MODE;
        private boolean IS_SCREEN_ORIENTATION;
        /**
         * parse3rdSdkInfo replaces this list with a new one for a matching game entry. Otherwise
         * it stays the empty list made by the constructor.
         */
        ArrayList<ProductBean> proArrayList = null;// 商品列表

        public IapUtils() {
            proArrayList = new ArrayList<ProductBean>();
        }

        public String getSDK_PLATFORM() {
            return SDK_PLATFORM;
        }

        public boolean getScreenOrientation() {
            return IS_SCREEN_ORIENTATION;
        }

        public ArrayList<ProductBean> getProductBeanList() {
            return proArrayList;
        }

        /**
         * 初始化内部参数方法 ,读取游戏信息 *
         */
        public void readRawInfo(Context context) {
            // Stores the context for getGameInfoIndex, then starts the read. SDK initialization
            // happens only after the task finishes.
            mContextInit = context;
            new ReadFileAsync(context, null).execute();
        }

        private String getGameInfoIndex() {
            // Joins the asset's lines with commas, takes the first line, and returns the text
            // after its first "=". Lines "game=7" and "x=1" give "game=7,x=1", then "game=7", then
            // "7".
            StringBuffer str = new StringBuffer();
            try {
                InputStreamReader read = new InputStreamReader(
                        mContextInit.getAssets().open("valnorix_config"));
                BufferedReader br = new BufferedReader(read);
                String line;
                while ((line = br.readLine()) != null) {
                    str.append(line).append(",");
                }
                br.close();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "emsg = " + e.getMessage());
            }

            // Removes the trailing comma. If the asset could not be read, the buffer is empty and
            // substring(0, -1) throws, which stops the whole configuration parse.
            String indexStr = str.toString().substring(0,
                    str.toString().length() - 1);
            String[] sourceStrArray = indexStr.split(",");
            // A first line without "=" throws ArrayIndexOutOfBoundsException, which also ends the
            // parse.
            String gameIndex = sourceStrArray[0].split("=")[1];
            return gameIndex;
        }

        class ReadFileAsync extends AsyncTask<Void, Void, String> {
            private Context context;

            public ReadFileAsync(Context context, String jsonData) {
                this.context = context;
            }

            @Override
            protected String doInBackground(Void... params) {
                InputStreamReader in = null;
                BufferedReader br = null;
                try {
                    in = new InputStreamReader(context
                            .getResources()
                            .openRawResource(
                                    ResourceUtil.getResourcesIdByName(
                                            ViewUtil.mContext, "raw",
                                            "config_info")), "UTF-8");
                    br = new BufferedReader(in);
                    String line;
                    StringBuffer str = new StringBuffer();
                    // Lines are joined with no separator, which is fine for JSON but would merge
                    // words that a line break kept apart.
                    while ((line = br.readLine()) != null) {
                        str.append(line);
                    }
                    parseJsonResult(str.toString());
                } catch (Throwable e) {
                    e.printStackTrace();
                    Log.e(TAG, "emsg = " + e.getMessage());
                } finally {
                    try {
                        if (br != null) {
                            br.close();
                        }
                        if (in != null) {
                            in.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.e(TAG, "emsg = " + e.getMessage());
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                // Runs on the main thread whether or not parsing succeeded, so initialization
                // always follows the read.
                do3rdSDKInit(context);
            }
        }

        private void parseJsonResult(String result) throws Throwable {
            // Invalid JSON throws here, so the game index is not read and no field is set.
            JSONObject obj = new JSONObject(result);
            Log.e(TAG, "data = " + obj.toString());
            // The game-specific block is parsed before the platform block. An exception from
            // getGameInfoIndex or parsePlatformInfo reaches ReadFileAsync's catch.
            String localGameIndex = getGameInfoIndex();
            parse3rdSdkInfo(obj, localGameIndex);
            parsePlatformInfo(obj);
        }

        /************************************ 解析 3rdSdkInfo */
        private void parse3rdSdkInfo(JSONObject obj, String localGameIndex) {
            try {
                // Every entry whose game matches the local index is applied, so a later match
                // overwrites an earlier one.
                JSONArray array = obj.getJSONArray("3rdSDKInfo");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj1 = array.getJSONObject(i);
                    String gameIndex = obj1.getString("game");
                    if (gameIndex.equals(localGameIndex)
                            || gameIndex == localGameIndex) {
                        // 3rdInfo is JSON stored as a string and parsed a second time. A
                        // JSONException in any entry stops the loop, and fields already set are
                        // kept.
                        String infoStr = obj1.getString("3rdInfo");
                        JSONObject obj2 = new JSONObject(infoStr);
                        APP_ID = obj2.getString("APP_ID");
                        CP_ID = obj2.getString("CP_ID");
                        CP_KEY = obj2.getString("CP_KEY");
                        NOTIFY_URL = obj2.getString("NOTIFY_URL");
                        GAME_NAME = obj2.getString("GAME_NAME");
                        COMPANY_NAME = obj2.getString("COMPANY_NAME");
                        // CURRENCY is set before parseProductsInfo runs, so every product gets the
                        // currency from the same entry.
                        CURRENCY = obj2.getString("CURRENCY");
                        proArrayList = parseProductsInfo(obj1);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(TAG, "emsg = " + e.getMessage());
            }
        }

        private void parsePlatformInfo(JSONObject obj) throws JSONException {
            // platformInfo and all four keys are required; a missing key throws to the caller.
            // getBoolean also accepts the strings "true" and "false".
            JSONObject obj1 = obj.getJSONObject("platformInfo");
            BASE_URL = obj1.getString("BASE_URL");
            CHECKSESSION_URL = obj1.getString("CHECKSESSION_URL");
            IS_SCREEN_ORIENTATION = obj1.getBoolean("IS_SCREEN_ORIENTATION");
            IS_DEBUG_MODE = obj1.getBoolean("IS_DEBUG_MODE");
        }

        private ArrayList<ProductBean> parseProductsInfo(JSONObject json)
                throws JSONException {
            // Each array element wraps one numbered object, e.g.
            // [{"product1":{...}},{"product2":{...}}]. An element at the wrong position throws and
            // stops the parse.
            JSONArray array = json.getJSONArray("products");
            // 创建存放商品的集合
            ArrayList<ProductBean> products = new ArrayList<ProductBean>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                // 键名从 product1 开始编号
                String keyStr = "product" + (i + 1);
                JSONObject obj1 = obj.getJSONObject(keyStr);
                String productid = obj1.getString("productid");
                String des = obj1.getString("des");
                String title = obj1.getString("title");
                String price = obj1.getString("price");
                String amount = obj1.getString("amount");
                String gold = obj1.getString("gold");
                ProductBean productBean = new ProductBean();
                // 设置商品标题
                productBean.setTile(title);
                // 设置商品描述
                productBean.setDescription(des);
                // 设置商品价格
                productBean.setPrice(price);
                // 设置商品交易价格，单位：元
                productBean.setPrice_amount_micros(amount);
                // 设置商品ID
                productBean.setProductId(productid);
                // 设置商品虚拟币数量
                productBean.setGold(gold);
                // 设置商品交易币种；CNY：人民币， USD：美元
                productBean.setPrice_currency_code(CURRENCY);
                // 增加商品到集合
                products.add(productBean);
            }
            // A new list is returned, and the caller replaces proArrayList with it.
            return products;
        }
    }
}
