/*
 * Runs an in-app purchase screen: it registers an order with a backend, reports the purchase, then
 * hands off to a third-party payment SDK. initIapData reads the player's ids from the launching
 * intent, loads the product list, lets the subclass build its view, and posts MSG_BASE so that the
 * subclass's preparePay runs on the UI thread. A pay overload either resubmits a stored
 * '*'-separated record of an earlier report that hit a network error, or calls getOrderId, which
 * fetches an order id and reports the order on a worker thread. Worker threads never touch views;
 * they post message codes to handler, which shows toasts, notifies the game, and either finishes
 * or continues to do3rdPayment.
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

import org.apache.http.message.BasicNameValuePair;

/**
 * Subclasses supply initView, initViewData, finishActivity and preparePay; preparePay runs once
 * for each initIapData call, through the MSG_BASE message.
 */
public abstract class PaymentBaseActivity extends Activity {
	/**
	 * Products for sale, loaded in initIapData from the third-party SDK's IAP utilities; the sku
	 * paths and MSG_SDK_GETORDERID_OK look products up here by id, so it must be filled before a
	 * purchase starts.
	 */
	protected ArrayList<ProductBean> proArrayList = null;
	/**
	 * Player ids read from intent extras in initIapData; any of them is null if its extra is
	 * absent, and they are concatenated unchanged into request parameters and signatures.
	 */
	protected String userid;
	protected String roleid;
	protected String serverid;
	protected String remark;

	/**
	 * Platform code sent with every request and included in every signature.
	 */
	private static final String PLATFORM = ViewUtil.SDK_PLATFORM;

	protected String TAG = "PaymentFatherActivity";
	/**
	 * Assigned on a worker thread from the "ok:<id>" order response, then read on the UI thread by
	 * handler and do3rdPayment.
	 */
	protected String orderId;
	protected String sku;
	/**
	 * In-memory copy of the stored record. Fields by index: 0 userid, 1 roleid, 2 gameid, 3
	 * serverid, 4 orderId, 5 product id, 6 description, 7 price, 8 amount, 9 currency, 10 gold, 11
	 * paytime, 12 orderId again. Empty means nothing is pending, and any value containing '*'
	 * would shift these indices.
	 */
	protected String fail_order;
	protected String extraData;
	/**
	 * Passed to the third-party SDK and appended after "orderId:" when the game is notified of the
	 * billing result.
	 */
	protected String payExtraData;
	/**
	 * When non-null, MSG_SDK_GETORDERID_OK pays for this product directly instead of searching
	 * proArrayList by sku.
	 */
	protected ProductBean m_productBean;

	/**
	 * Codes posted to handler by worker threads. MSG_CHECK_SERVICE_AVAILABILITY and
	 * MSG_NOTIFY_GAME share the value 6, so a message with either code lands in the
	 * MSG_NOTIFY_GAME case.
	 */
	protected final int MSG_BASE = 0;
	protected final int MSG_NETWORK_NOT_GOOD = 1;
	protected final int MSG_SDK_GETORDERID_FAILED = 2;
	protected final int MSG_SDK_GETORDERID_OK = 3;
	protected final int MSG_SDK_PAYOK = 4;
	protected final int MSG_COMMIT_FAIL_ORDER = 5;
	protected final int MSG_CHECK_SERVICE_AVAILABILITY = 6;
	protected final int MSG_NOTIFY_GAME = 6;

	protected Context mContext;

	protected void initIapData() {
		userid = getIntent().getStringExtra("userid");
		roleid = getIntent().getStringExtra("roleid");
		serverid = getIntent().getStringExtra("serverid");
		remark = getIntent().getStringExtra("remark");
		// ViewUtil.sp is a shared static; it is created here only if no earlier screen has already
		// set it.
		if (null == ViewUtil.sp) {
			ViewUtil.sp = PreferenceManager
					.getDefaultSharedPreferences(PaymentBaseActivity.this);
		}
		// '*'-separated record of an order whose submission failed and must be resubmitted
		fail_order = ViewUtil.sp.getString("fail_order", "");

		Log.i("info", "fail_order:    " + fail_order);
		// Build.VERSION.SDK is the API level as a string, and setFinishOnTouchOutside exists only
		// from API 11, so older devices skip the call; on newer ones, a tap outside the window
		// does not close the screen.
		if (Integer.parseInt(Build.VERSION.SDK) >= 11) {
			setFinishOnTouchOutside(false);
		}
		// Loaded before initView so the subclass can build its view from the products.
		proArrayList = getProductBeanList();
		initView();
		// Posting instead of calling preparePay directly queues it on the UI thread, so it runs
		// after the current lifecycle callback returns.
		handler.sendEmptyMessage(MSG_BASE);
	}

