package cn.aldevia.mine.house.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One row of the two-level area/building list: the item type picks the level, and an area row can
 * be expanded to show its buildings.
 */
public abstract class BaseHouse implements MultiItemEntity {

    private String id;
    private String name;
    private boolean expanded;

    public BaseHouse(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
