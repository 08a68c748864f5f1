/*
 * Hosts the message-center screen, which a component service supplies, inside a fragment
 * container. createFragment looks up the service through the component factory and binds it to the
 * current house's project id. When no service is registered it falls back to a blank Fragment, so
 * the container always gets a fragment. The activity uses no presenter.
 */
package cn.aldevia.park.modules.info.view;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;

import cn.aldevia.base.activity.BaseFragmentActivity;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.component.ComponentServiceFactory;
import cn.aldevia.component.message.IMessageCenterFragmentService;
import cn.aldevia.house.HouseBean;
import cn.aldevia.park.R;
import cn.aldevia.park.common.utils.HomePageCommonUtil;

public class InfoActivity extends BaseFragmentActivity {
  @BindView(R.id.toolbar)
  CustomerToolBar mToolbar;

  public static Intent buildIntent(Context context) {
    return new Intent(context, InfoActivity.class);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_info;
  }

  @Nullable
  @Override
  protected BasePresenter createPresenter() {
    return null;
  }

  @Override
  protected int getContainerId() {
    return R.id.fl_container;
  }

  @Override
  protected Fragment createFragment() {
    // The lookup can return null when no message-center component is registered, which is handled
    // below.
    IMessageCenterFragmentService messageCenterFragmentService = ComponentServiceFactory.getInstance()
        .getComponentService(IMessageCenterFragmentService.class);
    // Stays empty when there is no current house, so the fragment is built without a binding id.
    String bindingId = "";
    HouseBean currentHouseBean = HouseBean.getCurrentHouseBean();
    if (currentHouseBean != null) {
      bindingId = currentHouseBean.getProjectId();
    }
    if(messageCenterFragmentService != null) {
      // Passes the project id, the owner flag from the home page utility, and two fixed true
      // flags.
      return messageCenterFragmentService.newInstance(bindingId, true, HomePageCommonUtil.isOwner(), true);
    }
    return new Fragment();
  }
}
