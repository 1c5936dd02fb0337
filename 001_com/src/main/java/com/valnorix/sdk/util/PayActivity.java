/*
 * Shows a list of in-app products and starts payment for the one the user taps. It fills in the
 * inherited hooks: initView binds the wait layout, the product layout and the list, and preparePay
 * swaps the wait layout for the product layout and builds rows from the inherited proArrayList. A
 * tap then passes that product's id to the inherited pay method. The pay extra data comes from
 * ViewUtil before initIapData is called, and finishActivity closes the screen.
 */
package com.valnorix.sdk.util;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PayActivity extends PaymentBaseActivity {
	private LinearLayout wait_layout;
	private LinearLayout product_layout;
	private ListView products_list;
	/**
	 * Row maps for the SimpleAdapter; their keys match the from-array in initViewData, so each map
	 * fills the title and price views of one row.
	 */
	List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(ResourceUtil.getResourcesIdByName(this, "layout",
				"valnorix_pay_list"));
		
		TAG = "PayActivity";
		
        mContext = this;
        
        payExtraData = ViewUtil.pay_extradata;
        
		initIapData();
	}

    void finishActivity() {
    	Log.e(TAG, "finishActivity");
		this.finish();
	}
    
    @Override
    void initView() {
    	wait_layout = (LinearLayout) findViewById(ResourceUtil.getResourcesIdByName(this, "id", "wait_layout"));
    	product_layout = (LinearLayout) findViewById(ResourceUtil.getResourcesIdByName(this, "id", "product_layout"));
    	products_list = (ListView) findViewById(ResourceUtil.getResourcesIdByName(this, "id", "products_list"));
    }
    
	/** 设置view组件是否可点击 */
	private void viewsIsClickable(boolean isClickable) {
		products_list.setEnabled(isClickable);
	}

	void initViewData() {
		for(ProductBean product : proArrayList) {
			 HashMap<String, Object> map = new HashMap<String, Object>();
			 map.put("productTitle", product.getTile());
			 // Price and currency code are joined with no separator, so "6" and "USD" show as
			 // "6USD".
			 map.put("productPrice", product.getPrice() + product.getPrice_currency_code());
             data.add(map);
		}

        SimpleAdapter adapter = new SimpleAdapter(this, data, ResourceUtil.getResourcesIdByName(this, "layout", "valnorix_pay_item"),
                new String[] {"productTitle", "productPrice" }, new int[] { ResourceUtil.getResourcesIdByName(this, "id", "product_title_textview"), ResourceUtil.getResourcesIdByName(this, "id", "product_price_textview") });
        products_list.setAdapter(adapter);
        products_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
				// The list is disabled before pay starts so that a second tap cannot begin another
				// purchase.
				viewsIsClickable(false);
				
				// Rows were added in proArrayList order, so the clicked position indexes the same
				// product.
				ProductBean bean = proArrayList.get(position);
				sku = bean.getProductId();
				pay(sku);
            }
        });
	}

	@Override
	void preparePay() {
		wait_layout.setVisibility(View.GONE);
		product_layout.setVisibility(View.VISIBLE);
		
		initViewData();
	}
}
