/*
 * Parses a response whose list holds ComplaintListItem entries, with data left as a generic
 * Object, and stores the whole BaseData under "result". The Bundle is empty when Gson yields null.
 */
package app.net.operation;

import android.os.Bundle;

import app.data.model.ComplaintListItem;
import app.model.payment.BaseData;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * 具有全部body的请求：采用data，list预设
 * 将整个basedata对象传至bundle中
 */
public class BodyOperation extends BaseOperation {
    @Override
    public Bundle parseResponse(String response) {
        BaseData<Object, ComplaintListItem> baseData = new Gson().fromJson(response, new TypeToken<BaseData<Object, ComplaintListItem>>() {
        }.getType());
        Bundle bundle = new Bundle();
        if (baseData != null) {
            bundle.putSerializable("result", baseData);
        }
        return bundle;
    }
}
