/*
 * Holds the MQTT settings kept by the process-wide manager: a local broker port, a local
 * keep-alive and a cloud keep-alive. Both keep-alives start at 60, and init copies them from the
 * core SDK config when that config is non-null. start and stop only set a volatile flag that
 * isStarted reads without locking. start also logs the current local broker settings, so calling
 * init first makes the log show the configured values.
 */
package cn.aldevia.sdk.core.java.mqtt;

import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.core.XLinkCoreConfig;
import cn.aldevia.sdk.core.XLinkCoreSDK;

import org.jetbrains.annotations.NotNull;

/**
 * MQTT 相关配置的入口：本地 broker 的端口和保活时间、云端连接的保活时间
 */
public class XLinkMqttManager {

    private static final String TAG = "XLinkMqttManager";

    /**
     * 局域网 MQTT-SN 默认端口
     */
    public static final int DEFAULT_LOCAL_BROKER_PORT = 1884;

    /**
     * Holder idiom: the instance is created the first time getInstance touches this class, and JVM
     * class initialisation creates it once.
     */
    private static final class Holder {
        private static final XLinkMqttManager INSTANCE = new XLinkMqttManager();
    }

    public static XLinkMqttManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 本地 broker 配置
     */
    public static class LocalBrokerConfig {
        public int port = DEFAULT_LOCAL_BROKER_PORT;
        public int keepAliveSeconds = 60;

        @Override
        public String toString() {
            return "{\"port\":" + port + ",\"keepAlive\":" + keepAliveSeconds + "}";
        }
    }

    private final LocalBrokerConfig mLocalBrokerConfig = new LocalBrokerConfig();
    private int mCloudKeepAliveSeconds = 60;
    private volatile boolean mStarted;

    private XLinkMqttManager() {
    }

    public synchronized void init() {
        XLinkCoreConfig config = XLinkCoreSDK.getInstance().getXLinkCoreConfig();
        if (config != null) {
            mLocalBrokerConfig.keepAliveSeconds = config.getLocalKeepAlive();
            mCloudKeepAliveSeconds = config.getCloudKeepAlive();
        }
    }

    public synchronized void start() {
        mStarted = true;
        XLog.d(TAG, "mqtt manager started, local broker " + mLocalBrokerConfig);
    }

    public synchronized void stop() {
        mStarted = false;
    }

    public boolean isStarted() {
        return mStarted;
    }

    @NotNull
    public LocalBrokerConfig getLocalBrokerConfig() {
        return mLocalBrokerConfig;
    }

    public int getCloudKeepAliveSeconds() {
        return mCloudKeepAliveSeconds;
    }
}
