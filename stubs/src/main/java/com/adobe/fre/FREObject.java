/*
 * Stand-in for the AIR runtime's extension API (com.adobe.fre): an ActionScript value, here only
 * strings, which are all this extension reads.
 */
package com.adobe.fre;

public class FREObject {
    private final String value;

    private FREObject(String value) {
        this.value = value;
    }

    public static FREObject newObject(String value) {
        return new FREObject(value);
    }

    public String getAsString() throws Exception {
        return value;
    }
}
