/*
 * Parses a scanned QR code as JSON and, by its qrCodeTag value, posts an EventBus event for a
 * home-member invite, a house transfer or joining a house as admin. It returns true when the tag
 * is one of those three, even when a required value is empty and nothing is posted. It returns
 * false when the text is not JSON, a key that getString reads is missing, or the tag is unknown.
 */
package cn.aldevia.smarthome_v2_android.helper;

import android.text.TextUtils;
import android.util.Log;

import cn.aldevia.smarthome_v2_android.event.HouseTransferEvent;
import cn.aldevia.smarthome_v2_android.event.InvitedHomeMemberEvent;
import cn.aldevia.smarthome_v2_android.event.JoinHomeEvent;
import cn.aldevia.tools.helper.qrscan.QrCodeParserHandler;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class SmartHomeQrCodeParserHandler extends QrCodeParserHandler {
    public static final String TAG = "SmartHomeQrCodeParser";
    public static final String KEY_QR_CODE_TAG = "qrCodeTag";
    public static final String TAG_INVITE_HOME_MEMBER = "inviteHomeMember";
    public static final String KEY_HOME_NAME = "homeName";
    public static final String KEY_HOME_ID = "homeId";
    public static final String KEY_INVITED_ID = "inviteId";

    public static final String TAG_HOUSE_TRANSFER = "houseTransfer";
    public static final String KEY_HOUSE_NAME = "houseName";
    public static final String KEY_HOUSE_OWNER = "houseOwner";
    public static final String KEY_TRANSFER_ID = "transferId";

    public static final String TAG_JOIN_HOME_AS_ADMIN = "inviteMemberIntoHouseAsAdmin";
    public static final String KEY_HOUSE_ID = "houseId";

    @Override
    public boolean parserQrCode(String qrCode) {
        Log.d(TAG, "parserQrCode: " + qrCode);
        try {
            JSONObject object = new JSONObject(qrCode);
            // getString throws JSONException when the key is absent, which goes to the catch and
            // yields false.
            String tag = object.getString(KEY_QR_CODE_TAG);
            if (TAG_INVITE_HOME_MEMBER.equals(tag)) {
                String invitedId = object.getString(KEY_INVITED_ID);
                String homeId = object.getString(KEY_HOME_ID);
                String homeName = object.getString(KEY_HOME_NAME);
                // An empty value still counts as handled: true is returned but no event is posted.
                if (TextUtils.isEmpty(invitedId) || TextUtils.isEmpty(homeId) || TextUtils.isEmpty(homeName)) {
                    return true;
                }
                EventBus.getDefault().post(new InvitedHomeMemberEvent(homeId, homeName, invitedId));
                return true;
            } else if (TAG_HOUSE_TRANSFER.equals(tag)) {
                String transferId = object.getString(KEY_TRANSFER_ID);
                String homeId = object.getString(KEY_HOME_ID);
                String houseName = object.getString(KEY_HOUSE_NAME);
                String houseOwner = object.getString(KEY_HOUSE_OWNER);
                // A transfer needs all four values; any empty one suppresses the event.
                if (TextUtils.isEmpty(homeId) || TextUtils.isEmpty(transferId) || TextUtils.isEmpty(houseName) || TextUtils.isEmpty(houseOwner)) {
                    return true;
                }
                EventBus.getDefault().post(new HouseTransferEvent(homeId, houseName, houseOwner, transferId));
                return true;
            } else if (TAG_JOIN_HOME_AS_ADMIN.equals(tag)) {
                // Joining as admin needs only the house id.
                String houseId = object.getString(KEY_HOUSE_ID);
                if (!TextUtils.isEmpty(houseId)) {
                    EventBus.getDefault().post(new JoinHomeEvent(houseId));
                }
                return true;
            }
        } catch (Exception e) {
            Log.d(TAG, "scanQRCodeEvent: " + e.getMessage());
        }
        return false;
    }
}
