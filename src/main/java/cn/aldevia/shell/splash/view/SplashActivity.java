/*
 * Launch screen that shows the configured app icon when the layout has an icon view. First-time
 * users go to the guide when guide images exist; everyone else goes straight into enterApp's login
 * flow.
 */
package cn.aldevia.shell.splash.view;

import android.widget.ImageView;

import cn.aldevia.base.BaseApplication;
import cn.aldevia.base.utils.CommonUtil;
import cn.aldevia.base.utils.SharedPreferencesUtil;
import cn.aldevia.shell.R;
import cn.aldevia.shell.ShellApplication;

import java.util.List;

public class SplashActivity extends AbsEntranceActivity{

    @Override
    protected int getLayoutId() {
        return ShellApplication.getAdapter().getResourceId("LAYOUT_ACTIVITY_SPLASH");
    }

    @Override
    public void initView() {
        // A splash started on top of an existing task closes at once, without running the login
        // flow.
        if (!isTaskRoot()) {
            finish();
            return;
        }

        ImageView ivIcon = findViewById(R.id.iv_splash_app_icon);
        if(ivIcon != null) {
            ivIcon.setImageResource(BaseApplication.getInstance().getAppConfig().getAppIcon());
        }

        // The guide is skipped when the flag is set or no guide images are configured;
        // GuideActivity sets the flag when its enter button is tapped.
        boolean isAppNeverUsed = !SharedPreferencesUtil.queryBooleanValue("KEY_IS_APP_NEVER_USED");
        List<Integer> res = ShellApplication.getAdapter().getGuideImages();
        if(isAppNeverUsed&&!CommonUtil.isCollectionEmpty(res)){
            startActivity(GuideActivity.buildIntent(this));
            finish();
        }else {
            enterApp();
        }
    }
}
