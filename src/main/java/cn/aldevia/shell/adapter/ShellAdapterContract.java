package cn.aldevia.shell.adapter;

import androidx.annotation.NonNull;

import cn.aldevia.base.IBaseConfigAdapterContract;

import java.util.List;

/**
 * 壳工程的资源配置适配器：启动页、首页tab的资源（见 ShellConstants），以及引导页图片
 */
public interface ShellAdapterContract extends IBaseConfigAdapterContract {

    /**
     * @return 引导页图片资源id，按显示顺序；为空时不显示引导页
     */
    @NonNull
    List<Integer> getGuideImages();
}