	protected ArrayList<ProductBean> getProductBeanList() {
		return ViewUtil.mDo3rdSdkMatter.getIapUtils().getProductBeanList();
	}

	abstract void initView();

	abstract void initViewData();

	abstract void finishActivity();

	/**
	 * Wraps the message as "<message> error has occurred", logs it under TAG and shows it in a
	 * dialog.
	 */
	protected void complain(String message) {
		String errorMessage = message + " error has occurred";
		Log.i(TAG, errorMessage);
		alert("Error: " + errorMessage);
	}

	/**
	 * The OK button has no listener, so pressing it only dismisses the dialog.
	 */
	protected void alert(String message) {
		AlertDialog.Builder bld = new AlertDialog.Builder(this);
		bld.setMessage(message);
		bld.setNeutralButton("OK", null);
		bld.create().show();
	}

	abstract void preparePay();

	/**
	 * If a failed report is stored, that record is resubmitted and productId is ignored for this
	 * call; the screen finishes if the server accepts the record. Only with no record pending does
	 * a new order start.
	 */
	protected void pay(final String productId) {
		if (!"".equals(fail_order)) {
			// split takes a regex, so '*' is escaped; "a*b*c" gives ["a","b","c"]. The record must
			// have at least 13 fields, or the index reads below throw.
			final String[] failOrderFields = fail_order.split("\\*");
			Toast.makeText(ViewUtil.mContext,
					ResourceUtil.getResourcesIdByName(ViewUtil.mContext,
							"string", "recover_order"), Toast.LENGTH_SHORT).show();
			final List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("timestamp",
					ConstantUtil.getTimestamp()));
			// Indices follow the layout written by getOrderId: 0 userid, 1 roleid, 2 gameid, 3
			// serverid.
			params.add(new BasicNameValuePair("userid", failOrderFields[0]));
			params.add(new BasicNameValuePair("roleid", failOrderFields[1]));
			params.add(new BasicNameValuePair("gameid", failOrderFields[2]));
			params.add(new BasicNameValuePair("serverid", failOrderFields[3]));
			params.add(new BasicNameValuePair("platform", PLATFORM));
			if ((orderId == null) || ("".equals(orderId)))
				orderId = "-1";
			params.add(new BasicNameValuePair("orderid", failOrderFields[4]));
			params.add(new BasicNameValuePair("productid", failOrderFields[5]));
			params.add(new BasicNameValuePair("description", failOrderFields[6]));
			params.add(new BasicNameValuePair("price", failOrderFields[7]));
			params.add(new BasicNameValuePair("amount", failOrderFields[8]));
			params.add(new BasicNameValuePair("currency", failOrderFields[9]));
			params.add(new BasicNameValuePair("gold", failOrderFields[10]));
			// The callback is the order id repeated at index 12; the old paytime at index 11 is
			// not sent, and a fresh paytime takes its place.
			params.add(new BasicNameValuePair("callback", failOrderFields[12]));
			params.add(new BasicNameValuePair("paytime", ConstantUtil
					.getTimestamp()));
			params.add(new BasicNameValuePair("sdktitle", ConstantUtil
					.getSdktitle(ViewUtil.mContext)));
			params.add(new BasicNameValuePair("sdkversion", ConstantUtil
					.getSdkversion(ViewUtil.mContext)));
			// Signed over timestamp, ids, platform, order id, product id, amount, currency and
			// gold, then a timestamp again and a fixed suffix; description and price are sent but
			// not signed.
			params.add(new BasicNameValuePair(
					"sign",
					MD5.encryption(ConstantUtil.getTimestamp()
							+ failOrderFields[0] + failOrderFields[1] + failOrderFields[2] + failOrderFields[3]
							+ PLATFORM + failOrderFields[4] + failOrderFields[5]
							+ failOrderFields[8] + failOrderFields[9] + failOrderFields[10]
							+ ConstantUtil.getTimestamp()
							+ "SIGN_KEY_PLACEHOLDER")));
			// The result string goes to handler as MSG_COMMIT_FAIL_ORDER. An IOException becomes
			// MSG_NETWORK_NOT_GOOD, which finishes the screen but keeps the record stored for the
			// next attempt.
			new Thread() {
				@Override
				public void run() {
					try {
						String payOkUrl = ViewUtil.mDo3rdSdkMatter.getIapUtils().BASE_URL + HttpTool.PAYOK_URL;
						String payResult = HttpTool.getRequestInfo(
								payOkUrl, params, HttpTool.POST);
						Message message = handler.obtainMessage();
						message.what = MSG_COMMIT_FAIL_ORDER;
						message.obj = payResult;
						handler.sendMessage(message);
					} catch (IOException e) {
						handler.sendEmptyMessage(MSG_NETWORK_NOT_GOOD);
					}
				}
			}.start();
		}else{			
			getOrderId(productId);
		}
	}

	/**
	 * Makes two requests in one worker thread. The first goes to GETORDERID_URL for an order id.
	 * The second reports to PAYOK_URL the product in proArrayList whose id equals sku. The report
	 * is sent before the third-party payment; that payment starts from handler when
	 * MSG_SDK_GETORDERID_OK arrives.
	 */
	protected void getOrderId(String sku) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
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
		// Signed over timestamp, userid, roleid, gameid, serverid, remark and platform, then a
		// fixed suffix.
		params.add(new BasicNameValuePair("sign", MD5
				.encryption(ConstantUtil.getTimestamp() + userid
						+ roleid + ViewUtil.mGameid + serverid + remark
						+ PLATFORM + "SIGN_KEY_PLACEHOLDER")));
		new Thread() {
			@Override
			public void run() {
				try {
					String getOrderidUrl = ViewUtil.mDo3rdSdkMatter.getIapUtils().BASE_URL + HttpTool.GETORDERID_URL;
					String orderIdResult = HttpTool.getRequestInfo(
							getOrderidUrl, params, HttpTool.POST);
					Message message = handler.obtainMessage();
					// Responses have the form "status:value"; for "ok:12345", index 1 gives
					// orderId "12345". A bare "ok" has no index 1 and throws on the worker thread.
					// A status other than ok or fail posts nothing, so the screen stays as it is.
					if (orderIdResult.split(":")[0].equals("ok")) {
						orderId = orderIdResult.split(":")[1];
						// Built as the record stored in fail_order if the report cannot be sent;
						// its layout must stay in step with the indices that pay reads.
						StringBuilder extraData = new StringBuilder();
						extraData.append(userid + "*" + roleid + "*"
								+ ViewUtil.mGameid + "*" + serverid
								+ "*" + orderId + "*" + sku + "*");
						// One captured timestamp keeps paytime, the signature and the stored
						// record in agreement.
						String timestamp = ConstantUtil.getTimestamp();
						// If no product matches sku, no report is sent and no message is posted.
						// If two products share the id, both are reported.
						for (int i = 0; i < proArrayList
								.size(); i++) {
							ProductBean productBean = proArrayList
									.get(i);
							if (sku.equals(productBean
									.getProductId())) {
								extraData.append(productBean.getDescription()
										+ "*" +productBean.getPrice() + "*" + productBean.getPrice_amount_micros()
										+ "*" + productBean.getPrice_currency_code() + "*"
										+ productBean.getGold());
								final List<BasicNameValuePair> params1 = new ArrayList<BasicNameValuePair>();
								params1.add(new BasicNameValuePair(
										"timestamp", ConstantUtil
										.getTimestamp()));
								params1.add(new BasicNameValuePair(
										"userid", userid));
								params1.add(new BasicNameValuePair(
										"roleid", roleid));
								params1.add(new BasicNameValuePair(
										"gameid", ViewUtil.mGameid));
								params1.add(new BasicNameValuePair(
										"serverid", serverid));
								params1.add(new BasicNameValuePair(
										"platform", PLATFORM));
								params1.add(new BasicNameValuePair(
										"orderid", orderId));
								params1.add(new BasicNameValuePair(
										"productid",
										productBean
												.getProductId()));
								params1.add(new BasicNameValuePair(
										"description",
										productBean
												.getDescription()));
								params1.add(new BasicNameValuePair(
										"price", productBean
										.getPrice()));
								params1.add(new BasicNameValuePair(
										"amount",
										productBean
												.getPrice_amount_micros()));
								params1.add(new BasicNameValuePair(
										"currency",
										productBean
												.getPrice_currency_code()));
								params1.add(new BasicNameValuePair(
										"gold",
										productBean.getGold()));
								params1.add(new BasicNameValuePair(
										"callback",
										orderId));
								params1.add(new BasicNameValuePair(
										"paytime", timestamp));
								params1.add(new BasicNameValuePair(
										"sdktitle",
										ConstantUtil
												.getSdktitle(ViewUtil.mContext)));
								params1.add(new BasicNameValuePair(
										"sdkversion",
										ConstantUtil
												.getSdkversion(ViewUtil.mContext)));
								// Same field order as the resubmission signature in pay, so a
								// stored record can be re-signed from indices 0–5 and 8–10.
								params1.add(new BasicNameValuePair(
										"sign",
										MD5.encryption(timestamp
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
												+ "SIGN_KEY_PLACEHOLDER")));
								// Adds paytime and the order id as fields 11 and 12.
								extraData.append("*" + timestamp + "*"
										+ orderId);
								Log.i("info",
										"extraData:    "
												+ extraData.toString());
								try {
									String payResult = HttpTool.getRequestInfo(
											ViewUtil.mDo3rdSdkMatter.getIapUtils().BASE_URL
													+ HttpTool.PAYOK_URL,
											params1, HttpTool.POST);
									Log.i("info",
											"pay ok payResult:   "
													+ payResult);
									// A report answered with ok notifies the game at once. The
									// third-party payment still goes ahead through
									// MSG_SDK_GETORDERID_OK whatever the answer.
									if ("ok".equals(payResult.split(":")[0])) {
										handler.sendEmptyMessage(MSG_NOTIFY_GAME);
									}
									// handler ignores obj and reads the sku field when choosing
									// the product.
									message.what = MSG_SDK_GETORDERID_OK;
									message.obj = sku;
									handler.sendMessage(message);
								} catch (IOException e) {
									// Only a network failure of the report saves the record;
									// commit writes it synchronously, so a later pay call can
									// resubmit it. The payment is not started in this case.
									ViewUtil.sp.edit()
											.putString(
													"fail_order",
													extraData
															.toString())
											.commit();
									handler.sendEmptyMessage(MSG_NETWORK_NOT_GOOD);
								}
							}
						}
					} else if (orderIdResult.split(":")[0].equals("fail")) {
						// The server refused the order; handler shows getorderid_fail and finishes
						// the screen.
						handler.sendEmptyMessage(MSG_SDK_GETORDERID_FAILED);
					}
				} catch (IOException e) {
					// A network error on the order-id request stores nothing, since no order
					// exists yet.
					handler.sendEmptyMessage(MSG_NETWORK_NOT_GOOD);
				}
			}
		}.start();
	}

	/**
	 * Same resume-or-start logic as the String overload, but a new order reports the given product
	 * instead of searching proArrayList.
	 */
	protected void pay(final ProductBean productBean) {
		if (!"".equals(fail_order)) {
			final String[] failOrderFields = fail_order.split("\\*");
			Toast.makeText(ViewUtil.mContext,
					ResourceUtil.getResourcesIdByName(ViewUtil.mContext,
							"string", "recover_order"), Toast.LENGTH_SHORT)
					.show();
			final List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("timestamp",
					ConstantUtil.getTimestamp()));
			params.add(new BasicNameValuePair("userid", failOrderFields[0]));
			params.add(new BasicNameValuePair("roleid", failOrderFields[1]));
			params.add(new BasicNameValuePair("gameid", failOrderFields[2]));
			params.add(new BasicNameValuePair("serverid", failOrderFields[3]));
			params.add(new BasicNameValuePair("platform", PLATFORM));
			if ((orderId == null) || ("".equals(orderId)))
				orderId = "-1";
			params.add(new BasicNameValuePair("orderid", failOrderFields[4]));
			params.add(new BasicNameValuePair("productid", failOrderFields[5]));
			params.add(new BasicNameValuePair("description", failOrderFields[6]));
			params.add(new BasicNameValuePair("price", failOrderFields[7]));
			params.add(new BasicNameValuePair("amount", failOrderFields[8]));
			params.add(new BasicNameValuePair("currency", failOrderFields[9]));
			params.add(new BasicNameValuePair("gold", failOrderFields[10]));
			params.add(new BasicNameValuePair("callback", failOrderFields[12]));
			params.add(new BasicNameValuePair("paytime", ConstantUtil
					.getTimestamp()));
			params.add(new BasicNameValuePair("sdktitle", ConstantUtil
					.getSdktitle(ViewUtil.mContext)));
			params.add(new BasicNameValuePair("sdkversion", ConstantUtil
					.getSdkversion(ViewUtil.mContext)));
			params.add(new BasicNameValuePair(
					"sign",
					MD5.encryption(ConstantUtil.getTimestamp()
							+ failOrderFields[0] + failOrderFields[1] + failOrderFields[2] + failOrderFields[3]
							+ PLATFORM + failOrderFields[4] + failOrderFields[5]
							+ failOrderFields[8] + failOrderFields[9] + failOrderFields[10]
							+ ConstantUtil.getTimestamp()
							+ "SIGN_KEY_PLACEHOLDER")));
			new Thread() {
				@Override
				public void run() {
					try {
						String payOkUrl = ViewUtil.mDo3rdSdkMatter.getIapUtils().BASE_URL + HttpTool.PAYOK_URL;
						String payResult = HttpTool.getRequestInfo(
								payOkUrl, params, HttpTool.POST);
						Message message = handler
								.obtainMessage();
						message.what = MSG_COMMIT_FAIL_ORDER;
						message.obj = payResult;
						handler.sendMessage(message);
					} catch (IOException e) {
						handler.sendEmptyMessage(MSG_NETWORK_NOT_GOOD);
					}
				}
			}.start();
		} else {
			getOrderId(productBean);
		}
	}

	/**
	 * Follows the same two-request flow as the sku overload but reports productBean directly, so a
	 * report is always sent once an order id arrives. The record's product-id slot and message.obj
	 * take the sku field, not productBean's id.
	 */
	protected void getOrderId(final ProductBean productBean) {
		final List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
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
		params.add(new BasicNameValuePair("sign", MD5
				.encryption(ConstantUtil.getTimestamp() + userid
						+ roleid + ViewUtil.mGameid + serverid + remark
						+ PLATFORM + "SIGN_KEY_PLACEHOLDER")));
		new Thread() {
			@Override
			public void run() {
				try {
					String orderIdResult = HttpTool.getRequestInfo(
							ViewUtil.mDo3rdSdkMatter.getIapUtils().BASE_URL
									+ HttpTool.GETORDERID_URL, params, HttpTool.POST);
					Message message = handler.obtainMessage();
					// Same "status:value" parsing as the sku overload; a bare "ok" throws here
					// too.
					if (orderIdResult.split(":")[0].equals("ok")) {
						orderId = orderIdResult.split(":")[1];
						StringBuilder extraData = new StringBuilder();
						extraData.append(userid + "*" + roleid + "*"
								+ ViewUtil.mGameid + "*" + serverid
								+ "*" + orderId + "*" + sku + "*");
						// One timestamp shared by paytime, the signature and record field 11.
						String timestamp = ConstantUtil.getTimestamp();
						extraData.append(productBean.getDescription()
								+ "*" + productBean.getPrice() + "*"
								+ productBean.getPrice_amount_micros()
								+ "*" + productBean.getPrice_currency_code()
								+ "*" + productBean.getGold());
						final List<BasicNameValuePair> params1 = new ArrayList<BasicNameValuePair>();
						params1.add(new BasicNameValuePair("timestamp",
								ConstantUtil.getTimestamp()));
						params1.add(new BasicNameValuePair("userid",
								userid));
						params1.add(new BasicNameValuePair("roleid",
								roleid));
						params1.add(new BasicNameValuePair("gameid",
								ViewUtil.mGameid));
						params1.add(new BasicNameValuePair("serverid",
								serverid));
						params1.add(new BasicNameValuePair("platform",
								PLATFORM));
						params1.add(new BasicNameValuePair("orderid",
								orderId));
						params1.add(new BasicNameValuePair("productid",
								productBean.getProductId()));
						params1.add(new BasicNameValuePair(
								"description", productBean
										.getDescription()));
						params1.add(new BasicNameValuePair("price",
								productBean.getPrice()));
						params1.add(new BasicNameValuePair("amount",
								productBean.getPrice_amount_micros()));
						params1.add(new BasicNameValuePair("currency",
								productBean.getPrice_currency_code()));
						params1.add(new BasicNameValuePair("gold",
								productBean.getGold()));
						params1.add(new BasicNameValuePair("callback",
								orderId));
						params1.add(new BasicNameValuePair("paytime",
								timestamp));
						params1.add(new BasicNameValuePair("sdktitle",
								ConstantUtil.getSdktitle(ViewUtil.mContext)));
						params1.add(new BasicNameValuePair("sdkversion",
								ConstantUtil.getSdkversion(ViewUtil.mContext)));
						params1.add(new BasicNameValuePair(
								"sign",
								MD5.encryption(timestamp + userid
										+ roleid + ViewUtil.mGameid
										+ serverid + PLATFORM + orderId
										+ productBean.getProductId()
										+ productBean
												.getPrice_amount_micros()
										+ productBean
												.getPrice_currency_code()
										+ productBean.getGold()
										+ timestamp
										+ "SIGN_KEY_PLACEHOLDER")));
						extraData.append("*" + timestamp + "*" + orderId);
						Log.i("info",
								"extraData:    "
										+ extraData.toString());
						try {
							String payResult = HttpTool.getRequestInfo(
									ViewUtil.mDo3rdSdkMatter.getIapUtils().BASE_URL + HttpTool.PAYOK_URL, params1,
									HttpTool.POST);
							Log.i("info",
									"pay ok payResult:   " + payResult);
							// An ok answer notifies the game; the payment proceeds either way
							// unless an IOException occurs.
							if ("ok".equals(payResult.split(":")[0])) {
								handler.sendEmptyMessage(MSG_NOTIFY_GAME);
							}
							message.what = MSG_SDK_GETORDERID_OK;
							message.obj = sku;
							handler.sendMessage(message);
						} catch (IOException e) {
							// On a network failure the record is kept for pay to resubmit later,
							// and the screen finishes without paying.
							ViewUtil.sp.edit().putString("fail_order",
									extraData.toString()).commit();
							handler.sendEmptyMessage(MSG_NETWORK_NOT_GOOD);
						}
					} else if (orderIdResult.split(":")[0].equals("fail")) {
						handler.sendEmptyMessage(MSG_SDK_GETORDERID_FAILED);
					}
				} catch (IOException e) {
					handler.sendEmptyMessage(MSG_NETWORK_NOT_GOOD);
				}
			}
		}.start();
	}

	/**
	 * Created during activity construction with the no-argument constructor, so it is bound to the
	 * UI thread's Looper; every worker result is applied here.
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_BASE:
				preparePay();
				break;
			// Any network failure ends the screen through the subclass's finishActivity.
			case MSG_NETWORK_NOT_GOOD:
				Toast.makeText(ViewUtil.mContext,
						ResourceUtil.getResourcesIdByName(
								ViewUtil.mContext, "string",
								"network_not_good"), Toast.LENGTH_LONG).show();
				 finishActivity();
				break;
			case MSG_SDK_GETORDERID_FAILED:
				Toast.makeText(ViewUtil.mContext,
						ResourceUtil.getResourcesIdByName(
								ViewUtil.mContext, "string",
								"getorderid_fail"), Toast.LENGTH_LONG).show();
				finishActivity();
				break;
			// m_productBean takes precedence; otherwise the sku field picks the product from
			// proArrayList. do3rdPayment finishes this screen before starting the third-party
			// payment.
			case MSG_SDK_GETORDERID_OK:
				if (null != m_productBean){
					do3rdPayment(m_productBean.getTile(), m_productBean);
				}
				else {
					for (int i = 0; i < proArrayList.size(); i++) {
						final ProductBean productBean = proArrayList
								.get(i);
						if (sku.equals(productBean.getProductId())) {
							do3rdPayment(productBean.getTile(),
									productBean);
						}
					}
				}
				break;
				
			// Expects msg.obj to be a "status:..." string. On ok, the game receives
			// "orderId:payExtraData" and the screen finishes before the success dialog is shown.
			case MSG_SDK_PAYOK:
				String payString = (String) msg.obj;
				if (payString.split(":")[0].equals("ok")) {
					Log.i("info", "4  orderId:   " + orderId);
					ViewUtil.notifybillingResult(orderId + ":"
								+ payExtraData);
					finishActivity();
					showMessage(
							getResources().getString(
								ResourceUtil.getResourcesIdByName(
										ViewUtil.mContext, "string", "prompt")),
							getResources().getString(
									ResourceUtil.getResourcesIdByName(
											ViewUtil.mContext, "string", "pay_ok")));
				} else {
					Toast.makeText(
							ViewUtil.mContext,
							ResourceUtil.getResourcesIdByName(
									ViewUtil.mContext, "string",
									"submit_fail"), Toast.LENGTH_LONG).show();
					finishActivity();
				}
				break;
			case MSG_COMMIT_FAIL_ORDER:
				// Cleared before the result is checked, so the stored record is dropped whether or
				// not the server accepted it; only a network error keeps it.
				ViewUtil.sp.edit().putString("fail_order", "").commit();
				String restoreString = (String) msg.obj;
				if (restoreString.split(":")[0].equals("ok")) {
					Toast.makeText(
							ViewUtil.mContext,
							ResourceUtil.getResourcesIdByName(
									ViewUtil.mContext, "string",
									"recover_ok"), Toast.LENGTH_SHORT).show();
					finishActivity();
				} else {
					// The screen stays open on a rejected resubmission.
					Toast.makeText(
							ViewUtil.mContext,
							ResourceUtil.getResourcesIdByName(
									ViewUtil.mContext, "string",
									"submit_fail"), Toast.LENGTH_LONG).show();
				}
				break;
            // Posted by a worker thread when a report is answered ok; it only notifies the game
            // and leaves the screen open.
            case MSG_NOTIFY_GAME:
                ViewUtil.notifybillingResult(orderId+":"
					+ payExtraData);
                break;
			default:
				break;
			}
		};
	};

	/**
	 * Builds the dialog on ViewUtil.mContext rather than this activity, so it can still show after
	 * this screen finishes.
	 */
	protected void showMessage(String title, String message) {
		new AlertDialog.Builder(ViewUtil.mContext)
			.setTitle(title)
			.setMessage(message)
			.setPositiveButton(
				getResources().getString(ResourceUtil.getResourcesIdByName(this, "string", 
						"sure")), null).show();
	}

	/**
	 * finish runs first so this screen leaves the stack. The SDK receives mContext, the ids, the
	 * orderId set by getOrderId, and payExtraData; pay_name is not passed on.
	 */
	protected void do3rdPayment(final String pay_name, final ProductBean productBean) {
		finish();
		ViewUtil.mDo3rdSdkMatter.do3rdPayment(mContext, roleid, serverid, orderId, productBean, payExtraData);
	}

	/**
	 * Results from screens started by the third-party SDK are forwarded to ViewUtil together with
	 * mContext.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ViewUtil.onActivityResult(mContext, requestCode, resultCode, data);
	}
	
}
