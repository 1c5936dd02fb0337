/*
 * Runs the in-app purchase flow for a game: it gets an order id from the game server, records the
 * purchase there, then hands off to a third-party payment SDK. initIapData reads the player ids
 * and any saved unsent purchase record, then queues MSG_BASE so the subclass's preparePay starts a
 * purchase through pay(). pay either resends the saved record or calls getOrderId, which makes two
 * POSTs on a worker thread. Every result comes back to the UI thread as a message code on handler.
 * orderId, fail_order and the shared preferences hold state across these steps, and the saved
 * record is what lets a purchase survive a network failure.
 */
package com.valnorix.sdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 支付基类：主要是处理支付接口的一些基本方法
 */
public abstract class PaymentBaseActivity extends Activity {
	/**
	 * Sent as the platform parameter and mixed into every signature this class computes.
	 */
	private static final String PLATFORM=ViewUtil.SDK_PLATFORM;

	/** 签名密钥 **/
	private static final String SIGN_KEY = "YOUR_SIGN_KEY";
	
	/**
	 * Passed on to the third-party payment call and to ViewUtil.onActivityResult.
	 */
	protected Context mContext;

	/** 道具列表 **/
	protected ArrayList<ProductBean> proArrayList = null;

	/**
	 * When m_productBean is null, the handler uses this id to find the product to pay for.
	 * getOrderId(ProductBean) also writes it into the saved record's product field.
	 */
	protected String sku;
	/** 订单号 **/
	protected String orderId;

	/**
	 * Log tag used by complain.
	 */
	protected String TAG = "PaymentFatherActivity";

	/** 发送消息机制 **/
	protected final int MSG_BASE = 0;
	/**
	 * Worker threads post these codes to handler, and handleMessage turns each one into UI work on
	 * the main thread.
	 */
	protected final int MSG_NETWORK_NOT_GOOD = 1;
	protected final int MSG_SDK_GETORDERID_FAILED = 2;
	protected final int MSG_SDK_GETORDERID_OK = 3;
	protected final int MSG_SDK_PAYOK = 4;
	protected final int MSG_COMMIT_FAIL_ORDER = 5;
	protected final int MSG_CHECK_SERVICE_AVAILABILITY = 6;
	protected final int MSG_NOTIFY_GAME = 6;

	/**
	 * Filled from Intent extras by initIapData. They go into both server requests and both
	 * signatures.
	 */
	protected String userid;
	protected String roleid;
	protected String serverid;
	protected String remark;
	
	protected String extraData;
	/** 发送给第三方支付和游戏支付结果通知的额外参数 **/
	protected String payExtraData;
	/**
	 * When set, MSG_SDK_GETORDERID_OK pays for this product directly and skips the search by sku.
	 */
	protected ProductBean m_productBean;
	
	/** 提交支付结果时网络异常，保存的未提交订单信息 **/
	protected String fail_order;

