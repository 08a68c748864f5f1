/*
 * Shows the user's houses in a vertical list and lets them pick a different one. buildIntent packs
 * the current house id and the house list into the launching intent, and initView reads both back
 * under the same keys. initView then wires the RecyclerView and adapter and sends the list through
 * showHouseList, which flags the current house before handing the list to HouseAdapter. Tapping
 * another row moves the adapter's highlight and passes that house to the presenter's changeHouse.
 */
package cn.aldevia.park.modules.house.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.aldevia.base.activity.BaseActivity;
import cn.aldevia.base.utils.DisplayUtils;
import cn.aldevia.base.widgets.SpaceItemDecoration;
import cn.aldevia.house.HouseBean;
import cn.aldevia.park.R;
import cn.aldevia.park.common.utils.HomePageCommonUtil;
import cn.aldevia.park.modules.house.contract.ChangeHouseContract;
import cn.aldevia.park.modules.house.presenter.ChangeHousePresenterImpl;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class ChangeHouseActivity extends BaseActivity<ChangeHousePresenterImpl> implements ChangeHouseContract.ChangeHouseView {

    @BindView(R.id.rv_house)
    RecyclerView mRvHouse;

    private HouseAdapter mHouseAdapter;
    private List<HouseBean> mHouseList;
    /**
     * Set from the launching intent in initView. The click handler compares against it, and this
     * class never reassigns it.
     */
    private String mCurrentHouseId;

    /**
     * These extra keys must match the ones initView reads, or both fields come back null.
     */
    public static Intent buildIntent(Context context, @NonNull String houseId, ArrayList<HouseBean> houseList) {
        Intent intent = new Intent(context, ChangeHouseActivity.class);
        intent.putExtra("houseId", houseId);
        intent.putParcelableArrayListExtra("houseList", houseList);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return HomePageCommonUtil.getLayoutId("LAYOUT_ACTIVITY_CHANGE_HOUSE");
    }

    @Override
    public void initView() {
        mCurrentHouseId = getIntent().getStringExtra("houseId");
        mHouseList = getIntent().getParcelableArrayListExtra("houseList");

        mRvHouse.setLayoutManager(new LinearLayoutManager(this));
        mRvHouse.addItemDecoration(new SpaceItemDecoration(DisplayUtils.dip2px(14), 0));
        // The adapter starts empty; showHouseList replaces its data once the current house is
        // flagged.
        mHouseAdapter = new HouseAdapter(new ArrayList<>());
        mHouseAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                HouseBean houseBean = mHouseAdapter.getItem(position);

                // Tapping the house that was current at launch does nothing: the highlight stays
                // put and the presenter is not called.
                if (TextUtils.equals(mCurrentHouseId, houseBean.getId())) {
                    return;
                }

                mHouseAdapter.setSelected(position);
                presenter.changeHouse(mHouseAdapter.getItem(position));
            }
        });

        mRvHouse.setAdapter(mHouseAdapter);

        showHouseList(mHouseList);
    }

    @Nullable
    @Override
    protected ChangeHousePresenterImpl createPresenter() {
        return new ChangeHousePresenterImpl(this);
    }

    @Override
    public void showHouseList(List<HouseBean> houseList) {
        // hideLoading runs before the null check, so it runs even when the list is null.
        hideLoading();
        if (houseList == null) {
            return;
        }

        // Only the first house whose id equals the current id is flagged. When the adapter binds
        // that row it records it as the selected position.
        for(int i = 0 ;i < houseList.size(); i++){
            if(houseList.get(i).getId().equals(mCurrentHouseId)){
                houseList.get(i).setSelected(true);
                break;
            }
        }

        mHouseAdapter.setNewData(houseList);
    }
}
