package cn.aldevia.sdk.core.java.encrypt;

/**
 * 公开的 DH 参数：素数 p（无符号大端）和生成元 g
 */
public class DhParam {
    public byte[] p;
    public byte g;

    public DhParam(byte[] p, byte g) {
        this.p = p;
        this.g = g;
    }
}
