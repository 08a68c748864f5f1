/*
 * Builder-style view over a shared GatewayQueryParams that edits only its devPids set, creating
 * the set if it is null; every change writes straight into the wrapped object.
 */
package cn.aldevia.sdk.core.model;

import java.util.HashSet;

import org.jetbrains.annotations.NotNull;

/**
 * 设备信息查询条件
 */

public class DeviceQueryParams {
    /**
     * Package-private and shared with the caller's GatewayQueryParams, not copied.
     */
    GatewayQueryParams params;

    protected DeviceQueryParams(@NotNull GatewayQueryParams gatewayQueryParams) {
        this.params = gatewayQueryParams;
        if (params.devPids == null) {
            params.devPids = new HashSet<>();
        }
    }

    public GatewayQueryParams asGatewayQueryParams() {
        return params;
    }

    public DeviceQueryParams addQueryPid(@NotNull String pid) {
        params.devPids.add(pid);
        return this;
    }

    public DeviceQueryParams clearQueryPids() {
        params.devPids.clear();
        return this;
    }
}
