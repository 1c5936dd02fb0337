/*
 * Fixed endpoints of the channel's servers for account state, config, the shortcut menu, reports
 * and the cashier, kept as compile-time constants.
 */
package com.vivo.unionsdk;

/**
 * Addresses of the channel's servers.
 */
public class RequestUrls {
    public static final String QUERY_ACCOUNT_STATE = "https://joint.example/account/state";
    public static final String CONFIG = "https://joint.example/config";
    public static final String SHORTCUT_MENU = "https://joint.example/shortcut/menu";
    public static final String REPORT = "https://report.example/report";
    public static final String CASHIER = "https://pay.example/cashier";
}
