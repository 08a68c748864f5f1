package cn.aldevia.mine.adapter;

import cn.aldevia.base.IBaseConfigAdapterContract;

/**
 * 我的模块资源适配器：根据资源标识（如 "LAYOUT_PAGE_MINE"）返回各APP实际的资源id
 */
public interface MineAdapterContract extends IBaseConfigAdapterContract {
}
