/*
 * Fragment service whose newInstance builds the message center for a project, with each section
 * switched by a flag.
 */
package cn.aldevia.component.message;

import androidx.fragment.app.Fragment;

import cn.aldevia.component.base.IFragmentService;

/**
 * 消息中心页
 */
public interface IMessageCenterFragmentService extends IFragmentService {

    Fragment newInstance(String projectId, boolean showSocial, boolean showDeviceAlarm, boolean showMessageNotice);
}
