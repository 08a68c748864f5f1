// Stand-in for the UMeng share/sign-in SDK (com.umeng.socialize): only the members the app calls.
package com.umeng.socialize.media;

public class UMWeb extends BaseMediaObject {
    public UMWeb(String url) {
        super(url);
    }
}
