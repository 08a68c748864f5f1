/*
 * Contract for a SIP client service: initialize it, register or unregister an account, stop it,
 * and receive an init-complete callback.
 */
package cn.aldevia.component.pjsip;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IPjSipService extends IProvider {

    void setOnPjSipInitCompleteListener(OnPjSipInitCompleteListener l);

    void registerSip(String sipNumber, String password);

    void unregisterSip();

    void initPjSipService();

    void stopService();

}
