/*
 * Wraps a PJSUA2 account and relays its registration and incoming-call callbacks to the
 * PjSipService set by initService. Until that service is set, callbacks only update local state.
 * onRegState turns each registration result into a registered flag, the cached account id and, on
 * failure, a RegState holding the SIP code and reason, all of which the getters expose.
 */
package com.garvitor.service;

import com.garvitor.util.RegState;

import org.pjsip.pjsua2.Account;
import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.AccountInfo;
import org.pjsip.pjsua2.OnIncomingCallParam;
import org.pjsip.pjsua2.OnInstantMessageParam;
import org.pjsip.pjsua2.OnRegStartedParam;
import org.pjsip.pjsua2.OnRegStateParam;

public class PjSipAccount extends Account {
	private AccountConfig cfg;
	private static final String THIS_FILE ="PjSipAccount";
	private AccountInfo info;
	private String displayName;
	private PjSipService pjService;
	private boolean regstatus;
	private RegState mRegState;
	private int acc_id = -1;
	private Integer transport = 1; 
	private static final String ACTION_PHONE_STATE_CHANGED = "android.intent.action.PHONE_STATE";
	
	PjSipAccount(AccountConfig config)
	{
		 super();
		 // Switches on automatic video sending and showing on the given config and sets a
		 // 600-second registration timeout.
		 config.getVideoConfig().setAutoTransmitOutgoing(true); //编码设置
		 config.getVideoConfig().setAutoShowIncoming(true);//解码设置
		 config.getRegConfig().setTimeoutSec(600L);
	}
	
	public void initService(PjSipService srv)
	{
		pjService = srv;

	}
	public void stopService()
	{

	}
	
    @Override
    public void onIncomingCall(OnIncomingCallParam prm) {
        int callId = prm.getCallId();
        if(pjService!=null)
        	pjService.onIncomingCall(this, callId);
       
    }
    
    @Override
    public void onInstantMessage(OnInstantMessageParam prm) {
    }
    
    @Override
    public void onRegStarted(OnRegStartedParam prm)
    {
    	if(pjService!=null)
    		pjService.OnRegistrationProgress(this.getId());
    }
    @Override
    public void onRegState(OnRegStateParam prm)
    {
    	// Caches the account id here, so GetAcc_id returns -1 until the first registration result
    	// arrives.
    	acc_id = getId();
    	OnRegStateParam mPrm = prm;
    	System.out.println("==================onRegState===============:"+mPrm.getCode().swigValue());
    	// 200 OK: registered, or unregistered when the expiration is zero
    	if(mPrm.getCode().swigValue() == 200)
        {
    		System.out.println("===============mPrm.getExpiration()======:"+mPrm.getExpiration());
	    	// A 200 with an expiration of zero or less answers an unregister, so the service hears
	    	// that the registration was cleared rather than renewed.
	    	if(mPrm.getExpiration() <= 0)
	    	{
	    		regstatus =false;
	    		if(pjService!=null)
	    			pjService.OnRegistrationCleared(acc_id);
	    	}
	    	else
	    	{
	    		regstatus =true;
	    		if(pjService!=null)
	    			pjService.OnRegistrationSuccess(acc_id);
	
	    	}
    	}
        else 
        {
        	
            // Any other code, such as 401 or 408, counts as a failure. mRegState is replaced only
            // here, so after a later success it still holds the last failure.
            regstatus =false;
            mRegState = new  RegState(mPrm.getCode().swigValue(),mPrm.getReason());
            if(pjService!=null)
            	pjService.OnRegisterationFailed(acc_id,mPrm.getCode().swigValue(), prm.getReason());
            
        }

    }

    public boolean GetIsRegistered()
    {
    	return regstatus;
    }
    
	public RegState GetRegistrationState() {
		return mRegState;
	}
	
    public int GetAcc_id()
    {
    	return acc_id;
    }
 
}
