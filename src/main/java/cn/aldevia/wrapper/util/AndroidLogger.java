/*
 * Forwards SDK log calls to android.util.Log, picking the Log method that matches the level and
 * returning the level it was given.
 */
package cn.aldevia.wrapper.util;

import android.util.Log;

import cn.aldevia.sdk.common.Loggable;

public class AndroidLogger implements Loggable {


    @Override
    public int log(int logLevel, String tag, String msg, Throwable throwable) {
        switch (logLevel) {
            case Log.VERBOSE:
                Log.v(tag,msg,throwable);
                break;
            case Log.DEBUG:
                Log.d(tag,msg,throwable);
                break;
            case Log.ERROR:
                Log.e(tag,msg,throwable);
                break;
            case Log.INFO:
                Log.i(tag,msg,throwable);
                break;
            case Log.WARN:
                Log.w(tag,msg,throwable);
                break;
            // Levels without a case, such as ASSERT or any custom value, are logged at info, yet
            // the original level is still returned.
            default:
                Log.i(tag,msg,throwable);
                break;
        }
        return logLevel;
    }

}
