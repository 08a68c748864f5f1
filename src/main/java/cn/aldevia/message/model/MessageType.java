/*
 * One message-center row. Type, icon and type name are fixed at construction. Title and unread
 * count have setters, so an existing row can be refreshed in place with a newer title or count
 * instead of being rebuilt.
 */
package cn.aldevia.message.model;

/**
 * 消息中心的一行：类型（0 社区公告，1 设备告警，2 消息通知）、图标、类型名、最新标题、未读数
 */
public class MessageType {

    private int type;
    private int icon;
    private String typeName;
    private String title;
    private int unreadCount;

    public MessageType(int type, int icon, String typeName, String title, int unreadCount) {
        this.type = type;
        this.icon = icon;
        this.typeName = typeName;
        this.title = title;
        this.unreadCount = unreadCount;
    }

    public int getType() {
        return type;
    }

    public int getIcon() {
        return icon;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    /**
     * Stored as given; no range check here.
     */
    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }
}
