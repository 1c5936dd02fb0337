package com.vivo.unionsdk.sdkcall.client;

import com.vivo.unionsdk.sdkcall.BaseClient;

/**
 * The client for the channel's own phones, which carry its service app; the SDK's handlers answer
 * differently for it. This program runs on other phones and never creates one.
 */
public abstract class BrandPhoneClient extends BaseClient {
}
