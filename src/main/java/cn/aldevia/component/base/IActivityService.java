/*
 * ARouter provider contract: createTargetIntent builds the Intent for the service's page.
 */
package cn.aldevia.component.base;

import android.content.Intent;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 提供目标页面 Intent 的组件服务
 */
public interface IActivityService extends IProvider {

    Intent createTargetIntent();
}
