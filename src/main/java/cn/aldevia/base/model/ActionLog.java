/*
 * Holds one record of an action sent to a device: device name, action, result text and success
 * flag. The result text comes either straight from the constructor or from setResult, which turns
 * a status code into a Chinese message; setResult never touches the success flag.
 */
package cn.aldevia.base.model;

public class ActionLog {
    private String deviceName;
    private String action;
    private String result;
    private boolean isSuccess;

    public ActionLog() {
    }

    public ActionLog(String deviceName, String action, String result, boolean isSuccess) {
        this.deviceName = deviceName;
        this.action = action;
        this.result = result;
        this.isSuccess = isSuccess;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getResult() {
        return result;
    }

    /**
     * Codes map to text as follows: 200 success, 202 device offline, 203 no response, 400 bad
     * parameter, 403 bad signature and 503 system error. Code 0 yields an empty text, and any
     * other code, such as 500, yields unknown error.
     */
    public void setResult(int statusCode) {
        switch (statusCode) {
            case 0:
                result = "";
                break;
            case 200:
                result = "成功";
                break;
            case 202:
                result = "设备离线";
                break;
            case 203:
                result = "设备未响应";
                break;
            case 400:
                result = "参数错误";
                break;
            case 403:
                result = "签名错误";
                break;
            case 503:
                result = "系统出错";
                break;
            default:
                result = "未知错误";
                break;
        }
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }
}
