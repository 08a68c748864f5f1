/*
 * Loads the hotline list from the JSON file "zensun_business_hotline.json" and passes it to the
 * view.
 */
package cn.aldevia.park.modules.servicepage.subpage.hotline;

import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.base.utils.JSONHelper;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class HotlinePresenter extends BasePresenter<HotlineContract.HotlineView> implements HotlineContract.HotlinePresenter {

    public HotlinePresenter(HotlineContract.HotlineView view) {
        super(view);
    }

    @Override
    public void getHotlines() {
        String json = JSONHelper.getJson("zensun_business_hotline.json", getContext());
        Type type = new TypeToken<List<Hotline>>() {
        }.getType();
        List<Hotline> data = JSONHelper.fromJson(json, type);
        // The work runs synchronously, so the view receives the list during the same getHotlines
        // call, within HotlineFragment.initView.
        getView().getHotlinesResult(data);
    }
}
