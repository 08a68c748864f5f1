/*
 * Callback that receives the sub-device list returned by a gateway search.
 */
package cn.aldevia.sdk.v5.module.connection;

import cn.aldevia.sdk.v5.model.XDevice;

import java.util.List;

/**
 * 网关搜索到子设备
 */
public interface SearchSubDevicesListener {

    void onSearchResult(List<XDevice> devices);
}
