/*
 * Intercom device lookup request holding a single uc string.
 */
package cn.aldevia.estate.api.models.intercomapi.request;

public class RequestIntercomGetIntercomDevices {
    public String uc;
}
