/*
 * Installer house count response; its payload is a plain list of count rows, not a list response.
 */
package cn.aldevia.estate.api.models.houseapi.response;

import cn.aldevia.api.model.BaseStatusResponse;
import cn.aldevia.estate.api.models.houseapi.HouseInstallerCount;

import java.util.List;

public class ResponseHouseGetInstallerHouseCount extends BaseStatusResponse<List<HouseInstallerCount>> {
}
