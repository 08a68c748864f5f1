/*
 * A plain mutable bean for one monitor entry: numeric id, mac, name and an online flag, each read
 * and written through its own getter and setter.
 */
package cn.aldevia.park.modules.monitor.model;

/**
 * 公共监控
 */
public class Monitor {

    private int id;
    private String mac;
    private String name;
    private boolean isOnline;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public void setOnline(boolean online) {
        isOnline = online;
    }
}
