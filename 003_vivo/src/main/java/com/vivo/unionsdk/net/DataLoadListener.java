/*
 * For each request exactly one of the two methods is called, chosen by whether a LoadError exists.
 */
package com.vivo.unionsdk.net;

/**
 * Answer of HttpClient.request, always on the main thread.
 */
public interface DataLoadListener {
    void onDataLoadSucceeded(BaseData data);

    void onDataLoadFailed(LoadError error);
}
