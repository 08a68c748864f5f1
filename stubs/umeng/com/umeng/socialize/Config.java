// Stand-in for the UMeng share/sign-in SDK (com.umeng.socialize): only the members the app calls.
package com.umeng.socialize;

/**
 * Which WeChat mini-program build a mini-program share targets (release unless set).
 */
public class Config {
    public static final int MINI_RELEASE = 0;
    public static final int MINI_TEST = 1;
    public static final int MINI_PREVIEW = 2;

    private static int sMiniType = MINI_RELEASE;

    public static void setMiniPreView() {
        sMiniType = MINI_PREVIEW;
    }

    public static void setMiniTest() {
        sMiniType = MINI_TEST;
    }

    public static int getMiniType() {
        return sMiniType;
    }
}
