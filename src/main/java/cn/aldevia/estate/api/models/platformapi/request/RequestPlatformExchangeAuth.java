/*
 * Auth exchange request that sends a string id and a secret.
 */
package cn.aldevia.estate.api.models.platformapi.request;

public class RequestPlatformExchangeAuth {
    public String id;
    public String secret;
}
