/*
 * Plain payload that carries only a new name string.
 */
package cn.aldevia.api.model.homeapi.request;

public class RequestHomeModifyHome {
    public String name;
}
