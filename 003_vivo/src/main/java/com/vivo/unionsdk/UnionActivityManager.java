/*
 * Keeps ActivityCallback objects grouped by a type string inside one singleton. Callers register
 * with addCallback and unregister with removeCallback. notifyExit calls onExit on the callbacks of
 * one type and then empties that type's set, while hasCallbackWithId checks whether a set holds a
 * callback with a given id. A type's set is created on its first add and is afterwards only
 * emptied, never removed from the map.
 */
package com.vivo.unionsdk;

import android.text.TextUtils;

import com.vivo.unionsdk.ui.ActivityCallback;
import com.vivo.unionsdk.utils.LOG;

import java.util.HashMap;
import java.util.HashSet;

/**
 * 按类型管理界面回调，可通知退出或按 id 查找
 */
@SuppressWarnings("unused")
public class UnionActivityManager
{
    private static final String TAG = "UnionActivityManager";

    private static UnionActivityManager instance;

    /**
     * Maps each type to its callbacks; as a HashSet, adding the same callback twice keeps a single
     * entry.
     */
    private HashMap<String, HashSet<ActivityCallback>> callbacksByKey;

    private UnionActivityManager()
    {
        callbacksByKey = new HashMap<>();
    }

    public static synchronized UnionActivityManager getInstance()
    {
        if (instance == null)
        {
            instance = new UnionActivityManager();
        }
        return instance;
    }

    public boolean addCallback(String callbackType, ActivityCallback callback)
    {
        if (callback != null && !TextUtils.isEmpty(callbackType))
        {
            HashSet<ActivityCallback> callbackSet = this.callbacksByKey.get(callbackType);
            if (callbackSet == null)
            {
                callbackSet = new HashSet<>();
                this.callbacksByKey.put(callbackType, callbackSet);
            }
            callbackSet.add(callback);
            return true;
        }
        return false;
    }

    public boolean removeCallback(String callbackType, ActivityCallback callback)
    {
        if (callback != null && !TextUtils.isEmpty(callbackType))
        {
            HashSet<ActivityCallback> set = this.callbacksByKey.get(callbackType);
            if (set == null)
            {
                return false;
            }
            // Returns true even if the callback was not in the set; false comes only from a null
            // callback, an empty type or a type that has no set.
            set.remove(callback);
            return true;
        }
        return false;
    }

    public void notifyExit(String exitType)
    {
        HashSet<ActivityCallback> set = this.callbacksByKey.get(exitType);
        if (set == null)
        {
            return;
        }
        try
        {
            // An exception from one onExit ends the loop and is only logged, so later callbacks
            // are skipped. The finally block empties the set either way, so callbacks must
            // register again before a later exit of this type reaches them.
            for (ActivityCallback callback : set)
            {
                if (callback != null)
                {
                    callback.onExit();
                }
            }
        }
        catch (Exception e)
        {
            LOG.d(TAG, "exit vivo game exception, e = " + e);
        }
        finally
        {
            set.clear();
        }
    }

    public boolean hasCallbackWithId(String type, int id)
    {
        if (TextUtils.isEmpty(type))
        {
            return false;
        }
        HashSet<ActivityCallback> set = this.callbacksByKey.get(type);
        if (set == null)
        {
            return false;
        }
        for (ActivityCallback callback : set)
        {
            // Matching compares only getId, and the first match ends the search.
            if (callback != null && callback.getId() == id)
            {
                return true;
            }
        }
        return false;
    }
}
