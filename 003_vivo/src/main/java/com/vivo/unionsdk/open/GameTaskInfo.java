/*
 * Immutable snapshot of one game task's progress, set once through the constructor and read
 * through getters. Nothing validates the values, so progress, parts and times come back exactly as
 * given.
 */
package com.vivo.unionsdk.open;

import java.util.Map;

/**
 * Progress of a game task, as the game notifies it.
 */
public class GameTaskInfo {
    private final String id;
    private final String type;
    private final String status;
    private final int progress;
    private final int currentPart;
    private final int totalPart;
    private final long leftTime;
    /**
     * The array is stored and returned as given, so a caller's later changes to it show up through
     * getRemindTimes.
     */
    private final long[] remindTimes;
    /**
     * Kept by reference, like remindTimes, so changes made through the caller's map are visible
     * here.
     */
    private final Map<String, String> extraParams;

    public GameTaskInfo(String id, String type, String status, int progress, int currentPart, int totalPart,
            long leftTime, long[] remindTimes, Map<String, String> extraParams) {
        this.id = id;
        this.type = type;
        this.status = status;
        this.progress = progress;
        this.currentPart = currentPart;
        this.totalPart = totalPart;
        this.leftTime = leftTime;
        this.remindTimes = remindTimes;
        this.extraParams = extraParams;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }

    public int getProgress() {
        return progress;
    }

    public int getCurrentPart() {
        return currentPart;
    }

    public int getTotalPart() {
        return totalPart;
    }

    public long getLeftTime() {
        return leftTime;
    }

    public long[] getRemindTimes() {
        return remindTimes;
    }

    public Map<String, String> getExtraParams() {
        return extraParams;
    }
}
