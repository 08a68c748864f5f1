/*
 * Maps a house certificate from the API to a HouseIdentify. It first translates the server status
 * into the model's status, then copies the id, user, house, certificate and time fields. For two
 * statuses it also writes a fixed unpass reason onto the input object before copying, so the
 * source certificate is changed as a side effect.
 */
package cn.aldevia.mine.api.converter;

import androidx.annotation.NonNull;

import cn.aldevia.api.base.EntityConverter;
import cn.aldevia.estate.api.models.houseapi.HouseCertificate;
import cn.aldevia.mine.house.model.HouseIdentify;

public class HouseIdentifyConverter extends EntityConverter<HouseCertificate, HouseIdentify>{
    @NonNull
    @Override
    public HouseIdentify convert(@NonNull HouseCertificate houseBusinessCertificate) {
        HouseIdentify houseIdentify = new HouseIdentify();
        int status;
        // Server codes fold onto four model values. 1 stays 1, -1 and -3 both become 2, -2 becomes
        // 3, and 0 or any other code becomes 0.
        switch (houseBusinessCertificate.status){
            case 1:
                status = 1;
                break;
            case -1:
                status = 2;
                break;
            case -3:
                // Overwrites any reason sent by the server. It has to happen before
                // setUnpassReason below, which reads this same field.
                houseBusinessCertificate.unpassReason = "已退出房屋";
                status = 2;
                break;
            case -2:
                houseBusinessCertificate.unpassReason = "用户主动取消认证";
                status = 3;
                break;
            case 0:
                status = 0;
                break;
            default:
                status = 0;
        }
        houseIdentify.setStatus(status);
        houseIdentify.setId(houseBusinessCertificate.id);
        houseIdentify.setPhone(houseBusinessCertificate.phone);
        houseIdentify.setHouseId(houseBusinessCertificate.houseId);
        houseIdentify.setProjectId(houseBusinessCertificate.projectId);
        houseIdentify.setHouseId(houseBusinessCertificate.houseId);
        houseIdentify.setUserId(houseBusinessCertificate.userId);
        houseIdentify.setUsername(houseBusinessCertificate.username);
        houseIdentify.setHouseFullName(houseBusinessCertificate.houseFullName);
        houseIdentify.setUnpassReason(houseBusinessCertificate.unpassReason);
        houseIdentify.setCertificateId(houseBusinessCertificate.certificateId);
        houseIdentify.setCertificateType(houseBusinessCertificate.certificateType);
        houseIdentify.setCreateTime(houseBusinessCertificate.createTime);
        houseIdentify.setUpdateTime(houseBusinessCertificate.updateTime);
        return houseIdentify;
    }

    @NonNull
    @Override
    public HouseCertificate reconvert(@NonNull HouseIdentify houseIdentify) {
        return null;
    }
}
