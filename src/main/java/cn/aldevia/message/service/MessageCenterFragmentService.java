/*
 * Exposes the message center fragment through IMessageCenterFragmentService. Only newInstance does
 * work: it forwards the project ID and the three visibility flags to
 * MessageCenterFragment.newInstance. getFragment returns null, and newFragment and init do
 * nothing.
 */
package cn.aldevia.message.service;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.aldevia.component.message.IMessageCenterFragmentService;
import cn.aldevia.message.view.MessageCenterFragment;

/**
 * 获取消息Fragment
 */
public class MessageCenterFragmentService implements IMessageCenterFragmentService {

    /**
     * @param projectId         项目id
     * @param shownSocialService 是否显示公告消息
     * @param shownDeviceAlarm   是否显示报警消息
     * @param shownMessageNotice 是否显示消息通知
     */
    @Override
    public Fragment newInstance(String projectId, boolean shownSocialService, boolean shownDeviceAlarm, boolean shownMessageNotice) {
        // The flags are passed in the same order: social notices, device alarms, then message
        // notices.
        return MessageCenterFragment.newInstance(projectId, shownSocialService, shownDeviceAlarm, shownMessageNotice);
    }

    @Override
    public Fragment getFragment(String tag) {
        // No fragment is looked up by tag; callers get null for any tag.
        return null;
    }

    @Override
    public void newFragment(Activity activity, int containerViewId, FragmentManager targetFragmentManager, Bundle arguments, String tag) {

    }

    @Override
    public void init(Context context) {

    }
}
