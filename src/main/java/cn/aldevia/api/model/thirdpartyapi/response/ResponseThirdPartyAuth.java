package cn.aldevia.api.model.thirdpartyapi.response;

import cn.aldevia.api.model.userapi.auth.response.ResponseUserAuth;

/**
 * Same token set as a password login; callers hand it to the same login path.
 */
public class ResponseThirdPartyAuth extends ResponseUserAuth {
}
