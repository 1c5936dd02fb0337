package com.vivo.unionsdk.open;

/**
 * Answer of the deprecated real-name filling, which this client never asks for.
 */
public interface FillRealNameCallback {
}
