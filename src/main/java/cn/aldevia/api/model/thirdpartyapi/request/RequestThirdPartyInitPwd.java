/*
 * Plain payload holding one password; its only constructor requires that string.
 */
package cn.aldevia.api.model.thirdpartyapi.request;

import androidx.annotation.NonNull;

public class RequestThirdPartyInitPwd {
    public String password;

    public RequestThirdPartyInitPwd(@NonNull String password) {
        this.password = password;
    }
}