	/**
	 * Created without a Looper argument, so it binds to the looper of the thread that builds the
	 * activity. Toasts, dialogs and finishActivity therefore run there even though the requests
	 * run on worker threads.
	 */
	protected Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Queued once by initIapData, after the product list and view are ready.
			case MSG_BASE:
				preparePay();
				break;
			case MSG_NETWORK_NOT_GOOD:
				// Any IOException on a worker thread ends up here, and the screen closes.
				Toast.makeText(
						ViewUtil.mContext,
						ResourceUtil.getResourcesIdByName(ViewUtil.mContext,
								"string", "network_not_good"),
						Toast.LENGTH_LONG).show();
				finishActivity();
				break;
			case MSG_SDK_GETORDERID_FAILED:
				Toast.makeText(
						ViewUtil.mContext,
						ResourceUtil.getResourcesIdByName(ViewUtil.mContext,
								"string", "getorderid_fail"),
						Toast.LENGTH_LONG).show();
				finishActivity();
				break;
			case MSG_SDK_GETORDERID_OK:
				// Reached only after the order id is stored and the purchase record has been
				// posted without an IOException.
				if (m_productBean != null) {
					String title = m_productBean.getTile();
					do3rdPayment(title, m_productBean);
				} else {
					// Every product whose id equals sku starts a third-party payment. If none
					// match, nothing happens and the screen stays open.
					for (int i = 0; i < proArrayList.size(); i++) {
						ProductBean productBean = proArrayList.get(i);
						if (sku.equals(productBean.getProductId())) {
							String title = productBean.getTile();
							do3rdPayment(title, productBean);
						}
					}
				}
				break;
			case MSG_SDK_PAYOK:
				// Expects a reply string whose text before the first colon is "ok".
				String ret = (String) msg.obj;
				if (ret.split(":")[0].equals("ok")) {
					Log.i("info", "4  orderId:   " + orderId);
					/** 调用game通知方法 **/
					ViewUtil.notifybillingResult(orderId + ":" + payExtraData);
					finishActivity();
					// The success dialog is built on ViewUtil.mContext (see showMessage), not on
					// this activity, which finishActivity has just asked to close.
					showMessage(
							getResources()
									.getString(
											ResourceUtil.getResourcesIdByName(
													ViewUtil.mContext,
													"string",
													"prompt")),
							getResources().getString(
									ResourceUtil.getResourcesIdByName(ViewUtil.mContext,
											"string", "pay_ok")));
				} else {
					Toast.makeText(
							ViewUtil.mContext,
							ResourceUtil.getResourcesIdByName(ViewUtil.mContext,
									"string", "submit_fail"),
							Toast.LENGTH_LONG).show();
					finishActivity();
				}
				break;
			case MSG_COMMIT_FAIL_ORDER:
				// The stored record is cleared before the reply is checked, so a rejected resend
				// is not tried again. The fail_order field itself keeps its old value until
				// initIapData reads the preferences again.
				ViewUtil.sp.edit().putString("fail_order", "").commit();
				String ret1 = (String) msg.obj;
				// On success the screen closes. On failure only a toast is shown and the screen
				// stays open.
				if (ret1.split(":")[0].equals("ok")) {
					Toast.makeText(
							ViewUtil.mContext,
							ResourceUtil.getResourcesIdByName(ViewUtil.mContext,
									"string", "recover_ok"),
							Toast.LENGTH_SHORT).show();
					finishActivity();
				} else {
					Toast.makeText(
							ViewUtil.mContext,
							ResourceUtil.getResourcesIdByName(ViewUtil.mContext,
									"string", "submit_fail"),
							Toast.LENGTH_LONG).show();
				}
				break;
			case MSG_NOTIFY_GAME:
				// Posted by getOrderId when the server accepts the purchase record, ahead of
				// MSG_SDK_GETORDERID_OK.
				ViewUtil.notifybillingResult(orderId + ":" + payExtraData);
				break;
			}
		}
	};

	/** 初始化游戏数据 **/
	protected void initIapData() {
		// Missing extras come back as null, and a null joined into a signature string becomes the
		// text "null".
		userid = getIntent().getStringExtra("userid");
		roleid = getIntent().getStringExtra("roleid");
		serverid = getIntent().getStringExtra("serverid");
		remark = getIntent().getStringExtra("remark");
		// The preferences are opened once and shared through ViewUtil.sp; getOrderId and the
		// handler write to them later.
		if (ViewUtil.sp == null) {
			ViewUtil.sp = PreferenceManager.getDefaultSharedPreferences(this);
		}
		// An empty string means no unsent record is waiting. pay() tests for exactly that value.
		fail_order = ViewUtil.sp.getString("fail_order", "");
		Log.i("info", "fail_order:    " + fail_order);
		// setFinishOnTouchOutside exists only from API level 11, hence the version check.
		if (Integer.parseInt(Build.VERSION.SDK) >= 11) {
			setFinishOnTouchOutside(false);
		}
		// The product list and view must be ready before MSG_BASE is queued, because preparePay
		// runs on a later pass of the message loop.
		proArrayList = getProductBeanList();
		initView();
		handler.sendEmptyMessage(MSG_BASE);
	}

	/** 获取道具列表 **/
	protected ArrayList<ProductBean> getProductBeanList() {
		return ViewUtil.mDo3rdSdkMatter.getIapUtils().getProductBeanList();
	}

	/** 初始化界面 **/
	abstract void initView();

	/** 清楚数据 **/
	abstract void initViewData();

	/** 准备支付 **/
	abstract void preparePay();

	/** 关闭界面 **/
	abstract void finishActivity();

	/** 支付失败 **/
	protected void complain(String message) {
		// For example, complain("Purchase") shows a dialog reading "Error: Purchase error has
		// occurred".
		message += " error has occurred";
		Log.i(TAG, message);
		alert("Error: " + message);
	}

	/** 显示提示Dialog **/
	protected void alert(String message) {
		// Built on this activity, with a single OK button that only dismisses it.
		AlertDialog.Builder bld = new AlertDialog.Builder(this);
		bld.setMessage(message);
		bld.setNeutralButton("OK", null);
		bld.create().show();
	}

	/** 有未提交订单时先补交，否则获取订单号 **/
	protected void pay(final String productId) {
		// A saved record takes priority: it is resent, and productId is not used on this path.
		if (!"".equals(fail_order)) {
			// The record has thirteen fields split by "*": userid, roleid, gameid, serverid,
			// orderId, productId, description, price, amount, currency, gold, timestamp, orderId.
			// So split[4] and split[12] both hold the order id.
			final String[] split = fail_order.split("\\*");
			Toast.makeText(
					ViewUtil.mContext,
					ResourceUtil.getResourcesIdByName(ViewUtil.mContext, "string",
							"recover_order"), Toast.LENGTH_SHORT)
					.show();
			final List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("timestamp", ConstantUtil
					.getTimestamp()));
			params.add(new BasicNameValuePair("userid", split[0]));
			params.add(new BasicNameValuePair("roleid", split[1]));
			params.add(new BasicNameValuePair("gameid", split[2]));
			params.add(new BasicNameValuePair("serverid", split[3]));
			params.add(new BasicNameValuePair("platform", PLATFORM));
                
			// This default goes only into the orderId field. The request below takes the order id
			// from split[4].
			if (orderId == null || "".equals(orderId)) {
				orderId = "-1";
			}
			params.add(new BasicNameValuePair("orderid", split[4]));
			params.add(new BasicNameValuePair("productid", split[5]));
			params.add(new BasicNameValuePair("description", split[6]));
			params.add(new BasicNameValuePair("price", split[7]));
			params.add(new BasicNameValuePair("amount", split[8]));
			params.add(new BasicNameValuePair("currency", split[9]));
			params.add(new BasicNameValuePair("gold", split[10]));
			// split[11] holds the stored timestamp but is never sent. paytime is taken fresh
			// instead.
			params.add(new BasicNameValuePair("callback", split[12]));
			params.add(new BasicNameValuePair("paytime", ConstantUtil
					.getTimestamp()));
			params.add(new BasicNameValuePair("sdktitle", ConstantUtil
					.getSdktitle(ViewUtil.mContext)));
			params.add(new BasicNameValuePair("sdkversion", ConstantUtil
					.getSdkversion(ViewUtil.mContext)));
			// The MD5 input is timestamp, userid, roleid, gameid, serverid, platform, order id,
			// product id, amount, currency, gold and timestamp again, then the key, all joined
			// with no separators.
			params.add(new BasicNameValuePair("sign", MD5
					.encryption(ConstantUtil.getTimestamp() + split[0]
							+ split[1] + split[2] + split[3] + PLATFORM
							+ split[4] + split[5] + split[8] + split[9]
							+ split[10] + ConstantUtil.getTimestamp()
							+ SIGN_KEY)));

			// The request blocks, so it runs off the main thread. Its reply, or a network error,
			// comes back through handler.
			new Thread() {
				public void run() {
					try {
						String payOkUrl = ViewUtil.mDo3rdSdkMatter.getIapUtils().BASE_URL
								+ HttpTool.PAYOK_URL;

						String response = HttpTool.getRequestInfo(payOkUrl,
								params, HttpTool.POST);
						Message message = handler.obtainMessage();
						message.what = MSG_COMMIT_FAIL_ORDER;
						message.obj = response;
						handler.sendMessage(message);
					} catch (IOException e) {
						// 网络请求异常
						handler.sendEmptyMessage(MSG_NETWORK_NOT_GOOD);
					}
				};
			}.start();
		} else {
			// With no saved record, a fresh order is started.
			getOrderId(productId);
		}
	}

	/** 处理订单 **/
	protected void getOrderId(final String productId) {
		// First request: asks the server for an order id for this player.
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("timestamp", ConstantUtil
				.getTimestamp()));
		params.add(new BasicNameValuePair("userid", userid));
		params.add(new BasicNameValuePair("roleid", roleid));
		params.add(new BasicNameValuePair("gameid", ViewUtil.mGameid));
		params.add(new BasicNameValuePair("serverid", serverid));
		params.add(new BasicNameValuePair("remark", remark));
		params.add(new BasicNameValuePair("platform", PLATFORM));
		params.add(new BasicNameValuePair("sdktitle", ConstantUtil
				.getSdktitle(ViewUtil.mContext)));
		params.add(new BasicNameValuePair("sdkversion", ConstantUtil
				.getSdkversion(ViewUtil.mContext)));
		// The signature covers timestamp, userid, roleid, gameid, serverid, remark and platform,
		// then the key, joined with no separators.
		params.add(new BasicNameValuePair("sign", MD5.encryption(ConstantUtil
				.getTimestamp()
				+ userid
				+ roleid
				+ ViewUtil.mGameid
				+ serverid + remark + PLATFORM + SIGN_KEY)));

		new Thread() {
			public void run() {
				try {
					String getOrderIdUrl = ViewUtil.mDo3rdSdkMatter.getIapUtils().BASE_URL
							+ HttpTool.GETORDERID_URL;

					String response = HttpTool.getRequestInfo(getOrderIdUrl,
							params, HttpTool.POST);
					Message message = handler.obtainMessage();
					// For a reply "ok:123", orderId becomes "123". A reply starting with "fail"
					// reports failure, and any other prefix posts no message at all.
					if (response.split(":")[0].equals("ok")) {
						// orderId is written on this worker thread and read later by the handler
						// on the main thread.
						orderId = response.split(":")[1];
						StringBuilder builder = new StringBuilder();
						// Starts the thirteen-field record in the layout that pay() parses when it
						// resends.
						builder.append(userid + "*" + roleid
								+ "*" + ViewUtil.mGameid
								+ "*" + serverid + "*"
								+ orderId + "*" + productId + "*");
						// One timestamp is used for paytime, the signature and the record, so all
						// three match.
						String timestamp = ConstantUtil.getTimestamp();
						// Only a product whose id equals productId is recorded and sent. With no
						// match, the screen gets no message.
						for (int i = 0; i < proArrayList.size(); i++) {
							ProductBean productBean = proArrayList.get(i);
							if (productId.equals(productBean.getProductId())) {
								builder.append(productBean.getDescription()
										+ "*"
										+ productBean.getPrice()
										+ "*"
										+ productBean.getPrice_amount_micros()
										+ "*"
										+ productBean
												.getPrice_currency_code()
										+ "*" + productBean.getGold());
								final List<NameValuePair> m_params = new ArrayList<NameValuePair>();
								m_params.add(new BasicNameValuePair(
										"timestamp", ConstantUtil
												.getTimestamp()));
								m_params.add(new BasicNameValuePair("userid",
										userid));
								m_params.add(new BasicNameValuePair("roleid",
										roleid));
								m_params.add(new BasicNameValuePair("gameid",
										ViewUtil.mGameid));
								m_params.add(new BasicNameValuePair(
										"serverid", serverid));
								m_params.add(new BasicNameValuePair(
										"platform", PLATFORM));
								m_params.add(new BasicNameValuePair("orderid",
										orderId));
								m_params.add(new BasicNameValuePair(
										"productid", productBean
												.getProductId()));
								m_params.add(new BasicNameValuePair(
										"description", productBean
												.getDescription()));
								m_params.add(new BasicNameValuePair("price",
										productBean.getPrice()));
								m_params.add(new BasicNameValuePair("amount",
										productBean
												.getPrice_amount_micros()));
								m_params.add(new BasicNameValuePair(
										"currency", productBean
												.getPrice_currency_code()));
								m_params.add(new BasicNameValuePair("gold",
										productBean.getGold()));
								m_params.add(new BasicNameValuePair(
										"callback", orderId));
								m_params.add(new BasicNameValuePair("paytime",
										timestamp));
								m_params.add(new BasicNameValuePair("sdktitle",
										ConstantUtil.getSdktitle(ViewUtil.mContext)));
								m_params
										.add(new BasicNameValuePair(
												"sdkversion",
												ConstantUtil
														.getSdkversion(ViewUtil.mContext)));
								// Same field order as the resend signature in pay(), with this
								// request's own values.
								m_params.add(new BasicNameValuePair(
										"sign",
										MD5
												.encryption(timestamp
														+ userid
														+ roleid
														+ ViewUtil.mGameid
														+ serverid
														+ PLATFORM
														+ orderId
														+ productBean
																.getProductId()
														+ productBean
																.getPrice_amount_micros()
														+ productBean
																.getPrice_currency_code()
														+ productBean
																.getGold()
														+ timestamp
														+ SIGN_KEY)));
								
								// Adds fields 11 and 12, giving the full thirteen-field record.
								builder.append("*"+timestamp + "*"
										+ orderId);
								Log.i("info", "extraData:    "+builder.toString());
								try {
									// Second request, made on this same worker thread: records the
									// purchase before the third-party payment begins.
									String payResult = HttpTool.getRequestInfo(
											ViewUtil.mDo3rdSdkMatter.getIapUtils().BASE_URL
													+ HttpTool.PAYOK_URL,
											m_params, HttpTool.POST);
									Log.i("info", "pay ok payResult:   "+payResult);
									// The game is notified only when the server replies "ok". This
									// message is queued before MSG_SDK_GETORDERID_OK, so it is
									// handled first.
									if ("ok".equals(payResult
											.split(":")[0])) {
										// 通知游戏支付结果
										handler
												.sendEmptyMessage(MSG_NOTIFY_GAME);
									}
									// Sent whatever payResult says, as long as the request did not
									// throw.
									message.what = MSG_SDK_GETORDERID_OK;
									message.obj = productId;
									handler.sendMessage(message);
								} catch (IOException e) {
									// 网络请求异常
									ViewUtil.sp.edit().putString("fail_order",
											builder.toString()).commit();
									// The record saved just above is resent by the next pay()
									// call, once initIapData has reloaded it.
									handler
											.sendEmptyMessage(MSG_NETWORK_NOT_GOOD);
								}
							}
						}
					} else if (response.split(":")[0].equals("fail")) {
						// Server refused to create an order.
						handler.sendEmptyMessage(MSG_SDK_GETORDERID_FAILED);
					}
				} catch (IOException e) {
					// 网络请求异常
					handler.sendEmptyMessage(MSG_NETWORK_NOT_GOOD);
				}
			};
		}.start();
	}
	/**发起支付**/
	protected void pay(final ProductBean productBean) {
		// Same resend logic as pay(String); only the follow-up call differs.
		if (!"".equals(fail_order)) {
			final String[] split = fail_order.split("\\*");
			Toast.makeText(
					ViewUtil.mContext,
					ResourceUtil.getResourcesIdByName(ViewUtil.mContext, "string",
							"recover_order"), Toast.LENGTH_SHORT)
					.show();
			final List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("timestamp", ConstantUtil
					.getTimestamp()));
			params.add(new BasicNameValuePair("userid", split[0]));
			params.add(new BasicNameValuePair("roleid", split[1]));
			params.add(new BasicNameValuePair("gameid", split[2]));
			params.add(new BasicNameValuePair("serverid", split[3]));
			params.add(new BasicNameValuePair("platform", PLATFORM));
                
			if (orderId == null || "".equals(orderId)) {
				orderId = "-1";
			}
			params.add(new BasicNameValuePair("orderid", split[4]));
			params.add(new BasicNameValuePair("productid", split[5]));
			params.add(new BasicNameValuePair("description", split[6]));
			params.add(new BasicNameValuePair("price", split[7]));
			params.add(new BasicNameValuePair("amount", split[8]));
			params.add(new BasicNameValuePair("currency", split[9]));
			params.add(new BasicNameValuePair("gold", split[10]));
			params.add(new BasicNameValuePair("callback", split[12]));
			params.add(new BasicNameValuePair("paytime", ConstantUtil
					.getTimestamp()));
			params.add(new BasicNameValuePair("sdktitle", ConstantUtil
					.getSdktitle(ViewUtil.mContext)));
			params.add(new BasicNameValuePair("sdkversion", ConstantUtil
					.getSdkversion(ViewUtil.mContext)));
			params.add(new BasicNameValuePair("sign", MD5
					.encryption(ConstantUtil.getTimestamp() + split[0]
							+ split[1] + split[2] + split[3] + PLATFORM
							+ split[4] + split[5] + split[8] + split[9]
							+ split[10] + ConstantUtil.getTimestamp()
							+ SIGN_KEY)));

			new Thread() {
				public void run() {
					try {
						String payOkUrl = ViewUtil.mDo3rdSdkMatter.getIapUtils().BASE_URL
								+ HttpTool.PAYOK_URL;

						String response = HttpTool.getRequestInfo(payOkUrl,
								params, HttpTool.POST);
						Message message = handler.obtainMessage();
						message.what = MSG_COMMIT_FAIL_ORDER;
						message.obj = response;
						handler.sendMessage(message);
					} catch (IOException e) {
						// 网络请求异常
						handler.sendEmptyMessage(MSG_NETWORK_NOT_GOOD);
					}
				};
			}.start();
		} else {
			// With no saved record, a fresh order is started for this product.
			getOrderId(productBean);
		}
	}

	/**
	 * Same two-step flow as getOrderId(String), but for a known product, so there is no search of
	 * proArrayList.
	 */
	protected void getOrderId(final ProductBean productBean) {
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("timestamp", ConstantUtil
				.getTimestamp()));
		params.add(new BasicNameValuePair("userid", userid));
		params.add(new BasicNameValuePair("roleid", roleid));
		params.add(new BasicNameValuePair("gameid", ViewUtil.mGameid));
		params.add(new BasicNameValuePair("serverid", serverid));
		params.add(new BasicNameValuePair("remark", remark));
		params.add(new BasicNameValuePair("platform", PLATFORM));
		params.add(new BasicNameValuePair("sdktitle", ConstantUtil
				.getSdktitle(ViewUtil.mContext)));
		params.add(new BasicNameValuePair("sdkversion", ConstantUtil
				.getSdkversion(ViewUtil.mContext)));
		params.add(new BasicNameValuePair("sign", MD5.encryption(ConstantUtil
				.getTimestamp()
				+ userid
				+ roleid
				+ ViewUtil.mGameid
				+ serverid + remark + PLATFORM + SIGN_KEY)));

		new Thread() {
			public void run() {
				try {
					String getOrderIdUrl = ViewUtil.mDo3rdSdkMatter.getIapUtils().BASE_URL
							+ HttpTool.GETORDERID_URL;
					String response = HttpTool.getRequestInfo(getOrderIdUrl,
							params, HttpTool.POST);
					Message message = handler.obtainMessage();
					if (response.split(":")[0].equals("ok")) {
						orderId = response.split(":")[1];
						StringBuilder builder = new StringBuilder();
						// The record's product field comes from sku, while the request's productid
						// comes from productBean.
						builder.append(userid + "*" + roleid
								+ "*" + ViewUtil.mGameid
								+ "*" + serverid + "*"
								+ orderId + "*" + sku + "*");
						String timestamp = ConstantUtil.getTimestamp();
						builder.append(productBean.getDescription()
								+ "*"
								+ productBean.getPrice()
								+ "*"
								+ productBean.getPrice_amount_micros()
								+ "*"
								+ productBean.getPrice_currency_code()
								+ "*" + productBean.getGold());
						final List<NameValuePair> m_params = new ArrayList<NameValuePair>();
						m_params.add(new BasicNameValuePair("timestamp",
								ConstantUtil.getTimestamp()));
						m_params.add(new BasicNameValuePair("userid", userid));
						m_params.add(new BasicNameValuePair("roleid", roleid));
						m_params.add(new BasicNameValuePair("gameid",
								ViewUtil.mGameid));
						m_params
								.add(new BasicNameValuePair("serverid", serverid));
						m_params.add(new BasicNameValuePair("platform",
								PLATFORM));
						m_params
								.add(new BasicNameValuePair("orderid", orderId));
						m_params.add(new BasicNameValuePair("productid",
								productBean.getProductId()));
						m_params.add(new BasicNameValuePair("description",
								productBean.getDescription()));
						m_params.add(new BasicNameValuePair("price",
								productBean.getPrice()));
						m_params.add(new BasicNameValuePair("amount",
								productBean.getPrice_amount_micros()));
						m_params.add(new BasicNameValuePair("currency",
								productBean.getPrice_currency_code()));
						m_params.add(new BasicNameValuePair("gold",
								productBean.getGold()));
						m_params.add(new BasicNameValuePair("callback", orderId));
						m_params
								.add(new BasicNameValuePair("paytime", timestamp));
						m_params.add(new BasicNameValuePair("sdktitle",
								ConstantUtil.getSdktitle(ViewUtil.mContext)));
						m_params.add(new BasicNameValuePair("sdkversion",
								ConstantUtil.getSdkversion(ViewUtil.mContext)));
						m_params.add(new BasicNameValuePair("sign", MD5
								.encryption(timestamp + userid + roleid
										+ ViewUtil.mGameid + serverid+ PLATFORM
										+ orderId + productBean.getProductId()
										+ productBean.getPrice_amount_micros()
										+ productBean.getPrice_currency_code()
										+ productBean.getGold() + timestamp
										+ SIGN_KEY)));
						builder.append("*"+timestamp + "*" + orderId);
						Log.i("info","extraData:    "+builder.toString());
						try {
							String payResult = HttpTool.getRequestInfo(
									ViewUtil.mDo3rdSdkMatter.getIapUtils().BASE_URL
											+ HttpTool.PAYOK_URL, m_params,
									HttpTool.POST);
							Log.i("info", "pay ok payResult:   "+payResult);
							if ("ok".equals(payResult
									.split(":")[0])) {
								// 通知游戏支付结果
								handler.sendEmptyMessage(MSG_NOTIFY_GAME);
							}
							message.what = MSG_SDK_GETORDERID_OK;
							// The handler ignores obj; it uses m_productBean, or searches by sku.
							message.obj = sku;
							handler.sendMessage(message);
						} catch (IOException e) {
							// 网络请求异常
							ViewUtil.sp.edit().putString("fail_order",
									builder.toString()).commit();
							handler.sendEmptyMessage(MSG_NETWORK_NOT_GOOD);
						}
					} else if (response.split(":")[0].equals("fail")) {
						// error
						handler.sendEmptyMessage(MSG_SDK_GETORDERID_FAILED);
					}
				} catch (IOException e) {
					// 网络请求异常
					handler.sendEmptyMessage(MSG_NETWORK_NOT_GOOD);
				}
			};
		}.start();
	}

	/**显示消息提醒**/
	protected void showMessage(String title, String info) {
		// Built on ViewUtil.mContext with a single button that only dismisses it.
		new AlertDialog.Builder(ViewUtil.mContext)
				.setTitle(title)
				.setMessage(info)
				.setPositiveButton(
						getResources().getString(
								ResourceUtil.getResourcesIdByName(this, "string", "sure")),
						null).show();
	}
	
	/** 调用对应的第三方方法的支付方式 **/
	protected void do3rdPayment(String title, ProductBean productBean) {
		// Closes this screen first, then hands orderId and payExtraData to the third-party SDK.
		finish();
		ViewUtil.mDo3rdSdkMatter.do3rdPayment(mContext, roleid, serverid, orderId,
				productBean, payExtraData);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // Results from activities started by the third-party SDK are passed on to ViewUtil.
	    ViewUtil.onActivityResult(mContext, requestCode, resultCode, data);
	}
}
