/*
 * Gson model of one service: id, name, int type, url and icon.
 */
package cn.aldevia.estate.api.models.serviceapi;

public class ServicesBean {
    public String id;
    public String name;
    public int type;
    public String url;
    public String icon;
}
