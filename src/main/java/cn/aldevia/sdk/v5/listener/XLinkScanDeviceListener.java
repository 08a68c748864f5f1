/*
 * Scan callback: onScanResult once for each found device, plus the inherited start, error and
 * complete callbacks with a Void result.
 */
package cn.aldevia.sdk.v5.listener;

import cn.aldevia.sdk.v5.model.XDevice;

/**
 * 局域网扫描回调：每发现一个设备回调一次 onScanResult，扫描结束时 onComplete
 */
public interface XLinkScanDeviceListener extends XLinkTaskListener<Void> {

    void onScanResult(XDevice device);
}
