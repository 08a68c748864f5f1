/*
 * Maps a user's identity certificate to an Identity. It copies the id, number, name and approval
 * remarks, plus the front and back document ids from its config. It then reformats the sign and
 * expiry dates and turns the numeric status and certificate type into the model's status constants
 * and a display label.
 */
package cn.aldevia.mine.api.converter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.api.base.EntityConverter;
import cn.aldevia.base.utils.DateUtil;
import cn.aldevia.estate.api.models.userapi.UserIdentifyCertificate;
import cn.aldevia.mine.identity.model.Identity;

public class UserIdentifyCertificate2IdentifyConverter extends EntityConverter<UserIdentifyCertificate, Identity> {


    @Nullable
    @Override
    public Identity convert(@NonNull UserIdentifyCertificate userCertification) {
        Identity identity = new Identity();
        if (userCertification != null) {
            identity.setId(userCertification.id);
            identity.setIdentityNumber(userCertification.certificateId);
            identity.setUserName(userCertification.userName);
            identity.setRemark(userCertification.approvalRemarks);
            // config must be non-null here, since both document ids are read from it directly.
            identity.setFrontId(userCertification.config.certificateIdFront);
            identity.setBackId(userCertification.config.certificateIdBack);
            identity.setTypeInt(userCertification.certificateType);
            // Each date is passed to DateUtil.getStringByFormat with the YMD3 and YMD4 formats. A
            // null date becomes an empty string, never null.
            identity.setSignDate(userCertification.signDate != null? DateUtil.getStringByFormat(userCertification.signDate,DateUtil.dateFormatYMD3,DateUtil.dateFormatYMD4):"");
            identity.setExpiryDate(userCertification.expiryDate != null?DateUtil.getStringByFormat(userCertification.expiryDate,DateUtil.dateFormatYMD3,DateUtil.dateFormatYMD4):"");


            // Only codes 1 to 3 set a status; any other code leaves the status the new Identity
            // already had.
            switch (userCertification.status) {
                case 1:
                    identity.setStatus(Identity.STATUS_CHECKING);
                    break;
                case 2:
                    identity.setStatus(Identity.STATUS_PASSED);
                    break;
                case 3:
                    identity.setStatus(Identity.STATUS_FAILED);
                    break;
                default:
                    break;
            }

            // The raw type was stored by setTypeInt above. This adds a label only for types 1 to
            // 4; any other type leaves the label unset.
            switch (userCertification.certificateType) {
                case 1:
                    identity.setType("身份证");
                    break;
                case 2:
                    identity.setType("护照");
                    break;

                case 3:
                    identity.setType("军官证");
                    break;
                case 4:
                    identity.setType("港澳通行证");
                    break;
                default:
                    break;
            }
        }
        return identity;
    }

}
