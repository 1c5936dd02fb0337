/*
 * Callback that takes a batch of orders as one list of OrderResultInfo.
 */
package com.vivo.unionsdk.open;

import java.util.List;

/**
 * Receives orders that were paid but not yet confirmed by the game.
 */
public interface MissOrderEventHandler {
    void process(List<OrderResultInfo> orders);
}
