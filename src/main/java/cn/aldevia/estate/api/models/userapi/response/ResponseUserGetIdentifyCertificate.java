/*
 * Certificate list response: a BaseListResponse of UserIdentifyCertificate entries.
 */
package cn.aldevia.estate.api.models.userapi.response;

import cn.aldevia.api.model.BaseListResponse;
import cn.aldevia.estate.api.models.userapi.UserIdentifyCertificate;

public class ResponseUserGetIdentifyCertificate extends BaseListResponse<UserIdentifyCertificate> {
}
