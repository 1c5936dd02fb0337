/*
 * Connects the game's SDK layer to VivoUnionSDK through a single shared instance. Startup begins
 * with IapUtils.readRawInfo, which reads a JSON config on a background task and fills the IapUtils
 * fields. It then initialises the SDK and registers the account callback. Login runs from
 * do3rdSDKLogin through the account callback and a real-name check to ViewUtil.requestLogin.
 * Payment runs from do3rdPayment through a signed server request, and an "ok:" reply feeds
 * VivoUnionSDK.payV2. The fields uid, token, cpOrderNumber and product are shared between these
 * flows, so payment depends on an earlier login and on the parsed config.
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

public class Do3rdSdkMatter {
	private static Do3rdSdkMatter mInstance;
	protected static final String TAG = "Do3rdSdkMatter";
	/**
	 * Creates the instance on the first call and returns that same object on every later call;
	 * there is no locking around the null check.
	 */
	public static Do3rdSdkMatter getInstance() {
        if (mInstance == null){
            mInstance = new Do3rdSdkMatter();
        }
        return mInstance;
    }
	private Do3rdSdkMatter(){
		
	}

	/**
	 * Only request code 1 is handled, and it finishes the activity behind the given context, so
	 * the context must be an Activity or the cast throws; other request codes, the resultCode and
	 * the data are ignored.
	 */
	public void onActivityResult(Context context,int requestCode, int resultCode, Intent data){
		if(requestCode==1){
			((Activity)context).finish();
		}
	}
	
	/**
	 * Set by readRawInfo; getGameInfoIndex opens the assets file through it, so it must be
	 * assigned before the config is parsed.
	 */
	private Context mContextInit;
	/**
	 * Runs from ReadFileAsync.onPostExecute after parsing, so APP_ID and IS_DEBUG_MODE come from
	 * the config; if parsing failed they are still null and false. Privacy consent goes through
	 * ViewUtil.mContext rather than the argument, and both must be Activities for the casts.
	 */
	private void do3rdSDKInit(Context context){
			VivoUnionSDK.initSdk(context, getIapUtils().APP_ID, getIapUtils().IS_DEBUG_MODE);
			VivoUnionSDK.onPrivacyAgreed((Activity) ViewUtil.mContext);
			Activity act = (Activity) context;

			VivoUnionSDK.registerAccountCallback(act, mOnVivoAccountChangedListener);
			// Called last, so ViewUtil starts only after the SDK is initialised and the account
			// callback is registered.
			ViewUtil.starts();
	}
	
	/**
	 * Receives the SDK's account events. A login stores openid in uid and authtoken in token, and
	 * these are later read by ViewUtil.requestLogin and by the payment's setExtUid.
	 */
	private VivoAccountCallback mOnVivoAccountChangedListener = new VivoAccountCallback() {

		@Override
		public void onVivoAccountLogin(String name, String openid, String authtoken) {
			uid = openid;
			token = authtoken;
			Log.i(TAG, "name = " + name + "  ,openid = " + openid);

			// Login is forwarded only for a verified player aged 18 or over; for example, age 17
			// shows the adult-only toast and stops, and an empty token stops silently.
			VivoUnionSDK.getRealNameInfo((Activity) ViewUtil.mContext, new VivoRealNameInfoCallback() {

				@Override
				public void onGetRealNameInfoSucc(boolean isRealName, int age) {
                    if (!isRealName) {
                        
                        Toast.makeText(ViewUtil.mContext, "请先进行实名认证。", Toast.LENGTH_LONG).show();
                    } else if (age < 18) {
                        
                        Toast.makeText(ViewUtil.mContext, "只对十八岁及以上玩家开放。", Toast.LENGTH_LONG).show();
                    } else {
                        if(token==null || token.length() == 0){
                       
                        }else{
            				Log.d(TAG,"uid="+uid);
							ViewUtil.requestLogin(uid,token);
                        }
                    }
					
				}
				
				@Override
				public void onGetRealNameInfoFailed() {
				
					// If the real-name lookup fails, login goes ahead with no verification or age
					// check.
					ViewUtil.requestLogin(uid,token);
					
				}
			});
		}

		@Override
		public void onVivoAccountLogout(int reason) {
	        // An SDK-side logout reports success with logout_extradata after "ok:", the same
	        // string that do3rdSDKLogout sends.
	        ViewUtil.notifyLogoutResult("ok:" + ViewUtil.logout_extradata);
		}

		@Override
		public void onVivoAccountLoginCancel() {
			
		}
	};

	/**
	 * Written by do3rdPayment and read when the server replies, so starting a second payment
	 * before the first reply overwrites the order number and product the first one will use.
	 */
	private String cpOrderNumber=null;
	private ProductBean product;
	/**
	 * Builds the order JSON, signs it and sends it to BASE_URL plus CHECKSESSION_URL off the UI
	 * thread; the flow continues in Request3rdPaymentInfoAsyncTry.onPostExecute.
	 */
	public void do3rdPayment(Context context,String roleId,String serverid,String orderId,ProductBean product, String payExtraData) {
		this.product = product;
		JSONObject data = new JSONObject();
		try {
				cpOrderNumber = orderId;
				data.put("cpOrderNumber",orderId);
				// The price string is scaled by 100 into fen; for example, "6" becomes 6.0f * 100
				// = 600.0. A non-numeric price throws NumberFormatException, which the
				// JSONException catch does not handle.
				data.put("orderAmount",Float.valueOf(product.getPrice()) * 100);
				data.put("orderTitle", product.getTile());
				data.put("orderDesc", product.getDescription());
				data.put("CpID", getIapUtils().CP_ID);
				data.put("AppID", getIapUtils().APP_ID);
				data.put("extInfo", orderId);
				
				List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();

				param.add(new BasicNameValuePair("data", data.toString()));
				param.add(new BasicNameValuePair("platform", getIapUtils().SDK_PLATFORM));
				// Concatenating data uses its toString, so the MD5 covers exactly the JSON text
				// sent in the "data" parameter, followed by the key and the platform.
				param.add(new BasicNameValuePair("sign", MD5.encryption(data + "YOUR_SIGN_KEY" + getIapUtils().SDK_PLATFORM)));
				new Request3rdPaymentInfoAsyncTry(param, getIapUtils().BASE_URL
						+ HttpTool.CHECKSESSION_URL).execute();
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Filled by the account login callback; notify3rdLogin can replace uid with the value returned
	 * by the server.
	 */
	private String uid = null;
	private String token = null;
	
	/**
	 * Only opens the SDK login flow; the result arrives later in mOnVivoAccountChangedListener.
	 */
	public void do3rdSDKLogin(Context context){
		Activity act = (Activity) context;

		VivoUnionSDK.login(act);
		Log.d(TAG,"VivoUnionSDK.login");
	}
	/**
	 * CP服务端对token进行校验和登陆
	 * @param token
	 */
	private void request3rdCheckToken(String token){
			List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
			param.add(new BasicNameValuePair("access_token", token));

			// Unlike requestPlatformCheckToken, the request is unsigned and goes to
			// CHECKSESSION_URL alone, without BASE_URL.
			new CheckTokenAsyncTry(param, getIapUtils().CHECKSESSION_URL).execute();

	}
	/**
	 *平台校验的方式用到
	 * @param token
	 */
	private void requestPlatformCheckToken(String token){
			JSONObject jb = new JSONObject();
			try {
				jb.put("access_token", token);
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "emsg = " + e.getMessage());
			}
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("data", jb.toString()));
			params.add(new BasicNameValuePair("platform",
					ViewUtil.SDK_PLATFORM));
			// Signed the same way as the payment data, but the platform comes from
			// ViewUtil.SDK_PLATFORM rather than from IapUtils.
			params.add(new BasicNameValuePair("sign", MD5.encryption(jb.toString()
					+ "YOUR_SIGN_KEY" + ViewUtil.SDK_PLATFORM)));
			new CheckTokenAsyncTry(params, getIapUtils().BASE_URL
					+ HttpTool.CHECKSESSION_URL).execute();
	}
	/**
	 * 对验证token后平台返回结果的处理
	 * @param result
	 */
	private void notify3rdLogin(String result){
		Log.d(TAG,"notify3rdLogin,result="+result);
		 Log.e(TAG, "result = " + result);
		// 请求失败时没有返回结果
		if (result == null) {
			return;
		}
		// A reply such as "ok:12345" passes the check and sets uid to "12345". Only the text
		// between the first and second colons is kept, and a bare "ok" with no colon throws at
		// index 1.
		if (result.split(":")[0].equalsIgnoreCase("ok")
				|| result.split(":")[0] == "ok") {
			uid = result.split(":")[1];
			ViewUtil.requestLogin(uid,token);
		}
	}
	
	/**
	 * Does not call the SDK; it only reports a successful logout.
	 */
	public void do3rdSDKLogout(Context context){
        ViewUtil.notifyLogoutResult("ok:" + ViewUtil.logout_extradata);
	}
	public void do3rdSwitchAccount(Context context){
		
	}


	/**
	 * The SDK shows its exit prompt; confirming reports "ok:" and cancelling reports "Cancel:".
	 */
	public void do3rdQuitGame(Context context,String quitStr){
		Activity act = (Activity) context;

		VivoUnionSDK.exit(act, new VivoExitCallback() {
			@Override
			public void onExitConfirm() {
                ViewUtil.notifyQuitResult("ok:");
			}

			@Override
			public void onExitCancel() {

                ViewUtil.notifyQuitResult("Cancel:");
			}
		});
	}

	public void do3rdDismissPoupWindow(Context context){
		
	}
	public void do3rdShowPoupWindow(Context context){
		
	}
	public void do3rdDestoryPoupWindow(Context context){
		
	}
	public void do3rdSubmitGameInfo(Context context,String userId, String roleId, String serverId, String exterJson){
		try {
			// exterJson must hold roleLevel, serviceArea, roleName and serviceAreaName; a missing
			// key throws JSONException and skips the report.
			JSONObject jsonObject = new JSONObject(exterJson);
			String roleLeve = jsonObject.getString("roleLevel");
			String serviceArea = jsonObject.getString("serviceArea");
			String roleName = jsonObject.getString("roleName");
			String serviceAreaName = jsonObject.getString("serviceAreaName");
			VivoRoleInfo vivoRoleInfo = new VivoRoleInfo(roleId,roleLeve,roleName,serviceArea,serviceAreaName);
			VivoUnionSDK.reportRoleInfo(vivoRoleInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Sent even when parsing or reporting failed above.
		ViewUtil.notifySubmitRoleInfoResult("ok:extra");
	}

	/**
	 * 后台异步任务,请求服务器校验token
	 * 
	 */
	class CheckTokenAsyncTry extends AsyncTask<Void, Void, String> {

		private List<BasicNameValuePair> param; // 请求参数
		private String URL; // 请求地址

		public CheckTokenAsyncTry(List<BasicNameValuePair> param, String url) {
			this.param = param;
			this.URL = url;
		}

		@Override
		protected String doInBackground(Void... params) {
			String returnCheck = null;
			try {
				// Runs off the UI thread; any exception leaves null, which notify3rdLogin treats
				// as no reply.
				returnCheck = HttpTool.getRequestInfo(URL, param,HttpTool.GET);
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "emsg = " + e.getMessage());
			}
			return returnCheck;
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread, where notify3rdLogin may call ViewUtil.requestLogin.
			notify3rdLogin(result);
		}
	}
	
	/**
	 * Sends the signed order to the server. On an "ok:"-prefixed reply it builds a VivoPayInfo
	 * from the server's amount and order number plus the stored product, then starts SDK payment.
	 */
	class Request3rdPaymentInfoAsyncTry extends AsyncTask<Void, Void, String> {

		private List<BasicNameValuePair> param; // 请求参数
		private String URL; // 请求地址

		public Request3rdPaymentInfoAsyncTry(
				List<BasicNameValuePair> param, String url) {
			this.param = param;
			this.URL = url;
		}

		@Override
		protected String doInBackground(Void... params) {
			String returnCheck = null;
			try {
				// Any exception leaves null, and onPostExecute then returns without paying.
				returnCheck = HttpTool.getRequestInfo(URL, param, HttpTool.GET);
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "emsg = " + e.getMessage());
			}
			return returnCheck;
		}

		@Override
		protected void onPostExecute(String result) {
			Log.e(TAG, "onPostExecute.result = " + result);
			// 请求失败时没有返回结果
			if (result == null) {
				return;
			}
			if (result.split(":")[0].equalsIgnoreCase("ok")
					|| result.split(":")[0] == "ok") {
				// Drops the three-character "ok:" prefix; for example,
				// "ok:{\"orderAmount\":\"600\",...}" leaves the JSON body. "OK:" also passes the
				// case-insensitive check.
				String orderInfo = result.substring(3);
				Log.e(TAG, "orderInfo = " + orderInfo);
				try {
					JSONObject jsonObject = new JSONObject(orderInfo);
					String orderAmount = jsonObject.getString("orderAmount");
					String orderNumber = jsonObject.getString("orderNumber");
					// orderAmount must be an integer string such as "600"; "600.0" throws
					// NumberFormatException, which the JSONException catch does not handle.
					long price = Long.parseLong(orderAmount);
					String productName = product.getTile();
					
					// This map carries the same field values as the VivoPayInfo builder below, and
					// the signature is computed from it, so the two are kept in step.
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("appId",getIapUtils().APP_ID); // 应用id
					params.put("cpOrderNumber",cpOrderNumber); // 订单号
					params.put("extInfo",cpOrderNumber); // cp透传参数
					params.put("notifyUrl", getIapUtils().NOTIFY_URL); // 异步通知地址
					params.put("orderAmount", orderAmount); // 订单金额，单位：分
					params.put("productDesc", product.getDescription()); // 商品描叙

					params.put("productName", productName); // 商品名称
					// 可选
					params.put("balance", product.getDescription()); // 身上余额
					params.put("vip", "vip1"); // vip等级
					params.put("level", "1"); // 游戏角色等级
					params.put("party", "工会"); // 工会
					params.put("roleId", "角色id"); // 角色id
					params.put("roleName", "角色名称"); // 角色名称
					params.put("serverName", "区服信息"); // 所属区服
					// 计算签名
					String signature = VivoSignUtils.getVivoSign(params, "YOUR_VIVO_APP_KEY");

					
					// The amount is the server-returned orderAmount, not the local price, and
					// setExtUid uses the uid stored at login.
					VivoPayInfo vivoPayInfo = new VivoPayInfo.Builder().setAppId(getIapUtils().APP_ID)
							.setCpOrderNo(cpOrderNumber).setExtInfo(cpOrderNumber)
							.setNotifyUrl(getIapUtils().NOTIFY_URL).setOrderAmount(orderAmount)
							.setProductDesc(product.getDescription()).setProductName(productName)
							.setBalance(product.getDescription())
							// 可选
							.setVipLevel("vip1") // 会员等级
							.setRoleLevel("1") // 游戏角色等级
							.setParty("工会") // 所属帮派
							.setRoleId("角色id") // 游戏角色ID
							.setRoleName("角色名称") // 游戏角色名
							.setServerName("区服信息") // 游戏服务器名
							.setVivoSignature(signature)
							.setExtUid(uid).build();

					// Payment starts from ViewUtil.mContext, which must be an Activity.
					Activity act = (Activity)ViewUtil.mContext;
					VivoUnionSDK.payV2(act, vivoPayInfo, mVivoPayCallback);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
	}
	/**
	 * Only reports the outcome to the player with a toast; the order number and message are not
	 * passed on.
	 */
	private VivoPayCallback mVivoPayCallback = new VivoPayCallback() {

		@Override
		public void onVivoPayResult(String orderNo, boolean isPaySuccess,
				String message) {
			if (isPaySuccess) {
				Toast.makeText(ViewUtil.mContext, "支付成功", Toast.LENGTH_SHORT).show();
			} else {

				Toast.makeText(ViewUtil.mContext, "支付失败", Toast.LENGTH_SHORT).show();
			}
		}
		// The second overload only logs the result code and the order info.
		public void onVivoPayResult(int resultCode, OrderResultInfo orderResultInfo) {
			Log.e(TAG, resultCode+","+orderResultInfo.toString());
		}
	};
	/**
	 * Creates IapUtils on first use. Its fields stay null or false until readRawInfo's parse has
	 * run.
	 */
	public IapUtils getIapUtils() {
		if (mIapUtils == null) {
			mIapUtils = new IapUtils();
		}
		return mIapUtils;
	}
	private IapUtils mIapUtils;
	class IapUtils {
		public IapUtils() {
			proArrayList = new ArrayList<ProductBean>();
		}

		public ArrayList<ProductBean> getProductBeanList() {
			return proArrayList;
		}

		/**
		 * Entry point for startup: it stores the context for getGameInfoIndex, then loads the
		 * config, and SDK init follows in onPostExecute.
		 */
		public void readRawInfo(Context context) {
			mContextInit = context;
			new ReadFileAsync(context, null).execute();
		}

		class ReadFileAsync extends AsyncTask<Void, Void, String> {
			private Context context;

			public ReadFileAsync(Context context, String url) {
				this.context = context;
			}

			@Override
			protected String doInBackground(Void... params) {
				InputStreamReader inputReader = null;
				BufferedReader bufReader = null;
				try {
					// Opens the raw resource "config_info", resolved by name through
					// ViewUtil.mContext, as UTF-8. Lines are joined with no separator, which is
					// harmless for JSON.
					inputReader = new InputStreamReader(context
							.getResources().openRawResource(
									ResourceUtil.getResourcesIdByName(
											ViewUtil.mContext, "raw", "config_info")),
							"UTF-8");
					bufReader = new BufferedReader(inputReader);
					String line = "";
					String result = "";
					while ((line = bufReader.readLine()) != null)
						result += line;
					// Parsing happens here on the background thread, so the IapUtils fields are
					// written before onPostExecute starts the SDK.
					parseJsonResult(result);
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "emsg = " + e.getMessage());
				} catch (Throwable e) {
					e.printStackTrace();
					Log.e(TAG, "emsg = " + e.getMessage());
				} finally {
					try {
						if (bufReader != null) {
							bufReader.close();
						}
						if (inputReader != null) {
							inputReader.close();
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
				// Runs on the UI thread whether or not parsing succeeded.
				do3rdSDKInit(context);
			}
		}
		public String CHECKSESSION_URL = null;
		public String BASE_URL = null;
		/**
		 * Joins the lines of the assets file "valnorix_config" with commas and returns the text
		 * after '=' on the first line. For example, "game=3" and "x=y" give "game=3,x=y," which
		 * yields "3". An empty file makes substring(0, -1) throw.
		 */
		private String getGameInfoIndex() {
			String index = null;
			String result = "";
			try {
				InputStreamReader inputReader = new InputStreamReader(
						mContextInit.getAssets().open("valnorix_config"));
				BufferedReader bufReader = new BufferedReader(inputReader);
				String line = "";
				while ((line = bufReader.readLine()) != null)
					result += line + ",";
				bufReader.close();
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "emsg = " + e.getMessage());
			}
			result = result.substring(0, result.length() - 1);
			index = result.split(",")[0].split("=")[1];
			return index;
		}

		/**
		 * Reads the game index before the SDK info because that index selects the entry. Errors in
		 * parse3rdSdkInfo are caught inside it, while platform-info errors propagate to
		 * doInBackground.
		 */
		private void parseJsonResult(String jsonInfo) throws Throwable {
			JSONObject jsonObject = new JSONObject(jsonInfo);

			Log.e(TAG, "data = " + jsonObject.toString());
			String game_index = getGameInfoIndex();
			parse3rdSdkInfo(jsonObject, game_index);
			parsePlatformInfo(jsonObject);
		}

		/**
		 * Takes the entries whose "game" equals game_index; if several match the last one wins,
		 * and if none match the SDK fields stay null. "3rdInfo" is a JSON string and is parsed a
		 * second time.
		 */
		private void parse3rdSdkInfo(JSONObject jsonObject, String game_index) {
			try {
				JSONArray thirdSdkInfoArray = jsonObject.getJSONArray("3rdSDKInfo");
				for (int i = 0; i < thirdSdkInfoArray.length(); i++) {
					JSONObject jsonObject2 = thirdSdkInfoArray.getJSONObject(i);
					String game = jsonObject2.getString("game");
					if (game.equals(game_index) || game == game_index) {
						JSONObject thirdSdkInfo = new JSONObject(jsonObject2.getString("3rdInfo"));
						APP_ID = thirdSdkInfo.getString("APP_ID");
						CP_ID = thirdSdkInfo.getString("CP_ID");
						CP_KEY = thirdSdkInfo.getString("CP_KEY");
						NOTIFY_URL = thirdSdkInfo.getString("NOTIFY_URL");
						GAME_NAME = thirdSdkInfo.getString("GAME_NAME");
						COMPANY_NAME = thirdSdkInfo.getString("COMPANY_NAME");
						CURRENCY = thirdSdkInfo.getString("CURRENCY");
						// CURRENCY is assigned above this line because every parsed product copies
						// it.
						proArrayList = parseProductsInfo(jsonObject2);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Log.e(TAG, "emsg = " + e.getMessage());
			}
		}

		/**
		 * A missing key or a wrong type throws JSONException up through parseJsonResult.
		 */
		private void parsePlatformInfo(JSONObject jsonObject)
				throws JSONException {
			JSONObject platformInfo = jsonObject.getJSONObject("platformInfo");
			this.BASE_URL = platformInfo.getString("BASE_URL");
			this.CHECKSESSION_URL = platformInfo.getString("CHECKSESSION_URL");
			this.IS_SCREEN_ORIENTATION = platformInfo
					.getBoolean("IS_SCREEN_ORIENTATION");
			this.IS_DEBUG_MODE = platformInfo.getBoolean("IS_DEBUG_MODE");
		}

		/**
		 * Each array element must be keyed by its 1-based position, so element 0 holds "product1"
		 * and element 1 holds "product2". A mismatch throws and that entry's products are not
		 * replaced.
		 */
		private ArrayList<ProductBean> parseProductsInfo(JSONObject jsonObject)
				throws JSONException {
			JSONArray productsArray = jsonObject.getJSONArray("products");
			ArrayList<ProductBean> products = new ArrayList<ProductBean>();
			for (int i = 0; i < productsArray.length(); i++) {
				JSONObject object = productsArray.getJSONObject(i);
				String numStr = "product" + (i + 1);
				JSONObject object2 = object.getJSONObject(numStr);
				String productid = object2.getString("productid");
				String des = object2.getString("des");
				String title = object2.getString("title");
				String price = object2.getString("price");
				String amount = object2.getString("amount");
				String gold = object2.getString("gold");
				ProductBean productBean = new ProductBean();
				productBean.setTile(title);
				productBean.setDescription(des);
				productBean.setPrice(price);
				productBean.setPrice_amount_micros(amount);
				productBean.setProductId(productid);
				productBean.setGold(gold);
				productBean.setPrice_currency_code(CURRENCY);
				products.add(productBean);
			}
			return products;
		}

		public String getSDK_PLATFORM() {
			return SDK_PLATFORM;
		}

		public boolean getScreenOrientation() {
			return IS_SCREEN_ORIENTATION;
		}

		public String TAG = "IapUtils";
		public String CHANNEL_CODE = "";
		/**
		 * Sent as the "platform" parameter and included in the payment signature.
		 */
		public String SDK_PLATFORM = "vivo";
		public int SCREEN_ORIENTATION = 4;
		private boolean IS_SCREEN_ORIENTATION;
		public boolean IS_DEBUG_MODE;
		public String NOTIFY_URL = null;
		public String GAME_NAME = null;
		public String APP_ID = null;
		public String CP_ID = null;
		public String CP_KEY = null;
		private String CURRENCY = null;
		public String COMPANY_NAME = null;
		public String APP_SECRET = null;
		ArrayList<ProductBean> proArrayList = null;
	}

	/**
	 * These lifecycle hooks have empty bodies, so calling them has no effect.
	 */
	public void onStart(Context context) {
		
	}

	public void onResume(Context context) {
		
	}

	public void onPause(Context context) {
		
	}

	public void onStop(Context context) {
		
	}

	public void onDestroy(Context context) {
		
	}

}
