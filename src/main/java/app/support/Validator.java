/*
 * Maps repair status codes to display text and checks strings against phone, email and digits-only
 * patterns.
 */
package app.support;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>
 * 描述：检查合法性的类
 * <p>
 */
public class Validator {
    /**
     * Codes 1 to 6 map to fixed labels; any other value, null included, gives an empty string,
     * because equals is called on the literal.
     */
    public static String statusText(String status){
        if("1".equals(status)){
            return "已提交";
        }else if("2".equals(status)){
            return "已派单";
        }else if("3".equals(status)){  //挂起
            return "挂起";
        }else if("4".equals(status)){   //维修中
            return "维修中";
        }else if("5".equals(status)){   //完成
            return "完工";
        }else if("6".equals(status)){   //回访完成
            return "回访完成";
        }else{
            return "";
        }
    }

    /*验证手机号码*/
    public static boolean isPhoneNumber(String number){
        // Requires exactly 11 characters, a three-character prefix from the listed ranges and then
        // eight digits: 13812345678 passes, while 15412345678 fails because the 15 range excludes
        // 4.
        String num="^((13[0-9])|(14[5,7,9])|(15[^4])|(18[0-9])|(17[0,1,3,5,6,7,8]))\\d{8}$";
        Pattern p= Pattern.compile(num);//正则表达式
       Matcher m=p.matcher(number);
        return m.matches();
    }
/*验证电子邮箱*/
    public static boolean isEmail(String email) {
        if (TextUtils.isEmpty(email))
            return false;
        // The top-level domain must be at least two lowercase letters, so an address ending in
        // .COM does not match.
        String e ="\\w+(\\.\\w+)*@([\\w-]+\\.)+[a-z]{2,}";
        Pattern p =Pattern.compile(e);
        Matcher m =  p.matcher(email);
       return m.matches();

    }
    /**
     * 判断字符串是否是数字
     */
    public static boolean isDigits(String value) {
        // The * quantifier lets the empty string count as digits.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(value);
        if (isNum.matches()) {
            return true;
        } else {
            return false;
        }
    }

}
