/*
 * ARouter provider whose Intent, unlike IActivityService's, needs a Context and an intercom key.
 */
package cn.aldevia.component.base;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 可视对讲页面
 */
public interface IIntercomService extends IProvider {

    Intent createTargetIntent(Context context, String intercomKey);
}
