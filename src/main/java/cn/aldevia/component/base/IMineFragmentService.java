package cn.aldevia.component.base;

/**
 * “我的”页
 */
public interface IMineFragmentService extends IFragmentService {
}
