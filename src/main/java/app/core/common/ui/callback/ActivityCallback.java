/*
 * Implemented by a payment screen; PaymentDelegate forwards row taps to onItemClick whenever its
 * context implements this interface.
 */
package app.core.common.ui.callback;

import android.os.Bundle;

import app.data.model.UserInfo2;
import app.model.payment.Payload;
import app.util.request.ApiRequest;

/**
 * 缴费页面的回调, 由 Activity 实现; 列表的各个 delegate 通过 context 调用它.
 */
public interface ActivityCallback {

    ApiRequest getRequest();

    void onUserInfo(UserInfo2 userInfo);

    void handleRequest(ApiRequest request, Bundle extra);

    void onRightActionClick();

    void onSelectCommunity();

    void onItemClick(Payload item);
}
