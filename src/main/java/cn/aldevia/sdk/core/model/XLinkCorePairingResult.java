/*
 * Mutable holder for a local pairing result. toString renders the fields as a JSON-like string and
 * turns the signature into hex through ByteUtil.
 */
package cn.aldevia.sdk.core.model;

import cn.aldevia.sdk.common.ByteUtil;

/**
 * 局域网配对结果：设备标识、配对 id 和配对签名
 */
public class XLinkCorePairingResult {
    public String deviceTag;
    public short pairingId;
    public byte[] pairingSignature;

    public XLinkCorePairingResult() {
    }

    public XLinkCorePairingResult(String deviceTag, short pairingId, byte[] pairingSignature) {
        this.deviceTag = deviceTag;
        this.pairingId = pairingId;
        this.pairingSignature = pairingSignature;
    }

    @Override
    public String toString() {
        return "{\"deviceTag\":\"" + deviceTag + "\",\"pairingId\":" + pairingId
                + ",\"pairingSignature\":\"" + ByteUtil.bytesToHex(pairingSignature) + "\"}";
    }
}
