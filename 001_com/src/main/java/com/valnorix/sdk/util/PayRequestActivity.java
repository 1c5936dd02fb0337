/*
 * Starts a payment straight from a JSON payRequest string in the launching intent, with no product
 * list. It parses the request and finishes at once if amount, price, username or appname is
 * missing or empty. Otherwise it builds a ProductBean from the fields and hands it to the
 * inherited pay method.
 */
package com.valnorix.sdk.util;

import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class PayRequestActivity extends PaymentBaseActivity {
	private String amount;
	private String price;
	private String username;
	private String appname;
	private String description;
	private String tile;
    private String payRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(ResourceUtil.getResourcesIdByName(this, "layout",
				"valnorix_pay_request"));
		
		TAG = "PayRequestActivity";
		
        mContext = this;

        payExtraData = ViewUtil.payrequest_extradata;

        payRequest = getIntent().getStringExtra("payRequest");
        
        try {
        	JSONObject payRequestObj = new JSONObject(payRequest);
			// getString throws on the first missing key, which leaves that field and every later
			// one null; if "price" is absent, then price, username and appname stay null and the
			// check below finishes the activity.
			amount = payRequestObj.getString("amount");
	        sku = payRequestObj.getString("productid");
			price = payRequestObj.getString("price");
			username = payRequestObj.getString("username");
			appname = payRequestObj.getString("appname");
	        description = payRequestObj.getString("description");
			tile = payRequestObj.getString("tile");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 参数基本验证
		if ((amount == null || "".equals(amount)) || (price == null || "".equals(price)) || (username == null || "".equals(username)) || (appname == null || "".equals(appname))) {
			Log.e("info", "请传入正确的支付参数！");
			finish();
		} else {
			// 对象初始化
			initIapData();
			m_productBean = new ProductBean();
			m_productBean.setDescription(description);
			m_productBean.setGold(amount);
			m_productBean.setPrice(price);
			// The request's price also fills the micros amount, and the currency is fixed to RMB.
			m_productBean.setPrice_amount_micros(price);
			m_productBean.setPrice_currency_code("RMB");
			m_productBean.setProductId(sku);
			m_productBean.setTile(tile);
			
			// 直接进入支付操作
			pay(m_productBean);
		}
	}
	
	/**
	 * This screen has no list or views, so the UI hooks stay empty.
	 */
	@Override
	void initView() {
    	
	}

	@Override
	void initViewData() {
		
	}
    
    @Override
	void preparePay() {
		
	}

	@Override
	void finishActivity() {
		Log.e(TAG, "finishActivity");
		this.finish();
	}
}
