package com.vivo.unionsdk.ids;

import com.vivo.unionsdk.open.IdInfo;

/**
 * Plain holder for the OAID and VAID device ids; both stay null until set.
 */
public class IdInfoImpl implements IdInfo {
    private String oaid;
    private String vaid;

    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    @Override
    public String getVaid() {
        return vaid;
    }

    public void setVaid(String vaid) {
        this.vaid = vaid;
    }
}
