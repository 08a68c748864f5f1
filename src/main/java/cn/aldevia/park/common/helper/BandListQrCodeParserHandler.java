/*
 * Reads a scanned QR code as a band IMEI. It keeps only the text before the first '&', and if that
 * is exactly 15 digits it posts BandScanQrCodeResultEvent and reports the code as handled.
 */
package cn.aldevia.park.common.helper;

import android.util.Log;

import cn.aldevia.base.utils.InputVerifyUtil;
import cn.aldevia.park.common.eventbus.BandScanQrCodeResultEvent;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.tools.helper.qrscan.QrCodeParserHandler;

import org.greenrobot.eventbus.EventBus;

public class BandListQrCodeParserHandler extends QrCodeParserHandler {
    public static final String TAG = BandListQrCodeParserHandler.class.getName();

    @Override
    public boolean parserQrCode(String qrCode) {
        Log.d(TAG, "parserQrCode: " + qrCode);
        String imeiResult=subStringImei(qrCode);
        // E.g. "123456789012345&x" yields "123456789012345" and is posted; "12345" fails the
        // length check and returns false.
        if (InputVerifyUtil.matchesAllNumeric(imeiResult) && imeiResult.length() == 15) {
            EventBus.getDefault().post(new BandScanQrCodeResultEvent(imeiResult));
            return true;
        }
        return false;
    }

    private String subStringImei(String result) {
        // Empty input is returned unchanged; without an '&' the whole code is kept.
        if (!StringUtil.isEmpty(result)){
            if (result.contains("&")){
                return result.substring(0, result.indexOf("&"));
            }else {
              return result;
            }
        }
        return result;
    }
}
