/*
 * Handles the "ads" call as a no-op that always returns null.
 */
package com.valnorix.vivo.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class AdsFunction implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
        return null;
	}
}
