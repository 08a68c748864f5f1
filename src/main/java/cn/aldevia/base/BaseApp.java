/*
 * Contract each module app object implements so modules can be initialized against one root
 * application.
 */
package cn.aldevia.base;

import android.app.Application;

import androidx.annotation.NonNull;

public interface BaseApp {

    /**
     * 子Module 执行的方法
     */
    void initModuleApp(@NonNull BaseApp platform);

    /**
     * 获取 Application
     */
    @NonNull
    Application getApplication();

    void restartApp();
}
