/*
 * Shows a full-screen, untitled page holding a WebView that loads, with JavaScript on, the URL
 * passed in the launching Intent's "url" extra. The layout and view ids are found by name through
 * ResourceUtil, so the layout must provide url_webview and url_close_imagevew. Links clicked in
 * the page load in the same WebView, the back key steps back through its history while there is
 * any, and the close image finishes the activity.
 */
package com.valnorix.sdk.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

public class UrlShowActivity  extends Activity{
	
	private WebView url_webview;
	private ImageView url_close_imagevew;
	
	private Handler mHandler = new Handler();
	
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this and the fullscreen flag
		// come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(ResourceUtil.getResourcesIdByName(this, "layout", "valnorix_url_show"));
		Intent intent = getIntent();
		String url = intent.getStringExtra("url");
		Log.i("info", "UrlShowActivity  url:  "+url);
		url_webview = (WebView)findViewById(ResourceUtil.getResourcesIdByName(this, "id", "url_webview"));
		url_close_imagevew = (ImageView)findViewById(ResourceUtil.getResourcesIdByName(this, "id", "url_close_imagevew"));
		
		WebSettings webSetting = url_webview.getSettings();
		webSetting.setJavaScriptEnabled(true);
		url_webview.loadUrl(url);
		url_webview.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)   {
                  view.loadUrl(url);
                  return true;
         }
		});
		
		url_close_imagevew.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				UrlShowActivity.this.finish();	
			}	
		});
	 }
	 
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) 
	 { 
	   if ((keyCode == KeyEvent.KEYCODE_BACK) && url_webview.canGoBack()) 
	   { 
		   url_webview.goBack();  
	       return true; 
	   } 
	   return super.onKeyDown(keyCode, event); 
	 }
}
