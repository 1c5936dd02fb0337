package com.vivo.unionsdk.open;

/**
 * A recharge of the channel's currency; this client does no recharge.
 */
public class VivoRechargeInfo {
}
