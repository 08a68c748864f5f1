/*
 * Video request that names the protocol as a string.
 */
package cn.aldevia.estate.api.models.monitorapi.request;

public class RequestMonitorGetVideo {
    public String protocol;
}
