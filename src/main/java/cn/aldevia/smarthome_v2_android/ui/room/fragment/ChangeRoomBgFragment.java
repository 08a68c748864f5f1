/*
 * Lets the user pick a room background from a list and sends the choice back to the target
 * fragment. The list is filled from copies of the cached backgrounds, or from the presenter when
 * the cache is empty; the presenter's answer arrives in mViewImpl. The background passed in as an
 * argument is marked as preselected by comparing it with each item's URL. A tap in the list
 * records the chosen item, and the right toolbar item returns it through the target fragment's
 * onActivityResult before closing.
 */
package cn.aldevia.smarthome_v2_android.ui.room.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.aldevia.base.fragment.BaseFragment;
import cn.aldevia.base.widgets.CommonEmptyView;
import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.cache.room.RoomCacheManager;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.SmartHomeUtil;
import cn.aldevia.smarthome_v2_android.entity.room.RoomBackground;
import cn.aldevia.smarthome_v2_android.ui.room.RoomContract;
import cn.aldevia.smarthome_v2_android.ui.room.adapter.RoomChangeBgNewAdapter;
import cn.aldevia.smarthome_v2_android.ui.room.presenter.RoomPresenter;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 选择房间背景
 * @detail: 选择房间背景
 */
public class ChangeRoomBgFragment extends BaseFragment<RoomPresenter> implements
        BaseQuickAdapter.OnItemClickListener {

    /**
     * Backed by mBackgroundList, so changes to that list show after notifyDataSetChanged.
     */
    private RoomChangeBgNewAdapter mAdapter;
    private List<RoomBackground> mBackgroundList;

    /**
     * Stays null until an item is tapped, or until fetched data arrives with no preselected URL;
     * the confirm handler falls back when it is still null.
     */
    private RoomBackground mSelectedBackground;
    /**
     * URL used to decide which item starts as selected.
     */
    private String mSelectedImgUrl;

    @BindView(R.id.common_tool_bar)
    CustomerToolBar mToolbar;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.empty_view)
    CommonEmptyView mEmptyView;

    /**
     * Extra key under which the chosen RoomBackground object, not a URL string, is returned.
     */
    public final static String ROOM_BACKGROUND = "selectedImgUrl";
    public final static String SELECTED_IMG_NAME = "selectedImgName";

    public static ChangeRoomBgFragment getInstance(String selectedImgName) {
        ChangeRoomBgFragment fragment = new ChangeRoomBgFragment();
        Bundle bundle = new Bundle();
        bundle.putString(SELECTED_IMG_NAME, selectedImgName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_change_room_bg;
    }

    @Override
    protected RoomPresenter createPresenter() {
        return new RoomPresenter(mViewImpl);
    }

    @Override
    protected void initView(View v, Bundle savedInstanceState) {
        // Without arguments the method stops before the list, adapter and empty view are set up.
        if (getArguments() == null) {
            return;
        }
        // The argument stored under SELECTED_IMG_NAME is treated as a URL and matched against
        // getUrl() below.
        mSelectedImgUrl = getArguments().getString(SELECTED_IMG_NAME);

        mBackgroundList = new ArrayList<>();
        mAdapter = new RoomChangeBgNewAdapter(mBackgroundList);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);

        int empty_icon = SmartHomeUtil.getDrawableResId("RES_IMG_HOME_NO_ROOM");
        mEmptyView.addState(CommonEmptyView.STATE_DEFAULT_NO_ACTION,
                CommonEmptyView.State.createNoActionState(getActivity(),
                        R.string.no_data,
                        empty_icon
                        ));
        // When the cache holds backgrounds they are shown at once; otherwise they are fetched.
        List<RoomBackground> backgroundList = RoomCacheManager.getInstance().getRoomCacheHelper().getRoomBackgroundList();
        if (backgroundList != null && !backgroundList.isEmpty()) {
            // With no preselection the first cached URL is used, so the first item starts marked
            // as selected.
            if (mSelectedImgUrl == null) {
                mSelectedImgUrl = backgroundList.get(0).getUrl();
            }
            for (RoomBackground background : backgroundList) {
                // Each cached item is copied, keeping only id, name and URL, so the selected flag
                // set here goes on the copy and not on the cached object.
                RoomBackground roomBackground = new RoomBackground();
                if (mSelectedImgUrl.equals(background.getUrl())) {
                    roomBackground.setSelected(true);
                }
                roomBackground.setId(background.getId());
                roomBackground.setName(background.getName());
                roomBackground.setUrl(background.getUrl());
                mBackgroundList.add(roomBackground);
            }
            mAdapter.notifyDataSetChanged();
        } else {
            // The loading indicator is hidden again in getRoomBg or onFailed.
            showLoading();
            mPresenter.getRoomBg();
        }
    }

    @OnClick({R.id.toolbar_left_item, R.id.toolbar_right_item})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.toolbar_left_item:
                // Closes without sending any result.
                finishFragment();
                break;
            // 选择背景图片
            case R.id.toolbar_right_item:
                // Without a target fragment the handler returns and the fragment stays open.
                if (getTargetFragment() == null) {
                    return;
                }
                if (mSelectedBackground == null) {
                    if (mBackgroundList != null && !mBackgroundList.isEmpty()) {
                        // The first item is the fallback when no item has its selected flag set;
                        // if the list is empty the extra below is null.
                        mSelectedBackground = mBackgroundList.get(0);
                        // The preselected background (the room's own) is kept when there is one.
                        for (RoomBackground background : mBackgroundList) {
                            if (background.isSelected()) {
                                mSelectedBackground = background;
                                break;
                            }
                        }
                    }
                }
                Intent intent = new Intent();
                intent.putExtra(ROOM_BACKGROUND, mSelectedBackground);
                // The result goes straight to the target fragment's onActivityResult with its
                // request code instead of through an Activity.
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                finishFragment();
                break;
        }
    }

    /**
     * RecyclerView item 单击事件
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes the adapter's data, which is mBackgroundList.
        mAdapter.setSelected(position);
        mSelectedBackground = (RoomBackground) adapter.getItem(position);
    }

    /**
     * Receives the presenter's callbacks for the fetch started in initView.
     */
    private RoomContract.ViewImpl mViewImpl = new RoomContract.ViewImpl() {

        @Override
        public void getRoomBg(List<RoomBackground> roomBackgrounds) {
            ChangeRoomBgFragment.this.hideLoading();
            if (roomBackgrounds != null && !roomBackgrounds.isEmpty()) {
                mEmptyView.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                // Fetched items are added as they are, so their selected flags are set directly on
                // them.
                mBackgroundList.addAll(roomBackgrounds);
                // 设置选中标记为true
                if (mSelectedImgUrl != null) {
                    // Only the first item whose URL matches is marked, because of the break.
                    for (RoomBackground background : mBackgroundList) {
                        if (mSelectedImgUrl.equals(background.getUrl())) {
                            background.setSelected(true);
                            break;
                        }
                    }
                } else {
                    // With no preselected URL the first item becomes both the marked item and the
                    // current choice, so confirming without a tap returns it.
                    RoomBackground background = mBackgroundList.get(0);
                    mSelectedBackground = background;
                    mSelectedImgUrl = background.getUrl();
                    background.setSelected(true);
                }
                mAdapter.notifyDataSetChanged();
            } else {
                // An empty or null result switches the empty view to its no-action state and hides
                // the list.
                mEmptyView.changedState(CommonEmptyView.STATE_DEFAULT_NO_ACTION).setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onFailed(int code, String msg) {
            // The list is left unchanged on failure; the server message is shown as a tip.
            super.onFailed(code, msg);
            ChangeRoomBgFragment.this.hideLoading();
            ChangeRoomBgFragment.this.showTipMsg(msg);
        }
    };
}
