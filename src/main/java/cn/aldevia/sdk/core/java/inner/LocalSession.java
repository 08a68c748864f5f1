/*
 * LAN session whose key setup is done by AbsSession from a key length and DH type; this class only
 * adds its name.
 */
package cn.aldevia.sdk.core.java.inner;

import org.jetbrains.annotations.NotNull;

/**
 * 与局域网设备的加密会话（DH 协商出会话密钥）
 */
class LocalSession extends AbsSession {

    LocalSession(short keyLength, byte dhType) throws Exception {
        super(keyLength, dhType);
    }

    @NotNull
    @Override
    protected String getName() {
        return "LocalSession";
    }
}
