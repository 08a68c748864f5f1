/*
 * Wraps an SDK error as a Throwable that normalizes its error code, looks up a description for it,
 * and keeps the caller's code and any cause alongside. The main constructor does all the work, and
 * the shorter constructors and getters only read what it stored. Because the class extends
 * Throwable directly, a catch of Exception does not catch it.
 */
package cn.aldevia.sdk.core;

import cn.aldevia.sdk.core.error.XLinkErrorCodeHelper;
import cn.aldevia.sdk.core.error.XLinkErrorDesc;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Description: 核心操作异常定义
 */
public class XLinkCoreException extends Throwable {

    /**
     * xlink标准错误码
     */
    private final int mErrorCode;
    /**
     * 来源错误码
     */
    private int mSourceErrorCode = -1;
    /**
     * 错误描述
     */
    private final XLinkErrorDesc mErrorDesc;
    /**
     * 额外的错误描述，实时覆盖默认描述
     */
    private String mParseErrorDesc = null;
    /**
     * 如果错误是从异常转变而来，记录原始异常
     */
    private final Throwable mSrcThrowable;

    /**
     * @param message 错误详细说明
     * @param errorCode 错误码，不在 {@link XLinkErrorCodeHelper#containsErrorCode(int)} 范围内的会被替换为默认错误码
     * @param srcThrowable 错误由异常转变而来的话，原始异常
     */
    public XLinkCoreException(String message,int errorCode,Throwable srcThrowable) {
        super(message);
        // Codes unknown to XLinkErrorCodeHelper become 400101 while the source code keeps the
        // caller's value, e.g. 500 gives getErrorCode 400101 and getSourceErrorCode 500.
        mSourceErrorCode = errorCode;
        mSrcThrowable = srcThrowable;
        if(!XLinkErrorCodeHelper.containsErrorCode(errorCode)){
            //非xlink标准错误码来源，为标准代码赋值
            mErrorCode = 400101;
        }else{
            mErrorCode = errorCode;
        }
        if(mErrorCode == 4001061){//用户由于多次输入错误密码已被锁定，%d分钟后解锁
            String content = XLinkErrorCodeHelper.getHttpSourceMsg(srcThrowable);
            if(content.length() > 0){
                // The lazy prefix makes the group the first run of digits in the HTTP message,
                // e.g. "retry in 30 minutes" yields 30; a run too large for an int throws
                // NumberFormatException and leaves the table description in place.
                Matcher m = Pattern.compile(".*?(\\d+)").matcher(content);
                if(m.find()){
                    String parseVal = m.group(1);
                    try {
                        int src = Integer.parseInt(parseVal);
                        mParseErrorDesc = String.format("用户由于多次输入错误密码已被锁定，%d分钟后解锁", src);
                    } catch (NumberFormatException e) {
                        //ignored
                    }
                }
            }
        }

        // Looked up from the normalized code, so the lookup only sees codes the helper contains.
        mErrorDesc = XLinkErrorCodeHelper.getErrorCodeDesc(mErrorCode);
    }

    public XLinkCoreException(int errorCode) {
        this(null,errorCode,null);
    }

    public XLinkCoreException(String message,int errorCode){
        this(message,errorCode,null);
    }

    /**
     * 来源错误码，如http/mqtt错误码，仅在确有需要时使用
     */
    public void setSourceErrorCode(int errorCode){
        this.mSourceErrorCode = errorCode;
    }

    @Nullable
    public Throwable getSrcThrowable(){
        return mSrcThrowable;
    }

    public int getErrorCode(){
        return mErrorCode;
    }

    /**
     * 得到简短的错误码
     */
    public int getRetCode() {
        // Keeps the last two decimal digits, e.g. 400101 gives 1 and 4001061 gives 61.
        return mErrorCode % 100;
    }

    /**
     * {@link #getErrorCode()}快捷方式
     */
    public int getValue(){
        return getErrorCode();
    }

    public int getSourceErrorCode(){
        return mSourceErrorCode;
    }

    @NotNull
    public XLinkErrorDesc getErrorDesc(){
        return mErrorDesc;
    }

    /**
     * 错误名称
     */
    @NotNull
    public String getErrorName(){
        return mErrorDesc.mErrorName;
    }

    /**
     * 错误描述
     */
    @NotNull
    public String getErrorDescStr(){
        // The parsed lock message, when set, takes precedence over the table text.
        return mParseErrorDesc == null ? mErrorDesc.mErrorDesc : mParseErrorDesc;
    }

    @Override
    public String getMessage() {
        String msg = super.getMessage();
        // Without a message, as with the int-only constructor, the error description stands in.
        return msg != null ? msg : getErrorDescStr();
    }

    /**
     * @return 错误内容json字符串
     */
    @Override
    public String toString() {
        // Uses the table description rather than the parsed lock text, and includes getMessage and
        // the cause's toString.
        return "{" +
                "\"errorCode\":" + mErrorCode +
                ",\"errorName\":\"" + mErrorDesc.mErrorName +
                "\",\"errorDesc\":\"" + mErrorDesc.mErrorDesc +
                "\",\"msg\":\"" + getMessage() + '\"' +
                ",\"sourceErrorCode\":" + mSourceErrorCode +
                ",\"srcThrowable:\":\""+ mSrcThrowable+
                "\"}";
    }
}
