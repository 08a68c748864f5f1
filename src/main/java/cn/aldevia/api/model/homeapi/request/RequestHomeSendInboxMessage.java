/*
 * Plain payload with a title, content text and an int type code.
 */
package cn.aldevia.api.model.homeapi.request;

public class RequestHomeSendInboxMessage {
    public String title;
    public String content;
    public int type;
}
