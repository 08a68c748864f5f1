package cn.aldevia.api.model;

/**
 * Common reply envelope: status/code/msg with the payload in data.
 */
public class BaseStatusResponse<T> {
    public int status;
    public int code;
    public String msg;
    public T data;
}
