/*
 * Lets each app map a string resource tag to its own resource id, returning 0 when no mapping
 * exists.
 */
package cn.aldevia.base;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

public interface IBaseConfigAdapterContract {


    /**
     * 根据资源标识获取资源id
     *
     * @param resourceTag 资源标识，这里类型采用字符串是为了跨业务也能方便使用
     * @return 各APP实际的R.xxx.xxx的id，如果没有对应的R.xxx.xxx就返回0
     */
    @DrawableRes
    @ColorRes
    int getResourceId(@NonNull String resourceTag);

}
