package cn.aldevia.component.base;

/**
 * 安装师傅模式下的房屋页
 */
public interface IAssistantHouseFragmentService extends IFragmentService {
}
