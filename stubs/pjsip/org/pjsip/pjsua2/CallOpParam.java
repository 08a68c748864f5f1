/*
 * Stand-in for pjsua2's org.pjsip.pjsua2.CallOpParam (the native SIP library's Java binding, served by no
 * registry; see Endpoint for how the stand-in works): the options of a call operation: the SIP status code to answer or hang up with.
 */
package org.pjsip.pjsua2;

public class CallOpParam {
    private pjsip_status_code statusCode;
    private String reason = "";
    private final boolean useDefaultCallSetting;

    public CallOpParam() {
        this(false);
    }

    public CallOpParam(boolean useDefaultCallSetting) {
        this.useDefaultCallSetting = useDefaultCallSetting;
    }

    public pjsip_status_code getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(pjsip_status_code statusCode) {
        this.statusCode = statusCode;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public boolean getUseDefaultCallSetting() {
        return useDefaultCallSetting;
    }
}
