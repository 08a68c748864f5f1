package cn.aldevia.sdk.core.java.inner;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.common.CommonUtil;
import cn.aldevia.sdk.common.JsonBuilder;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.core.java.encrypt.DhAlgorithm;
import cn.aldevia.sdk.core.java.encrypt.DhKeyPair;
import cn.aldevia.sdk.core.java.encrypt.DhParam;
import cn.aldevia.sdk.core.java.encrypt.DhPrivateParam;
import cn.aldevia.sdk.core.java.encrypt.EncryptManager;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 用于数据包加密的会话
 *
 * 会话内容主要包括
 *      安全秘钥(sessionKey)
 *      会话 Id(sessionId)
 *      App 端临时公/私钥(appSessionPriKey,appSessionPubKey)
 *      设备端临时公钥(devSessionPubKey)
 *      当前会话所使用的安全协议(dhParam)
 *
 * @hide
 */
abstract class AbsSession implements SessionReadable {

    byte[] sessionKey; // 安全秘钥
    String sessionId = "";
    byte[] appSessionPriKey; // App 会话私钥
    byte[] appSessionPubKey; // App 会话公钥
    byte[] devSessionPubKey; // 设备端会话公钥
    DhParam dhParam;  // 安全协议

    private int hashCache; // 缓存 hashCode

    /*
      Protected 用于不希望直接实例化
     */
    protected AbsSession() { }

    /**
     * @param keyLength 安全秘钥长度
     * @param dhType  DH 算法类型
     * @throws Exception AbsSession
     */
    public AbsSession(short keyLength, byte dhType) throws Exception {
        DhAlgorithm dh = EncryptManager.getInstance().getDhByType(dhType);
        DhPrivateParam dhPrivateParam = dh.generatePrivateParam(keyLength); // 第一步 ①
        DhKeyPair sessionKeyPair = dh.generateKeyPair(dhPrivateParam); // 第二步 ②
        DhParam dhParam = dh.getDhParam(dhPrivateParam); // 第三步（获取分发的公开信息） ③

        // 设置 sdk 端临时 DH session
        setKeys(sessionKeyPair.privateKey.getEncoded(), sessionKeyPair.publicKey.getEncoded(), dhParam);
    }

    /**
     * @param privateKey    appSessionPrivateKey
     * @param publicKey appSessionPublicKey
     */
    public AbsSession(byte[] privateKey, byte[] publicKey, DhParam dhParam) {
        setKeys(privateKey, publicKey, dhParam);
    }

    /**
     * 设置私钥、公钥以及安全协议(仅局限于 AbsSession)
     *
     * @param appSessionPriKey  appSessionPrivateKey
     * @param appSessionPubKey  appSessionPublicKey
     * @param dhParam   安全协议
     */
    private void setKeys(byte[] appSessionPriKey, byte[] appSessionPubKey, DhParam dhParam) {
        this.appSessionPriKey = appSessionPriKey;
        this.appSessionPubKey = appSessionPubKey;
        this.dhParam = dhParam;
    }

    /**
     * Returns this session is valid or not
     */
    @Override
    public boolean isSessionValid() {
        return !ByteUtil.isEmpty(sessionKey) && isSessionIdValid();
    }

    /**
     * Returns if sessionId is set/valid
     */
    @Override
    public boolean isSessionIdValid() {
        return !StringUtil.isEmpty(sessionId);
    }

    /**
     * Returns the session id of current session
     */
    @Override
    public @Nullable String getSessionId() {
        return sessionId;
    }

    /**
     * Returns the session secret key of current session.
     *
     * @return 未设置时返回空数据
     */
    @Override
    public @NotNull byte[] getSessionSecretKey() {
        return sessionKey != null ? sessionKey : ByteUtil.EMPTY_BYTES;
    }

    /**
     * Returns the APP session public key of current session.
     *
     * @return  未设置时返回空数据
     */
    @Override
    public @NotNull byte[] getAppSessionPubKey() {
        return appSessionPubKey != null
                ? Arrays.copyOf(appSessionPubKey, appSessionPubKey.length) : ByteUtil.EMPTY_BYTES;
    }

