package cn.aldevia.component.message;

import cn.aldevia.component.base.IActivityService;

/**
 * 设备报警消息页面
 */
public interface IDeviceAlarmActivityService extends IActivityService {
}
