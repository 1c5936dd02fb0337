/*
 * Holds one upgrade offer: update flag, version number and name, download URL and expected MD5.
 */
package com.vivo.unionsdk.upgrade.model;

import com.vivo.unionsdk.net.BaseData;

/**
 * 升级内容
 */
public class UpgradeInfo extends BaseData {
    public boolean needUpdate = true;
    public int version;
    public String versionName;
    public String downloadUrl;
    public String fileMd5;
}
