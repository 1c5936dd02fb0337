/*
 * Requests the device OAID and VAID through MdidSdkHelper and passes them to an AppIdsUpdater.
 * getDeviceIds checks VAID support and privacy consent, then calls InitSdk with this object as the
 * identifier listener. Some result codes report failure at once through OnIdsAvalid(null). The IDs
 * themselves arrive through OnSupport, which wraps them in an IdInfoImpl for the listener.
 */
package com.vivo.unionsdk.utils;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.vivo.unionsdk.ids.IdInfoImpl;
import com.vivo.unionsdk.manager.PrivacyManager;
import com.vivo.unionsdk.open.AppIdsUpdater;

public class MiitHelper implements IIdentifierListener {
    private static final String TAG = "MiitHelper";
    private AppIdsUpdater mListener = null;

    public MiitHelper(AppIdsUpdater appIdsUpdater) {
        mListener = appIdsUpdater;
    }

    public static boolean isOutward() {
        // 是否是外国机器
        return true;
    }
    public static void initMiitLibrary() {
        if (!Device.isSupportVaid()) {
            return;
        }
        LOG.d(TAG, "initMiitLibrary: outward ");
    }

    /**
     * Failure reaches the listener as a null IdInfo, and nothing happens when no listener was
     * given.
     */
    private void returnError() {
        if (mListener != null) {
            mListener.OnIdsAvalid(null);
        }
    }

    /**
     * Without VAID support this returns with no callback at all, so the listener may never be
     * called.
     */
    public void getDeviceIds(Context cxt) {
        if (!Device.isSupportVaid()) {
            return;
        }

        if(!PrivacyManager.getInstance().isPassed()) {
            LOG.d(TAG, "getDeviceIds, not agree privacy");
            if (mListener != null) {
                mListener.OnIdsAvalid(null);
            }
            return;
        }


        // Stays 0 when InitSdk throws, so the last branch below still reports failure to the
        // listener.
        int initResult = 0;
        try {
            initResult = initMdidSdk(cxt);
        } catch (Exception e) {
            LOG.e(TAG, "getDeviceIds Exception : " + e.toString());
        }

        // A code that matches no branch, such as 1008614, gets no failure callback here, and the
        // listener then relies on OnSupport alone.
        if (initResult == MdidSdkHelper.INIT_ERROR_DEVICE_NOSUPPORT){
            returnError();
        }else if (initResult == 1008613){
            returnError();
        }else if (initResult == 1008611){
            returnError();
        }else if (initResult == 1008614){
            // 此返回码不回调错误
        }else if (initResult == 1008615){
            returnError();
        } else if (initResult == 0){
            returnError();
        }

        LOG.d(TAG, "getDeviceIds nres: " + initResult);

    }


    private int initMdidSdk(Context cxt) {
        return MdidSdkHelper.InitSdk(cxt, true, this);
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier) {

        // A null supplier is reported as failure. The support flag isSupport is only logged and does
        // not stop the IDs being forwarded.
        if (supplier == null) {
            returnError();
            return;
        }

        // Both values are forwarded as the supplier returns them; no check is made for null or
        // empty strings.
        String oaid = supplier.getOAID();
        String vaid = supplier.getVAID();
        LOG.d(TAG, "support: " + (isSupport ? "true" : "false"));

        if (mListener != null) {
            IdInfoImpl idsInfo = new IdInfoImpl();
            idsInfo.setOaid(oaid);
            idsInfo.setVaid(vaid);
            mListener.OnIdsAvalid(idsInfo);
        }
    }
}
