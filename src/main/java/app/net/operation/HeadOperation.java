/*
 * Parses a head-only response into BaseDataHead and returns it under "result"; if Gson yields
 * null, the Bundle is empty.
 */
package app.net.operation;

import android.os.Bundle;

import app.model.payment.BaseDataHead;

import com.google.gson.Gson;

/**
 * 只有头部head的请求:直接传送到Bundle中
 */

public class HeadOperation extends BaseOperation {
    @Override
    public Bundle parseResponse(String response) {
        BaseDataHead baseData = new Gson().fromJson(response,BaseDataHead.class);
        Bundle bundle = new Bundle();
        if(baseData != null) {
            bundle.putSerializable("result",baseData);
        }
        return bundle;
    }
}
