/*
 * Closes the popup window through ViewUtil on the context's activity; it reads no arguments and
 * catches no exceptions.
 */
package com.valnorix.vivo.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.valnorix.sdk.util.ViewUtil;

public class DismissPoupWindowFunction implements FREFunction {
	private FREContext _context;
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		_context = context;
		ViewUtil.dismissPoupWindow(_context.getActivity());
		return null;
	}
}
