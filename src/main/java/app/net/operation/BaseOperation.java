/*
 * Shared request path for the JSON operations. execute takes the "json" parameter from the
 * ApiRequest and posts it to the fixed server URL with the stored token as a header and caching
 * off. It then passes the response text to the subclass's parseResponse and returns that Bundle.
 */
package app.net.operation;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import app.config.AppConfig;
import app.util.error.ApiException;

import app.util.http.JsonHttpClient;
import app.util.request.ApiRequest;

import com.foxykeep.datadroid.service.RequestService;

import java.util.HashMap;

/**
 * 接口的抽象基类,负责配置JsonHttpClient并发送请求
 */

public abstract class BaseOperation implements RequestService.Operation {
    /**
     * Turns the raw response text into the Bundle that execute hands back.
     */
    public abstract Bundle parseResponse(String response);

    @Override
    public Bundle execute(Context context, ApiRequest request) throws ApiException {
        //和服务器中提供的核心链接
        String url = AppConfig.SERVER_URL;
        JsonHttpClient mClient = new JsonHttpClient(context, url);
        HashMap<String, String> headers = new HashMap<>();
        //向服务器发送request请求 附带本地缓存的token
        SharedPreferences sharedPreferences = context.getSharedPreferences("community_ai", Context.MODE_PRIVATE);
        // When no token has been saved, the header still goes out with the value "-1".
        String token = sharedPreferences.getString("token", "-1");
        headers.put("token", token);
        mClient.setHeaders(headers);

        //通过Apirequest获取到我们想要发送的数据
        String requestData = request.getParam("json");
        Log.d("Operation", requestData);
        mClient.setBody(requestData);
        mClient.setUseCache(false);
        String document = mClient.execute().content;

        Log.d("Operation", document);
        //服务器回应信息
        return parseResponse(document);
    }

}
