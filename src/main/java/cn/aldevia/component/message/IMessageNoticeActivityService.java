package cn.aldevia.component.message;

import cn.aldevia.component.base.IActivityService;

/**
 * 消息通知页面
 */
public interface IMessageNoticeActivityService extends IActivityService {
}
