/*
 * Installer house status update carrying one int status, which is 0 unless set.
 */
package cn.aldevia.estate.api.models.houseapi.request;

public class RequestHouseModifyInstallerHouseStatus {
    public int status;
}
