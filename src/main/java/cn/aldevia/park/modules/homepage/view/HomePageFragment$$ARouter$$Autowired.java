package cn.aldevia.park.modules.homepage.view;

import cn.aldevia.component.base.ISceneLogActivityService;

import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Written by hand in place of ARouter's annotation processor: fills HomePageFragment's
 * {@code @Autowired(name = "/message/scenes_log")} field when the fragment calls
 * ARouter.getInstance().inject(this).
 */
public class HomePageFragment$$ARouter$$Autowired implements ISyringe {

  @Override
  public void inject(Object target) {
    HomePageFragment substitute = (HomePageFragment) target;
    substitute.sceneLogService = (ISceneLogActivityService) ARouter.getInstance().build("/message/scenes_log").navigation();
  }
}
