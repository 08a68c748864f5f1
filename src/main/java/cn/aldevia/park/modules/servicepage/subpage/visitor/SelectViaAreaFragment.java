/*
 * Lists the user's houses and lets one be picked as the visitor's destination. The list comes from
 * HouseBean.getCurrentHouseList(), and the house whose id was passed in is flagged as selected. A
 * tap posts a SelectedViaAreaEvent on the default EventBus and closes the page. There is no
 * presenter, so the choice reaches the caller only through that event.
 */
package cn.aldevia.park.modules.servicepage.subpage.visitor;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.aldevia.base.fragment.BaseFragment;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.base.utils.DisplayUtils;
import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.base.widgets.SpaceItemDecoration;
import cn.aldevia.house.HouseBean;
import cn.aldevia.park.R;
import cn.aldevia.park.R2;
import cn.aldevia.park.common.eventbus.SelectedViaAreaEvent;
import cn.aldevia.park.modules.house.view.HouseAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SelectViaAreaFragment extends BaseFragment {

    private static final String SELECTED_HOUSE_ID = "SELECTED_HOUSE_ID";

    @BindView(R2.id.top_toolbar)
    CustomerToolBar mTopToolbar;
    @BindView(R2.id.rv_house)
    RecyclerView mRvHouse;

    private List<HouseBean> mHouseList;
    private HouseAdapter mHouseAdapter;
    private String mSelectedHouseId;

    public SelectViaAreaFragment() {
    }

    public static SelectViaAreaFragment newInstance(String selectedHouseId) {
        SelectViaAreaFragment fragment = new SelectViaAreaFragment();
        Bundle bundle = new Bundle();
        // A null or empty id is left out of the bundle entirely.
        if (!TextUtils.isEmpty(selectedHouseId)) {
            bundle.putString(SELECTED_HOUSE_ID, selectedHouseId);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView(View parent, Bundle savedInstanceState) {
        mHouseList = HouseBean.getCurrentHouseList();
        // Missing arguments and a missing key both fall back to the same empty default.
        mSelectedHouseId = getArguments() != null ? getArguments().getString(SELECTED_HOUSE_ID, "") : "";
        mTopToolbar.setOnLeftItemClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishFragment();
            }
        });
        mRvHouse.setLayoutManager(new LinearLayoutManager(getContext()));
        mRvHouse.addItemDecoration(new SpaceItemDecoration(DisplayUtils.dip2px(14f), 0));
        // The adapter starts empty and gets its rows in showHouseList; if the house list is null
        // it stays empty.
        mHouseAdapter = new HouseAdapter(new ArrayList<HouseBean>());
        mHouseAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                mHouseAdapter.setSelected(position);
                // The appointment form subscribes to SelectedViaAreaEvent, so posting the tapped
                // HouseBean is how the choice reaches it before this page closes.
                EventBus.getDefault().post(new SelectedViaAreaEvent(mHouseAdapter.getItem(position)));
                finishFragment();
            }
        });
        mRvHouse.setAdapter(mHouseAdapter);
        showHouseList(mHouseList);
    }

    @Nullable
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_business_change_house;
    }

    private void showHouseList(List<HouseBean> houseList) {
        if (houseList != null) {
            for (int i = 0; i < houseList.size(); i++) {
                // Only the first house whose id matches is flagged. No flags are cleared here, so
                // other houses keep whatever flag they already carry.
                if (houseList.get(i).getId().equals(mSelectedHouseId)) {
                    houseList.get(i).setSelected(true);
                    break;
                }
            }
            mHouseAdapter.setNewData(houseList);
        }
    }
}
