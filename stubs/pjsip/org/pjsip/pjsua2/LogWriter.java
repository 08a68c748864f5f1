/*
 * Stand-in for pjsua2's org.pjsip.pjsua2.LogWriter (the native SIP library's Java binding, served by no
 * registry; see Endpoint for how the stand-in works): where the library's log lines go.
 */
package org.pjsip.pjsua2;

public abstract class LogWriter {

    public abstract void write(LogEntry entry);
}
