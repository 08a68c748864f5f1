/*
 * Base module's app object: it registers under BaseApplication.class, then sets up ARouter and a
 * table of API error codes and their messages. The parent's setup must come first, because
 * registering the error messages reads string resources through getContext, which needs the root
 * application that initModuleApp stores.
 */
package cn.aldevia.base;

import android.app.Application;

import androidx.annotation.NonNull;

import cn.aldevia.api.base.ApiErrorDesc;
import cn.aldevia.api.base.ApiErrorHandler;
import cn.aldevia.api.base.ErrorHolder;

import com.alibaba.android.arouter.launcher.ARouter;

public class BaseApplication extends BaseAppDelegate {

    public static BaseApplication getInstance() {
        // Finds only an object registered as exactly BaseApplication; a subclass is stored under
        // its own class.
        return getInstance(BaseApplication.class);
    }

    public BaseApplication(@NonNull BaseAppConfig appConfig) {
        super(appConfig);
    }

    @Override
    public void initModuleApp(@NonNull BaseApp application) {
        // Runs first so the root application is stored before getContext is used below.
        super.initModuleApp(application);
        initARouter(application.getApplication());
        initErrorCode();
    }

    private void initErrorCode() {
        // Registers code-to-message pairs with the default error processor; most messages come
        // from this module's string resources, the rest are inline text.
        ApiErrorHandler.getDefaultErrorCodeProcessor()
                .registerNewErrorCodeMsg(
                        // 请求超时
                        new ErrorHolder(300101, new ApiErrorDesc("TASK_TIMEOUT", "请求数据超时")),

                        new ErrorHolder(40311032, ApiErrorDesc.createOnlyChineseErrorDesc(getContext().getString(R.string.error_user_uncertificated))),

                        new ErrorHolder(-7001998, ApiErrorDesc.createOnlyChineseErrorDesc(getContext().getString(R.string.error_network_error))),

                        // 网络异常
                        new ErrorHolder(-7001997, ApiErrorDesc.createOnlyChineseErrorDesc(getContext().getString(R.string.error_network_error))),
                        // 用户不存在
                        new ErrorHolder(4041011, ApiErrorDesc.createOnlyChineseErrorDesc(getContext().getString(R.string.error_user_not_exist))),
                        // 登录失败，密码或者账号错误
                        new ErrorHolder(4001003, ApiErrorDesc.createOnlyChineseErrorDesc(getContext().getString(R.string.error_password_error))),
                        new ErrorHolder(4001007, ApiErrorDesc.createOnlyChineseErrorDesc(getContext().getString(R.string.error_password_error))),
                        // 手机验证码错误
                        new ErrorHolder(4001004, ApiErrorDesc.createOnlyChineseErrorDesc(getContext().getString(R.string.error_number_verify_code_error))),
                        // 图片验证码错误
                        new ErrorHolder(4001156, ApiErrorDesc.createOnlyChineseErrorDesc(getContext().getString(R.string.error_image_verify_code_error))),
                        // 用户或者手机号已存在
                        new ErrorHolder(4001005, ApiErrorDesc.createOnlyChineseErrorDesc(getContext().getString(R.string.error_user_exist))),
                        // 请求URL没有找到
                        new ErrorHolder(4041001, ApiErrorDesc.createOnlyChineseErrorDesc(getContext().getString(R.string.error_url_no_found))),
                        new ErrorHolder(4031022, ApiErrorDesc.createOnlyChineseErrorDesc("")),
                        new ErrorHolder(4001456, ApiErrorDesc.createOnlyChineseErrorDesc("操作过于频繁，请5分钟后重试")),
                        new ErrorHolder(4049001, new ApiErrorDesc("UNABLE_TO_FIND_INSTANCE_FOR_API_SERVICE", "无法提供有效的服务，请联系相关人员处理")),

                        new ErrorHolder(5031001, ApiErrorDesc.createOnlyChineseErrorDesc(getContext().getString(R.string.error_service_error))),
                        new ErrorHolder(5021001, ApiErrorDesc.createOnlyChineseErrorDesc("网关服务异常，请联系相关人员处理")));
    }

    private void initARouter(Application application) {
        // The module's own debug build flag turns on ARouter logging and debug mode before init,
        // so they are in effect during initialization.
        if (BuildConfig.DEBUG) {
            ARouter.openLog();
            ARouter.openDebug();
        }

        ARouter.init(application);
    }

}
