/*
 * Response holding a single int count, which stays zero when the key is absent.
 */
package cn.aldevia.api.model.homeapi.response;

public class ResponseHomeGetEventMessageCount {
    public int count;
}
