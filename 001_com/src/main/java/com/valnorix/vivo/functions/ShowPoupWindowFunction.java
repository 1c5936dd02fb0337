/*
 * Opens the popup window through ViewUtil on the context's activity; no arguments are read and
 * exceptions are not caught.
 */
package com.valnorix.vivo.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.valnorix.sdk.util.ViewUtil;

public class ShowPoupWindowFunction implements FREFunction {
	private FREContext _context;
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		_context = context;
		ViewUtil.showPoupWindow(_context.getActivity());
		return null;
	}

}
