/*
 * Stand-in for the Eclipse Paho MQTT-SN Java gateway (org.eclipse.paho.mqttsn.gateway), which no
 * reachable registry serves. The UDP address of one MQTT-SN client.
 */
package org.eclipse.paho.mqttsn.gateway.utils;

import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * Address of an MQTT-SN client: its IP address and UDP port, written "ip:port".
 */
public final class ClientAddress {

    private final InetAddress ipAddress;
    private final int port;

    public ClientAddress(InetAddress ipAddress, int port) {
        this.ipAddress = ipAddress;
        this.port = port;
    }

    public InetAddress getIPaddress() {
        return ipAddress;
    }

    public int getPort() {
        return port;
    }

    public InetSocketAddress toSocketAddress() {
        return new InetSocketAddress(ipAddress, port);
    }

    /**
     * "ip:port", e.g. "192.168.1.20:50123"
     */
    public String getIpAddressInfo() {
        return ipAddress.getHostAddress() + ":" + port;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ClientAddress)) {
            return false;
        }
        ClientAddress other = (ClientAddress) o;
        return port == other.port && ipAddress.equals(other.ipAddress);
    }

    @Override
    public int hashCode() {
        return ipAddress.hashCode() * 31 + port;
    }

    @Override
    public String toString() {
        return getIpAddressInfo();
    }
}
