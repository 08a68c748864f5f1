/*
 * Mutable page of messages, filled through setters after the no-argument constructor. Nothing
 * keeps count, unreadCount and the list size consistent with each other.
 */
package cn.aldevia.message.model;

import java.util.List;

/**
 * 信息列表的一页：总数、未读数与消息
 */
public class ParkMessageData {

    private int count;
    private int unreadCount;
    private List<ParkMessage> list;

    /**
     * Leaves both counts at 0 and the list null until set.
     */
    public ParkMessageData() {
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public List<ParkMessage> getList() {
        return list;
    }

    public void setList(List<ParkMessage> list) {
        this.list = list;
    }
}
