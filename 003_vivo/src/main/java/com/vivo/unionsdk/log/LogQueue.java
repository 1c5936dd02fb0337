/*
 * Bounded, thread-safe buffer of the newest log entries that drops the oldest when full. Every
 * method locks on the instance. toString puts one entry on each line, newline-terminated.
 */
package com.vivo.unionsdk.log;

import java.util.ArrayDeque;

/**
 * Keeps the newest log lines, at most limit of them; written from any thread. toString() is the
 * upload payload, one line per entry.
 */
public class LogQueue<E> {
    private final int limit;
    private final ArrayDeque<E> items = new ArrayDeque<>();

    public LogQueue(int limit) {
        this.limit = limit;
    }

    public synchronized void offer(E item) {
        // A limit of zero or less keeps nothing.
        if (limit <= 0) {
            return;
        }
        // Drops from the front until there is room, e.g. with limit 3 the fourth offer removes the
        // first.
        while (items.size() >= limit) {
            items.pollFirst();
        }
        items.offerLast(item);
    }

    public synchronized void clear() {
        items.clear();
    }

    @Override
    public synchronized String toString() {
        StringBuilder sb = new StringBuilder();
        for (E item : items) {
            sb.append(item).append('\n');
        }
        return sb.toString();
    }
}
