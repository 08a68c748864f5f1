/*
 * Callback contract for receiving decoded UDP packets with their type and sender.
 */
package cn.aldevia.sdk.core.java.xlinkpro;

import org.jetbrains.annotations.NotNull;

public interface UdpPacketListener {

    boolean handleUdpData(short packetType, @NotNull String sourceIp, int sourcePort, @NotNull Object action);
}
