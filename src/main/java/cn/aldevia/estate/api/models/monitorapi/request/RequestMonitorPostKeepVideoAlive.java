/*
 * Keep-alive request for a video stream that names the protocol.
 */
package cn.aldevia.estate.api.models.monitorapi.request;

public class RequestMonitorPostKeepVideoAlive {
    public String protocol;
}
