/*
 * Turns pjsua2 account callbacks into calls on a PjSipService and keeps the latest registration
 * outcome for polling. initService attaches the service; until then, callbacks only update the
 * stored fields. onRegState classifies each registration result by status code and expiration. The
 * getters expose the resulting flag, failure state and account id.
 */
package cn.aldevia.pjsip.service;

import com.garvitor.util.RegState;

import org.pjsip.pjsua2.Account;
import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.AccountInfo;
import org.pjsip.pjsua2.OnIncomingCallParam;
import org.pjsip.pjsua2.OnInstantMessageParam;
import org.pjsip.pjsua2.OnRegStartedParam;
import org.pjsip.pjsua2.OnRegStateParam;

public class PjSipAccount extends Account {
    private static final String THIS_FILE = "PjSipAccount";
    private AccountConfig cfg;
    private static final String ACTION_PHONE_STATE_CHANGED = "android.intent.action.PHONE_STATE";
    /**
     * -1 until the first onRegState, which stores the pjsua2 account id.
     */
    private int acc_id = -1;
    private String displayName;
    private Integer transport = 1;
    private PjSipService pjService;
    private AccountInfo info;
    private boolean regstatus;
    private RegState mRegState;

    /**
     * Sets automatic outgoing video, automatic display of incoming video and a 600-second
     * registration timeout on the config object passed in.
     */
    PjSipAccount(AccountConfig config) {
        super();
        config.getVideoConfig().setAutoTransmitOutgoing(true);
        config.getVideoConfig().setAutoShowIncoming(true);
        config.getRegConfig().setTimeoutSec(600);

    }

    public void initService(PjSipService srv) {
        pjService = srv;
    }

    public void stopService() {
    }


    @Override
    public void onIncomingCall(OnIncomingCallParam prm) {
            int callid = prm.getCallId();
            if (pjService != null) {
                pjService.onIncomingCall(this, callid);
            }
    }

    @Override
    public void onRegStarted(OnRegStartedParam prm) {
        if (pjService != null) {
                pjService.OnRegistrationProgress(getId());
        }
    }

    @Override
    public void onRegState(OnRegStateParam prm) {
        acc_id = getId();
        System.out.println("==================onRegState===============:"+prm.getCode().swigValue());
        // A 200 with expiration above zero means registered. A 200 with expiration 0 or less means
        // the registration was removed. Any other code, such as 408, stores a RegState with that
        // code and reason and reports a failure.
        if (prm.getCode().swigValue() == 200) {
            System.out.println("===============mPrm.getExpiration()======:"+prm.getExpiration());
            if (prm.getExpiration() <= 0) {
                regstatus = false;
                if (pjService != null) {
                    pjService.OnRegistrationCleared(acc_id);
                }
            }
            else
            {
                regstatus = true;
                if (pjService != null) {
                    pjService.OnRegistrationSuccess(acc_id);
                }
            }
        } else {
            regstatus = false;
            // Written only on failure and kept through later successes, so GetRegistrationState
            // returns the most recent failure, or null if none has happened.
            mRegState = new RegState(prm.getCode().swigValue(), prm.getReason());
            if (pjService != null) {
                pjService.OnRegisterationFailed(acc_id, prm.getCode().swigValue(), prm.getReason());
            }
        }
    }



    public boolean GetIsRegistered() {
        return regstatus;
    }

    public RegState GetRegistrationState() {
        return mRegState;
    }

    public int GetAcc_id() {
        return acc_id;
    }

    @Override
    public void onInstantMessage(OnInstantMessageParam prm) {

    }
}
