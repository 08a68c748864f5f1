/*
 * Parses a response whose list holds HouseInfo entries, with data kept as a generic Object. The
 * BaseData goes into the Bundle under "result", and the Bundle stays empty on a null parse.
 */
package app.net.operation;

import android.os.Bundle;

import app.data.model.HouseInfo;
import app.model.payment.BaseData;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * 描述:
 * 将返回的HouseInfo列表进行Bundle打包
 */
public class DetailOperation extends BaseOperation {
    @Override
    public Bundle parseResponse(String response) {
        BaseData<Object, HouseInfo> baseData = new Gson().fromJson(response, new TypeToken<BaseData<Object, HouseInfo>>() {
        }.getType());
        Bundle bundle = new Bundle();
        if (baseData != null) {
            bundle.putSerializable("result", baseData);
        }
        return bundle;
    }
}
