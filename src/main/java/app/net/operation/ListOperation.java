/*
 * Decodes a response carrying a RepairDetail as data and RecordTypeFive entries as list, and
 * returns the BaseData in a Bundle under "result". When Gson returns null, the Bundle comes back
 * empty.
 */
package app.net.operation;

import android.os.Bundle;

import app.data.model.RecordTypeFive;
import app.data.model.RepairDetail;
import app.model.payment.BaseData;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * data+list
 * 将返回的RepairDetail和RecordTypeFive内容进行Bundle打包
 */
public class ListOperation extends BaseOperation {
    @Override
    public Bundle parseResponse(String response) {
        BaseData<RepairDetail, RecordTypeFive> baseData = new Gson().fromJson(response, new TypeToken<BaseData<RepairDetail, RecordTypeFive>>() {
        }.getType());
        Bundle bundle = new Bundle();
        if (baseData != null) {
            bundle.putSerializable("result", baseData);
        }
        return bundle;
    }
}
