/*
 * Shared constants for remote calls: an integer value, nine mode numbers from 1 to 9, the "json"
 * format name, the "result" key, and the method-code strings grouped under the basic and complaint
 * headings plus user login. As interface fields, each one is implicitly public, static and final,
 * so it is a compile-time constant copied into the code that uses it.
 */
package app.data;

/**
 * API 常量
 */
public interface ApiConstants {

    int magic = 69905;

    int modeOne = 1;
    int modeTwo = 2;
    int modeThree = 3;
    int modeFour = 4;
    int modeFive = 5;
    int modeSix = 6;
    int modeSeven = 7;
    int modeEight = 8;
    int modeNine = 9;

    /**
     * json format
     */
    String formatJson = "json";

    String keyResult = "result";

    /*
     * basic的method码
     */
    String methodRepairClassInfo = "obtainRepairClassInf";
    String methodQueryRoom = "queryroom";
    String methodOrderModify = "ordermodify";
    String methodGetOrdersNew = "getorders_new";
    String methodOrderDetail = "orderdetail";

    /*
     * 投诉范围的method码
     */

    String methodComplaintNew = "complaintNew";
    String methodObtainComplainType = "obtainComplainType";
    String methodComplaintQueryNew = "complaintQueryNew";
    String methodComplaintReal = "complaintReal";

    String methodUserLogin = "userLogin";

}
