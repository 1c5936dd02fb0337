/*
 * An Application subclass that adds nothing beyond its parent's default startup behaviour.
 */
package com.valnorix.sdk.util;

import android.app.Application;

/**
 * 请把此文件添加到您的AndroidStudio工程内的清单文件中
 * 
 */
public class MyApplication extends Application {

	protected static final String TAG = "MyApplication";

	@Override
	public void onCreate() {
		
		super.onCreate();
		
	}

}
