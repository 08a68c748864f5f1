/*
 * Manager transfer response whose payload is the same invite id holder.
 */
package cn.aldevia.estate.api.models.homeapi.response;

import cn.aldevia.api.model.BaseStatusResponse;
import cn.aldevia.estate.api.models.homeapi.SpaceTransferHomeInvite;

public class ResponseSpaceTransferHomeManager extends BaseStatusResponse<SpaceTransferHomeInvite> {
}
