/*
 * Stand-in for the AIR runtime's extension API (com.adobe.fre): a native function called by name.
 */
package com.adobe.fre;

public interface FREFunction {
    FREObject call(FREContext context, FREObject[] args);
}
