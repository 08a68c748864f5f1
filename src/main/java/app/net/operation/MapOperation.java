/*
 * Reads a response whose data is a UserInfo2 and whose list is left untyped. The BaseData is
 * stored under "result", and a null parse leaves the returned Bundle empty.
 */
package app.net.operation;

import android.os.Bundle;

import app.data.model.UserInfo2;
import app.model.payment.BaseData;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * 描述:
 * 只有data
 * 将返回的UserInfo2内容进行bundle打包
 */

public class MapOperation extends BaseOperation {
    @Override
    public Bundle parseResponse(String response) {
        BaseData<UserInfo2, Object> baseData = new Gson().fromJson(response, new TypeToken<BaseData<UserInfo2, Object>>() {
        }.getType());
        Bundle bundle = new Bundle();
        if (baseData != null) {
            bundle.putSerializable("result", baseData);
        }
        return bundle;
    }
}
