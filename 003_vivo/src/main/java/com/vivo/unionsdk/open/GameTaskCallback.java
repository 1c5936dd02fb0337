/*
 * Callback for a game task's start, failure and end, each keyed by the task's id string.
 */
package com.vivo.unionsdk.open;

public interface GameTaskCallback {
    void onGameTaskStart(String taskId);

    void onGameTaskFail(String taskId, int reason);

    void onGameTaskEnd(String taskId, int reason);
}
