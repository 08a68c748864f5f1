/*
 * Scene log page whose Intent is built for one home.
 */
package cn.aldevia.component.base;

import android.content.Intent;

/**
 * 场景日志页面
 */
public interface ISceneLogActivityService extends IActivityService {

    Intent createTargetIntent(String homeId);
}
