/*
 * Builds the JSON string that the server receives as the "json" request parameter. The head
 * carries the action name plus fixed status fields, and the body holds the caller's data next to
 * an empty "datastatic" object. createLoginRequest fills a login parameter map and passes it
 * through toJson2, which uses createHead and createEmptyData.
 */
package app.model.payment;

import androidx.collection.ArrayMap;

import java.util.Map;

import com.google.gson.Gson;

import app.data.ApiConstants;
import app.util.request.ApiRequest;

/**
 * 提供模拟的数据(应该只提供不变的数据和head和登录数据)
 */
public class RequestBuilder2 {

    /**
     * For data {userId:"7"} and action "userLogin", the output holds head with action "userLogin",
     * resultCode "0" and errorMsg "OK!", and body with data {"userId":"7"} and datastatic {}.
     */
    public static String toJson2(Map<String, ?> data, String action) {
        //所有待转化的数据
        ArrayMap<String, Object> source = new ArrayMap<String, Object>();

        //body内部的数据 (包括两项 data和datastatic)
        ArrayMap<String, Object> body = new ArrayMap<String, Object>();

        source.put("head", createHead(action));

        body.put("data", data);
        body.put("datastatic", createEmptyData());

        source.put("body", body);
        return new Gson().toJson(source);
    }

    /**
     * 得到head中的数据
     * @param action :文档中的action参数
     * @return head数据
     */
    public static ArrayMap<String, String> createHead(String action) {
        ArrayMap<String, String> head = new ArrayMap<String, String>();
        head.put("action", action);
        head.put("resultCode", "0");
        head.put("errorMsg", "OK!");
        return head;

    }

    /**
     * 因为在请求的数据中datastatic后面会统一跟一个空的json{}
     *
     * 所以这个参数总是new ArrayMap()
     * @return 空的数据
     */
    public static ArrayMap<String, Object> createEmptyData() {
        return new ArrayMap<String, Object>();
    }

    /**
     *
     * @param communityCode ： 物业的编号
     * @param userId ：用户id
     * @param telNo ：手机号
     * @return apirequest ：服务器请求做好准备的初级版本
     */
    public static ApiRequest createLoginRequest(String communityCode,String userId,String telNo) {
        // 登录请求的类型
        ApiRequest apiRequest = new ApiRequest(ApiConstants.magic);
        //创建一个map用于存放参数 key为参数的名称，value为对应的value值
        ArrayMap<String, String> data = new ArrayMap<String, String>();
        data.put("userId", userId);
        data.put("communityCode", communityCode);
        data.put("telNo", telNo);
        // sendTime is the current epoch time in milliseconds, turned into a decimal string by
        // concatenation.
        data.put("sendTime", System.currentTimeMillis() + "");
        //将参数格式化为post中的格式 然后放入apirequest中
        apiRequest.putParam("json", toJson2(data, "userLogin"));
        return apiRequest;
    }
}
