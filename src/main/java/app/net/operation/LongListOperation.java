/*
 * Reads a response whose list holds RepairListItem entries, with data kept as a generic Object.
 * The parsed BaseData goes under "result", and the Bundle stays empty on a null parse.
 */
package app.net.operation;

import android.os.Bundle;

import app.data.model.RepairListItem;
import app.model.payment.BaseData;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * 描述:
 * 只有list
 * 将返回的RepairListItem内容进行Bundle打包
 */
public class LongListOperation extends BaseOperation {
    @Override
    public Bundle parseResponse(String response) {
        BaseData<Object, RepairListItem> baseData = new Gson().fromJson(response, new TypeToken<BaseData<Object, RepairListItem>>() {
        }.getType());
        Bundle bundle = new Bundle();
        if (baseData != null) {
            bundle.putSerializable("result", baseData);
        }
        return bundle;
    }
}
