/*
 * Route-registered implementation of IMainActivityService that lets other modules reach the main
 * screen: toPage posts a ToPageEvent for MainActivity's subscriber, and createTargetIntent builds
 * its launch intent from the application context.
 */
package cn.aldevia.shell.main.service;

import android.content.Context;
import android.content.Intent;

import cn.aldevia.component.base.IMainActivityService;
import cn.aldevia.shell.ShellApplication;
import cn.aldevia.shell.event.ToPageEvent;
import cn.aldevia.shell.main.view.MainActivity;

import com.alibaba.android.arouter.facade.annotation.Route;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/shell/main_activity")
public class MainActivityServiceImpl implements IMainActivityService {

    @Override
    public void toPage(String pageType) {
        // Only a registered MainActivity receives this; otherwise no tab changes.
        EventBus.getDefault().post(new ToPageEvent(pageType));
    }

    @Override
    public Intent createTargetIntent() {
        return MainActivity.buildIntent(ShellApplication.getInstance());
    }

    @Override
    public void init(Context context) {

    }
}
