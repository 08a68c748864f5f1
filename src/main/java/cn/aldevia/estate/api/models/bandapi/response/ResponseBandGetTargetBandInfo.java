/*
 * Target band info response carrying a single band info object as its payload.
 */
package cn.aldevia.estate.api.models.bandapi.response;

import cn.aldevia.estate.api.models.bandapi.TargetBandInfo;

public class ResponseBandGetTargetBandInfo extends BandBaseResponse<TargetBandInfo> {
}
