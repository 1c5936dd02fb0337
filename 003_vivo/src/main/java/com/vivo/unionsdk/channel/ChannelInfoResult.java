/*
 * Plain data holder that adds a channel string and a message text to BaseData, each with a getter
 * and setter.
 */
package com.vivo.unionsdk.channel;

import com.vivo.unionsdk.net.BaseData;

public class ChannelInfoResult extends BaseData {
    private String channelInfo;
    private String message;

    public String getChannelInfo() {
        return this.channelInfo;
    }

    public void setChannelInfo(String channelInfo) {
        this.channelInfo = channelInfo;
    }

    public String getMessage() {
        return this.message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
