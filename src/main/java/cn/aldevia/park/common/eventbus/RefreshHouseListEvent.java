/*
 * Only userType is set by the constructor; houseCount stays -1, homeId null and transferHouse
 * false until the sender assigns them.
 */
package cn.aldevia.park.common.eventbus;

/**
 * 房屋列表需要刷新
 */
public class RefreshHouseListEvent {

    /**
     * 用户类型，-1 表示退出房屋认证
     */
    public int userType;
    /**
     * 房屋数量，与首页缓存的房屋数量不同时首页才会重新加载
     */
    public int houseCount = -1;
    /**
     * 需要优先选中的家庭id
     */
    public String homeId;
    /**
     * 是否为转让房屋
     */
    public boolean transferHouse;

    public RefreshHouseListEvent(int userType) {
        this.userType = userType;
    }
}
