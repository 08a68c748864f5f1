/*
 * Response holding a single id string and nothing else.
 */
package cn.aldevia.api.model.homeapi.response;

public class ResponseHomeSendInboxMessage {
    public String id;
}
