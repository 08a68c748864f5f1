/*
 * Tracks one PJSUA2 call and forwards its state changes to the PjSipService given through
 * SetPjSipService. On each change, onCallState reads fresh call info, records the SIP call id and
 * whether the call is incoming or outgoing, and maps the invite state to a new-call, connected,
 * ended or failed notification. The early, connecting and null states produce no notification.
 * DTMF events are passed straight to the service.
 */
package com.garvitor.service;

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

	private static final String THIS_FILE ="PjSipCall";
	private static final String ACTION_PHONE_STATE_CHANGED = "android.intent.action.PHONE_STATE";
	private pjsip_inv_state callstatus;
	private CallInfo ci;
	private String cur_call_id_;
	private PjSipService pjService;
	private Direction mDirection;
	
	public PjSipCall(Account acc, int call_id) {
		super(acc, call_id);
		
	}
	public void SetPjSipService(PjSipService mpjService) {
		pjService = mpjService;
	}

	@Override
	public void onCallState(OnCallStateParam prm) {
		
	        // any failure while reading the call info or notifying the service is logged and reported as a failed call
	        try {
	        	
				ci = getInfo();
				cur_call_id_ = ci.getCallIdString();
				
	        callstatus = ci.getState();
			if (callstatus == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {
				// A disconnect whose last status is 200 OK or 603 Decline counts as a normal end.
				// Any other code, for example 486 Busy Here, is reported as a failure carrying
				// that code.
				if (ci.getLastStatusCode() != pjsip_status_code.PJSIP_SC_OK&&ci.getLastStatusCode() != pjsip_status_code.PJSIP_SC_DECLINE) {
					pjService.OnCallFailed(ci.getLastStatusCode().swigValue());

				} else {
					pjService.OnCallEnded(ci.getLastStatusCode().swigValue());

				}
	        }
			else if(callstatus == pjsip_inv_state.PJSIP_INV_STATE_CALLING)
			{
				if(pjService!=null)
				{
					// Direction is set only here and in the incoming branch, so GetDirection
					// returns null until the call reaches CALLING or INCOMING, unless SetDirection
					// was used.
					mDirection = Direction.Outgoing;
					pjService.OnNewOutgoingCall(cur_call_id_);
				}
			}
			else if(callstatus == pjsip_inv_state.PJSIP_INV_STATE_INCOMING)
			{
				if(pjService!=null)
				{
					mDirection = Direction.Incoming;
					pjService.OnNewIncomingCall(cur_call_id_);
				}
			}
			else if(callstatus == pjsip_inv_state.PJSIP_INV_STATE_EARLY)
			{
				
			}
			else if(callstatus == pjsip_inv_state.PJSIP_INV_STATE_CONNECTING)
			{
			}
			else if(callstatus == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED)
			{
				if(pjService!=null)
				{
					// CONFIRMED means the invite was answered and acknowledged; the service
					// receives the remote party's URI.
					pjService.OnCallConnected(ci.getRemoteUri());

				}
			}
			else if(callstatus == pjsip_inv_state.PJSIP_INV_STATE_NULL)
			{
			}
			} catch (Exception e) {
				// If getInfo or a service callback throws, the call is reported as failed with
				// code 500 so listeners still see an outcome. A second exception raised by that
				// report is only logged.
				Log.e(THIS_FILE, "onCallState failed", e);
				if (pjService != null) {
					try {
						pjService.OnCallFailed(pjsip_status_code.PJSIP_SC_INTERNAL_SERVER_ERROR.swigValue());
					} catch (Exception ex) {
						Log.e(THIS_FILE, "OnCallFailed failed", ex);
					}
				}
				return;
			}

	}
	
	
	
	@Override
	public void onCallMediaState(OnCallMediaStateParam prm)
	{
		CallInfo ci;
		
		try
		{
			// If the call info cannot be read, the media pass is skipped without notifying anyone.
			ci = getInfo();
		}
		catch(Exception e)
		{
			return;
		}
		CallMediaInfoVector cmiv = ci.getMedia();
		for(int i = 0;i < cmiv.size();i++)
		{
			CallMediaInfo cmi = cmiv.get(i);
			// Audio is matched when it is active or held by the remote side; video is matched only
			// when it is active.
			if(cmi.getType() == pjmedia_type.PJMEDIA_TYPE_AUDIO && ((cmi.getStatus() == pjsua_call_media_status.PJSUA_CALL_MEDIA_ACTIVE) || (cmi.getStatus() == pjsua_call_media_status.PJSUA_CALL_MEDIA_REMOTE_HOLD)))
			{

			}
			else if(cmi.getType() == pjmedia_type.PJMEDIA_TYPE_VIDEO)
			{
				if(cmi.getStatus() == pjsua_call_media_status.PJSUA_CALL_MEDIA_ACTIVE)
				{
				}
			}
		}
	}	
	
	@Override
	public void onCallTransferStatus(OnCallTransferStatusParam prm)
	{
	}

	public Direction GetDirection() {
		return mDirection;
	}
	public void SetDirection(Direction mDirection) {
		this.mDirection = mDirection;
	}
	@Override
	public void onCallDtmf() {
		pjService.onCallDtmf();
	}
}
