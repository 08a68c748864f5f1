/*
 * Carries the scanned text as a public, mutable result field.
 */
package cn.aldevia.park.common.eventbus;

/**
 * 手表二维码扫描结果（IMEI）
 */
public class BandScanQrCodeResultEvent {

    public String result;

    public BandScanQrCodeResultEvent(String result) {
        this.result = result;
    }
}
