/*
 * Stand-in for the SIP SDK's com.garvitor.sipsdk.SipRegisterListener (a vendor library no registry serves): the progress of the SIP registration.
 */
package com.garvitor.sipsdk;

public interface SipRegisterListener {

    void OnRegistrationProgress(int acc_id);

    void OnRegistrationSuccess(int acc_id);

    void OnRegisterationFailed(int acc_id, int error_code, String error_reason);

    void OnRegistrationCleared(int acc_id);
}