    @Override
    public @NotNull byte[] getAppSessionPriKey() {
        return appSessionPriKey != null
                ? Arrays.copyOf(appSessionPriKey, appSessionPriKey.length) : ByteUtil.EMPTY_BYTES;
    }

    /**
     * 获取会话对端公钥。
     * @return  未设置时返回空数据
     */
    @Override
    public @NotNull byte[] getDevSessionPubKey () {
        return devSessionPubKey != null
                ? Arrays.copyOf(devSessionPubKey, devSessionPubKey.length) : ByteUtil.EMPTY_BYTES;
    }

    /**
     * Returns the DH param P of current session.
     * 未设置时返回空数据
     */
    @Override
    public @NotNull byte[] getDHParamP() {
        DhParam param = this.dhParam;
        if(param != null && param.p != null) {
            return dhParam.p;
        } else {
            return ByteUtil.EMPTY_BYTES;
        }
    }

    /**
     * Returns the DH param G of current session.
     * 未设置时返回0
     */
    @Override
    public byte getDHParamG() {
        DhParam param = dhParam;
        return param != null ? param.g : 0;
    }

    /**
     * 设置对端临时公钥
     * @param devSessionPubKey  devSessionPublicKey
     */
    public void setDevSessionPubKey(@NotNull DhAlgorithm dhInterface, byte[] devSessionPubKey) {
        if(!Arrays.equals(this.devSessionPubKey, devSessionPubKey)) {
            XLog.d(getName(), "devSessionPubKey is update and sessionKey need to update too");
            this.devSessionPubKey = devSessionPubKey;
            // 每次设置对端公钥的时候，需要生成 sessionKey
            genSessionKey(dhInterface);
        }
    }

    /**
     * 设置会话 Id
     * @param sessionId
     */
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    protected @NotNull abstract String getName();

    /**
     * 该方法用于根据 APP 端私钥和设备端公钥生成安全秘钥
     * @param dfInterface   根据协议所生成的 DH 算法实现
     */
    private void genSessionKey(@NotNull DhAlgorithm dfInterface) {
        if(devSessionPubKey != null
                && appSessionPriKey != null
                && dhParam != null) {
            try {
                byte[] tmpSessionKey = dfInterface.generateSecretKey(devSessionPubKey, appSessionPriKey, dhParam.p, new byte[]{dhParam.g});
                if(tmpSessionKey == null) {
                    // DhAlgorithm.generateSecretKey 的返回值不应为 null
                    XLog.d(getName(), "weird,happened in [genSessionKey] params for generating key " +
                            "should not be null,maybe start open session in a wrong way");
                } else {
                    XLog.d(getName(), "generate session key success");
                }
                sessionKey = tmpSessionKey;
            } catch (Exception e) {
                XLog.e(getName(), "generate session key fail:" + e.getMessage());
                sessionKey = null;
            }
        } else {
            sessionKey = null;
        }
        // 重置缓存
        hashCache = 0;
    }

    @Override
    public int hashCode() {
        if(hashCache == 0) {
            hashCache = Arrays.hashCode(sessionKey);
        }
        return hashCache;
    }

    @Override
    public boolean equals(Object obj) {
        if(this == obj) return true;
        if(!CommonUtil.isClassEquals(this.getClass(), obj)) return false;

        final AbsSession absSession = (AbsSession) obj;
        return Arrays.equals(sessionKey, absSession.sessionKey);
    }

    @Override
    public String toString() {
        return JsonBuilder.newJsonBuilder()
                .putBytesToHex("devSessionPubKey", devSessionPubKey)
                .put("appSessionPriKey", ByteUtil.isEmpty(appSessionPriKey) ? "" : "******")
                .putBytesToHex("appSessionPubKey", appSessionPubKey)
                .put("sessionId", sessionId)
                .put("sessionKey", ByteUtil.isEmpty(sessionKey) ? "" : "******")
                .putBytesToHex("DHParam-P", getDHParamP())
                .put("DHParam-G", getDHParamG())
                .toString();
    }
}
