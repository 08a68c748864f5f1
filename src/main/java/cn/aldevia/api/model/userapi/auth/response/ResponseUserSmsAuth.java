package cn.aldevia.api.model.userapi.auth.response;

/**
 * Same token set as a password login; callers hand it to the same login path.
 */
public class ResponseUserSmsAuth extends ResponseUserAuth {
}
