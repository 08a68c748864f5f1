package cn.aldevia.mine.bridge;

import cn.aldevia.base.provider.IConfigProvider;
import cn.aldevia.mine.minepage.model.MineItem;

/**
 * 我的页面扩展项：由APP提供的条目显示在设置项之前，点击和页面回调交给提供者处理
 */
public interface IMineSettingProvider extends IConfigProvider<MineItem> {
}
