/*
 * Forwards pjsua2 call events to a PjSipService. onCallState maps invite states to new-call,
 * connected, ended and failed callbacks and records the call direction. onCallMediaState reads the
 * media list, and onCallTransferStatus is empty. SetPjSipService attaches the service that
 * receives these callbacks.
 */
package cn.aldevia.pjsip.service;

import com.garvitor.util.Direction;

import android.util.Log;

import org.pjsip.pjsua2.Account;
import org.pjsip.pjsua2.Call;
import org.pjsip.pjsua2.CallInfo;
import org.pjsip.pjsua2.CallMediaInfo;
import org.pjsip.pjsua2.CallMediaInfoVector;
import org.pjsip.pjsua2.OnCallMediaStateParam;
import org.pjsip.pjsua2.OnCallStateParam;
import org.pjsip.pjsua2.OnCallTransferStatusParam;
import org.pjsip.pjsua2.pjmedia_type;
import org.pjsip.pjsua2.pjsip_inv_state;
import org.pjsip.pjsua2.pjsip_status_code;
import org.pjsip.pjsua2.pjsua_call_media_status;

public class PjSipCall extends Call {
    private static final String THIS_FILE = "PjSipCall";
    /**
     * The SIP Call-ID string of the latest state change, passed to the service for new calls.
     */
    private String cur_call_id_;
    private pjsip_inv_state callstatus;
    private PjSipService pjService;
    private CallInfo ci;
    private static final String ACTION_PHONE_STATE_CHANGED = "android.intent.action.PHONE_STATE";
    private Direction mDirection;

    public PjSipCall(Account acc, int call_id) {
        super(acc, call_id);
    }

    public void SetPjSipService(PjSipService mpjService) {
        pjService = mpjService;
    }


    @Override
    public void onCallState(OnCallStateParam prm) {
        // Any exception from getInfo or a service callback is logged and reported as a failed
        // call.
        try {
            // Call info is re-read on every state change and cached in ci along with the state.
            ci = getInfo();
            cur_call_id_ = ci.getCallIdString();
            callstatus = ci.getState();
            if (callstatus == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {
                // A disconnect whose last status is 200 or 603 (Decline) counts as a normal end.
                // Any other code, such as 486 Busy, is reported as a failure carrying that code.
                if (ci.getLastStatusCode() == pjsip_status_code.PJSIP_SC_OK ||
                        ci.getLastStatusCode() == pjsip_status_code.PJSIP_SC_DECLINE) {
                    pjService.OnCallEnded(ci.getLastStatusCode().swigValue());
                } else {
                    pjService.OnCallFailed(ci.getLastStatusCode().swigValue());
                }

            } else if (callstatus == pjsip_inv_state.PJSIP_INV_STATE_CALLING) {
                if (pjService != null) {
                    // CALLING marks an outgoing call, INCOMING an incoming one. The direction is
                    // recorded before the service is told.
                    mDirection = Direction.Outgoing;
                    pjService.OnNewOutgoingCall(cur_call_id_);
                }
            } else if (callstatus == pjsip_inv_state.PJSIP_INV_STATE_INCOMING) {
                if (pjService != null) {
                    mDirection = Direction.Incoming;
                    pjService.OnNewIncomingCall(cur_call_id_);
                }
            } else if (callstatus == pjsip_inv_state.PJSIP_INV_STATE_EARLY) {

            } else if (callstatus == pjsip_inv_state.PJSIP_INV_STATE_CONNECTING) {
                if (pjService != null) {
                }
            } else if (callstatus == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED) {
                if (pjService != null) {

                    // CONFIRMED means the call is answered; the service gets the remote URI.
                    pjService.OnCallConnected(ci.getRemoteUri());

                }
            } else if (callstatus == pjsip_inv_state.PJSIP_INV_STATE_NULL) {

                if (pjService != null) {

                }
            }
        } catch (Exception e) {
            // Any exception in the handling above is reported as a failure with 500. An exception
            // thrown by that report is logged rather than thrown out of onCallState.
            Log.e(THIS_FILE, "onCallState failed", e);
            if (pjService != null) {
                try {
                    pjService.OnCallFailed(pjsip_status_code.PJSIP_SC_INTERNAL_SERVER_ERROR.swigValue());
                } catch (Exception ex) {
                    Log.e(THIS_FILE, "OnCallFailed failed", ex);
                }
            }
        }
    }

    @Override
    public void onCallMediaState(OnCallMediaStateParam prm) {
        CallInfo ci;
        try {
            // If call info can't be read, the media change is ignored.
            ci = getInfo();
        } catch (Exception e) {
            return;
        }
        CallMediaInfoVector cmiv = ci.getMedia();

        for (int i = 0; i < cmiv.size(); i++) {
            CallMediaInfo cmi = cmiv.get(i);
            if (cmi.getType() == pjmedia_type.PJMEDIA_TYPE_AUDIO
                    && (cmi.getStatus() == pjsua_call_media_status.PJSUA_CALL_MEDIA_ACTIVE
                    || cmi.getStatus() == pjsua_call_media_status.PJSUA_CALL_MEDIA_REMOTE_HOLD)) {
                // active audio media needs no handling here
            } else if (cmi.getType() == pjmedia_type.PJMEDIA_TYPE_VIDEO) {
                pjsua_call_media_status c = cmi.getStatus();
                if (c == pjsua_call_media_status.PJSUA_CALL_MEDIA_ACTIVE) {

                }
            }
        }
    }

    @Override
    public void onCallTransferStatus(OnCallTransferStatusParam prm) {

    }

    /**
     * Null until a CALLING or INCOMING state arrives or SetDirection is called.
     */
    public Direction GetDirection() {
        return mDirection;
    }

    public void SetDirection(Direction direction) {
        mDirection = direction;
    }



    @Override
    public void onCallDtmf() {
        // Forwards the DTMF notice straight to the service.
        pjService.onCallDtmf();
    }
}
