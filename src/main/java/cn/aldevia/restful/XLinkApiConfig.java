/*
 * Process-wide mutable settings for the REST layer: server address and port, plugin ids per plugin
 * type, and whether a caller's own Access-Token header is kept. Setters return the shared instance
 * for chaining, and getServerHost combines address and port into the base URL. The scalar fields
 * are volatile, while the plugin map is guarded by locking on the map itself.
 */
package cn.aldevia.restful;

import cn.aldevia.restful.api.plugin.PluginTypeEnum;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * API 服务器配置（进程内唯一）。地址可以带协议，例如 "http://127.0.0.1" 与端口 8080 得到
 * "http://127.0.0.1:8080"；不带协议时端口 443 用 https，否则用 http；端口不大于 0 时不写端口。
 */
public class XLinkApiConfig {

    private static final XLinkApiConfig INSTANCE = new XLinkApiConfig();

    private volatile String mServerUrl = "https://api.cloud.example";
    private volatile int mServerPort = 443;
    private final Map<PluginTypeEnum, String> mPluginIds = new HashMap<>();
    private volatile boolean mAllowUsingOriginalToken;

    private XLinkApiConfig() {
    }

    @NotNull
    public static XLinkApiConfig defaultConfig() {
        return INSTANCE;
    }

    @NotNull
    public static XLinkApiConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Null or blank input leaves the previous address in place, so the address can never become
     * empty.
     */
    public XLinkApiConfig setServerUrl(@Nullable String serverUrl) {
        if (serverUrl != null && serverUrl.trim().length() > 0) {
            mServerUrl = serverUrl.trim();
        }
        return this;
    }

    public XLinkApiConfig setServerPort(int port) {
        mServerPort = port;
        return this;
    }

    public String getServerUrl() {
        return mServerUrl;
    }

    public int getServerPort() {
        return mServerPort;
    }

    /**
     * 协议://主机[:端口]，末尾没有 "/"
     */
    @NotNull
    public String getServerHost() {
        String url = mServerUrl;
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        if (!url.contains("://")) {
            url = (mServerPort == 443 ? "https://" : "http://") + url;
        }
        int hostStart = url.indexOf("://") + 3;
        // A colon after the scheme counts as a port already present, so the configured port is not
        // appended a second time.
        boolean hasPort = url.indexOf(':', hostStart) > 0;
        if (!hasPort && mServerPort > 0) {
            boolean defaultPort = (url.startsWith("https://") && mServerPort == 443)
                    || (url.startsWith("http://") && mServerPort == 80);
            if (!defaultPort) {
                url = url + ":" + mServerPort;
            }
        }
        return url;
    }

    /**
     * Replaces the whole map rather than merging; null empties it.
     */
    public XLinkApiConfig setPluginIds(@Nullable Map<PluginTypeEnum, String> pluginIds) {
        synchronized (mPluginIds) {
            mPluginIds.clear();
            if (pluginIds != null) {
                mPluginIds.putAll(pluginIds);
            }
        }
        return this;
    }

    @Nullable
    public String getPluginId(@Nullable PluginTypeEnum pluginType) {
        synchronized (mPluginIds) {
            return mPluginIds.get(pluginType);
        }
    }

    /**
     * 为 true 时，自带 Access-Token 请求头的请求保留它自己的 token
     */
    public XLinkApiConfig setAllowUsingOriginalToken(boolean allow) {
        mAllowUsingOriginalToken = allow;
        return this;
    }

    public boolean isAllowUsingOriginalToken() {
        return mAllowUsingOriginalToken;
    }
}
