/*
 * Stand-in for pjsua2's org.pjsip.pjsua2.LogEntry (the native SIP library's Java binding, served by no
 * registry; see Endpoint for how the stand-in works): one log line.
 */
package org.pjsip.pjsua2;

public class LogEntry {
    private final int level;
    private final String msg;
    private final String threadName;

    LogEntry(int level, String msg) {
        this.level = level;
        this.msg = msg;
        this.threadName = Thread.currentThread().getName();
    }

    public int getLevel() {
        return level;
    }

    public String getMsg() {
        return msg;
    }

    public String getThreadName() {
        return threadName;
    }
}
