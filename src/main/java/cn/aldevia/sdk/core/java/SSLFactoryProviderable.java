package cn.aldevia.sdk.core.java;

import javax.net.ssl.SSLSocketFactory;

/**
 * 云端 SSL 连接使用的 SocketFactory 来源；未提供时使用系统默认
 */
public interface SSLFactoryProviderable {

    SSLSocketFactory getSSLSocketFactory();
}
