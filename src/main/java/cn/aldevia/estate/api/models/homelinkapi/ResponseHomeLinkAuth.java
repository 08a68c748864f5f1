/*
 * Typed response for the auth call; its status payload is one HomeLinkAuth.
 */
package cn.aldevia.estate.api.models.homelinkapi;

import cn.aldevia.api.model.BaseStatusResponse;

public class ResponseHomeLinkAuth extends BaseStatusResponse<HomeLinkAuth> {
}
