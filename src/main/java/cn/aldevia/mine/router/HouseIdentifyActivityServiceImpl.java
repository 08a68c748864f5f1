/*
 * Builds the intents for the house identify screens, picking the unitary or the business variant
 * by whether flag 4 is set in the configured house flags. Both builders read the flag from the
 * config on every call, so a changed config takes effect on the next call.
 */
package cn.aldevia.mine.router;

import android.content.Context;
import android.content.Intent;

import cn.aldevia.base.utils.CommonUtil;
import cn.aldevia.component.base.IHouseIdentifyActivityService;
import cn.aldevia.mine.MineApplication;
import cn.aldevia.mine.house.view.BusinessHouseIdentifyActivity;
import cn.aldevia.mine.house.view.BusinessHouseIdentifyListActivity;
import cn.aldevia.mine.house.view.HouseIdentifyListActivity;
import cn.aldevia.mine.house.view.UnitaryHouseIdentifyActivity;

import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * The ARouter path under which callers look this service up.
 */
@Route(path = "/outside/house_identity")
public class HouseIdentifyActivityServiceImpl implements IHouseIdentifyActivityService {

    @Override
    public Intent createTargetIntent() {
        // flag 4 selects the business identify flow
        boolean isUnitary = !CommonUtil.containsFlag(MineApplication.getMineConfig().getHouseFlag(), 4);
        if (isUnitary) {
            return UnitaryHouseIdentifyActivity.buildIntent(CommonUtil.getContext());
        } else {
            return BusinessHouseIdentifyActivity.buildIntent(CommonUtil.getContext());
        }
    }

    /**
     * Keeps no state, so the intent builders do not depend on this having run.
     */
    @Override
    public void init(Context context) {

    }

    @Override
    public Intent createHouseIdentifyListIntent() {
        // Same flag test as createTargetIntent, so the list screen and the single screen always
        // come from the same flow.
        boolean isUnitary = !CommonUtil.containsFlag(MineApplication.getMineConfig().getHouseFlag(), 4);
        if (isUnitary) {
            return HouseIdentifyListActivity.buildIntent(CommonUtil.getContext());
        } else {
            return BusinessHouseIdentifyListActivity.buildIntent(CommonUtil.getContext());
        }
    }
}
