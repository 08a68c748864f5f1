/*
 * Wraps an Android Message as the SDK's XMessageable, passing what, obj, arg1, arg2 and the
 * callback straight through. Keyed values travel as an XBundle serialized to a string under a
 * single Bundle key, and the two static converters do that translation in each direction. The
 * XBundle is decoded lazily on the first getValue and cached until release.
 */
package cn.aldevia.wrapper.handler;

import android.os.Bundle;
import android.os.Message;

import androidx.annotation.NonNull;

import cn.aldevia.sdk.common.handler.XBundle;
import cn.aldevia.sdk.common.handler.XMessageable;

public class XLinkMessage implements XMessageable {

    public static final String KEY_XLINK_XBUNDLE = "key_xlink_xbundle";

    /**
     * Returns null for null input; otherwise a Bundle whose only entry is the XBundle's string
     * form.
     */
    public static Bundle convertXBundle2Bundle(XBundle xBundle){
        Bundle bundle = null;
        if (xBundle != null){
            String xBundleString = xBundle.toString();
            bundle = new Bundle();
            bundle.putString(KEY_XLINK_XBUNDLE,xBundleString);
        }
        return bundle;
    }

    public static XBundle convertBundle2XBundle(Bundle bundle){
        XBundle xBundle = null;
        if (bundle != null){
            String xBundleString = bundle.getString(KEY_XLINK_XBUNDLE);
            // getString yields null when the key is absent, and that null is passed on to
            // XBundle.fromString.
            xBundle = XBundle.fromString(xBundleString);
        }
        return xBundle;
    }


    private Message mMsg;
    private XBundle mBundle;

    public XLinkMessage(){
        mMsg = Message.obtain();
    }

    public XLinkMessage(@NonNull Message msg){
        mMsg = msg;
    }

    public Message getMessage(){
        return  mMsg;
    }

    @Override
    public int getMsgId() {
        return mMsg.what;
    }

    @Override
    public Object getObj() {
        return mMsg.obj;
    }

    @Override
    public int getArg1() {
        return mMsg.arg1;
    }

    @Override
    public int getArg2() {
        return mMsg.arg2;
    }

    @Override
    public Runnable getRunnable() {
        return mMsg.getCallback();
    }

    @Override
    public Object getValue(String key) {
        Object value = null;
        if (  key != null && mMsg.getData() != null) {
            // Decodes once and caches the result; if decoding gives null the cache stays empty and
            // the next call decodes again.
            if (mBundle == null) {
                mBundle = convertBundle2XBundle(mMsg.getData());
            }
            if(mBundle != null){
                value = mBundle.get(key);
            }
        }
        return  value;
    }

    @Override
    public <T> T getValue(Class<T> tClass, String key, T defaultValue) {
        Object obj = getValue(key);
        // Requires an exact class match, so a subclass of tClass, or int.class against a boxed
        // Integer, falls back to defaultValue.
        if(obj != null && obj.getClass() == tClass){
            return (T)obj;
        }
        return defaultValue;
    }

    @Override
    public void release() {
        // Recycles the wrapped Message and swaps in a fresh one so this wrapper stays usable; the
        // cached XBundle is dropped because it belonged to the old data.
        mMsg.recycle();
        mMsg = Message.obtain();
        mBundle = null;
    }

}
