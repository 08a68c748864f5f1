/*
 * Registered with ARouter under "/message/scenes_log", this service builds intents for
 * SceneLogActivity. It uses the context that CommonUtil.getContext returns, and can build an
 * intent either without a home or for a given homeId. init does nothing.
 */
package cn.aldevia.message.service;

import android.content.Context;
import android.content.Intent;

import cn.aldevia.base.utils.CommonUtil;
import cn.aldevia.component.base.ISceneLogActivityService;
import cn.aldevia.message.view.SceneLogActivity;

import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/message/scenes_log")
public class SceneLogActivityService implements ISceneLogActivityService {
    @Override
    public Intent createTargetIntent() {
        Context context = CommonUtil.getContext();
        // Builds the intent with no home ID passed in.
        return SceneLogActivity.buildIntent(context);
    }

    @Override
    public Intent createTargetIntent(String homeId) {
        Context context = CommonUtil.getContext();
        return SceneLogActivity.buildIntent(context, homeId);
    }

    @Override
    public void init(Context context) {

    }
}
