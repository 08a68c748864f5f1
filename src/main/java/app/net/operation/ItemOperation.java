/*
 * Decodes a response whose list elements are ComplaintType and whose data is an untyped Object,
 * then wraps the BaseData under "result". A null parse gives back an empty Bundle.
 */
package app.net.operation;

import android.os.Bundle;

import app.data.model.ComplaintType;
import app.model.payment.BaseData;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * 描述:
 * 返回list为ComplaintType的数据
 */
public class ItemOperation extends BaseOperation {
    @Override
    public Bundle parseResponse(String response) {
        BaseData<Object, ComplaintType> baseData = new Gson().fromJson(response, new TypeToken<BaseData<Object, ComplaintType>>() {
        }.getType());
        Bundle bundle = new Bundle();
        if (baseData != null) {
            bundle.putSerializable("result", baseData);
        }
        return bundle;
    }
}
