/*
 * Exposes the intercom list screen to other modules: createTargetIntent returns the same intent as
 * IntercomActivity.buildIntent, and init does nothing.
 */
package cn.aldevia.intercom.router;

import android.content.Context;
import android.content.Intent;

import cn.aldevia.component.base.IIntercomService;
import cn.aldevia.intercom.modules.intercoms.view.IntercomActivity;

/**
 * 对讲模块对外提供的跳转服务
 */
public class IntercomActivityServiceImpl implements IIntercomService {

    @Override
    public void init(Context context) {
    }

    @Override
    public Intent createTargetIntent(Context context, String intercomKey) {

        return IntercomActivity.buildIntent(context,intercomKey);
    }
}
