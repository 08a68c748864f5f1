/*
 * Stand-in for pjsua2's org.pjsip.pjsua2.pjsip_status_code (the native SIP library's Java binding, served by no
 * registry; see Endpoint for how the stand-in works): SIP status codes. Any code a peer sends is one (swigToEnum); the named ones are single instances, so they compare with ==.
 */
package org.pjsip.pjsua2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A SIP status code as a name and numeric value; the named constants register themselves in KNOWN
 * as the class loads, swigToEnum looks values up there, and equality and hashing go by value
 * alone.
 */
public final class pjsip_status_code {
    /**
     * Declared before the constants so it exists when known() runs; moved below them, class
     * loading would fail.
     */
    private static final Map<Integer, pjsip_status_code> KNOWN = new ConcurrentHashMap<>();

    public static final pjsip_status_code PJSIP_SC_TRYING = known("PJSIP_SC_TRYING", 100);
    public static final pjsip_status_code PJSIP_SC_RINGING = known("PJSIP_SC_RINGING", 180);
    public static final pjsip_status_code PJSIP_SC_PROGRESS = known("PJSIP_SC_PROGRESS", 183);
    public static final pjsip_status_code PJSIP_SC_OK = known("PJSIP_SC_OK", 200);
    public static final pjsip_status_code PJSIP_SC_UNAUTHORIZED = known("PJSIP_SC_UNAUTHORIZED", 401);
    public static final pjsip_status_code PJSIP_SC_FORBIDDEN = known("PJSIP_SC_FORBIDDEN", 403);
    public static final pjsip_status_code PJSIP_SC_NOT_FOUND = known("PJSIP_SC_NOT_FOUND", 404);
    public static final pjsip_status_code PJSIP_SC_PROXY_AUTHENTICATION_REQUIRED = known("PJSIP_SC_PROXY_AUTHENTICATION_REQUIRED", 407);
    public static final pjsip_status_code PJSIP_SC_REQUEST_TIMEOUT = known("PJSIP_SC_REQUEST_TIMEOUT", 408);
    public static final pjsip_status_code PJSIP_SC_TEMPORARILY_UNAVAILABLE = known("PJSIP_SC_TEMPORARILY_UNAVAILABLE", 480);
    public static final pjsip_status_code PJSIP_SC_CALL_TSX_DOES_NOT_EXIST = known("PJSIP_SC_CALL_TSX_DOES_NOT_EXIST", 481);
    public static final pjsip_status_code PJSIP_SC_BUSY_HERE = known("PJSIP_SC_BUSY_HERE", 486);
    public static final pjsip_status_code PJSIP_SC_REQUEST_TERMINATED = known("PJSIP_SC_REQUEST_TERMINATED", 487);
    public static final pjsip_status_code PJSIP_SC_NOT_ACCEPTABLE_HERE = known("PJSIP_SC_NOT_ACCEPTABLE_HERE", 488);
    public static final pjsip_status_code PJSIP_SC_INTERNAL_SERVER_ERROR = known("PJSIP_SC_INTERNAL_SERVER_ERROR", 500);
    public static final pjsip_status_code PJSIP_SC_SERVICE_UNAVAILABLE = known("PJSIP_SC_SERVICE_UNAVAILABLE", 503);
    public static final pjsip_status_code PJSIP_SC_BUSY_EVERYWHERE = known("PJSIP_SC_BUSY_EVERYWHERE", 600);
    public static final pjsip_status_code PJSIP_SC_DECLINE = known("PJSIP_SC_DECLINE", 603);

    private final String name;
    private final int value;

    private pjsip_status_code(String name, int value) {
        this.name = name;
        this.value = value;
    }

    private static pjsip_status_code known(String name, int value) {
        pjsip_status_code code = new pjsip_status_code(name, value);
        KNOWN.put(value, code);
        return code;
    }

    public static pjsip_status_code swigToEnum(int value) {
        pjsip_status_code code = KNOWN.get(value);
        // Unregistered values get a fresh instance each call, e.g. 302 gives "PJSIP_SC_302"; two
        // such are equal but not ==.
        return code != null ? code : new pjsip_status_code("PJSIP_SC_" + value, value);
    }

    public final int swigValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof pjsip_status_code && ((pjsip_status_code) o).value == value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public String toString() {
        return name;
    }
}
