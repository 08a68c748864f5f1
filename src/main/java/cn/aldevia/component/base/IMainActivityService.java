package cn.aldevia.component.base;

/**
 * 主页面
 */
public interface IMainActivityService extends IActivityService {

    /**
     * 切换到指定页签
     */
    void toPage(String pageType);
}
