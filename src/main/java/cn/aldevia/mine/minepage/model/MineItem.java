/*
 * Holds one row of the Mine page. The icon and name are fixed at construction; the content, status
 * text and status type can be changed afterwards.
 */
package cn.aldevia.mine.minepage.model;

/**
 * 我的页面条目：图标、名称，以及右侧的内容和状态
 */
public class MineItem {
    private int itemIcon;
    private String itemName;
    private String itemContent;
    private String itemStatus;
    /**
     * 状态类型：-1 无状态，0 审核中，1 已通过，2 审核失败
     */
    private int itemType = -1;

    /**
     * The icon is a resource id. The content and status stay null and the type stays -1 until they
     * are set.
     */
    public MineItem(int iconRes, String name) {
        this.itemIcon = iconRes;
        this.itemName = name;
    }

    public int getItemIcon() {
        return itemIcon;
    }

    public String getItemName() {
        return itemName;
    }

    public String getItemContent() {
        return itemContent;
    }

    public void setItemContent(String itemContent) {
        this.itemContent = itemContent;
    }

    public String getItemStatus() {
        return itemStatus;
    }

    public void setItemStatus(String itemStatus) {
        this.itemStatus = itemStatus;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
