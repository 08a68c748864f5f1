/*
 * Shows one tab of a house identification list, picking which list to show from a
 * RefreshSortedHouseIdentifyEvent by the type passed to newInstance. initView registers the
 * fragment on EventBus and builds the adapter and empty view, and onDestroyView unregisters it.
 * Each event either fills the adapter or shows the empty state. Tapping an item's button either
 * confirms and exits an identified house or cancels a pending request through the presenter. The
 * presenter's result callbacks hide the loading shown before the call, and a successful exit posts
 * a fresh refresh event.
 */
package cn.aldevia.mine.house.view;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.aldevia.base.fragment.BaseFragment;
import cn.aldevia.base.utils.DialogUtil;
import cn.aldevia.mine.R;
import cn.aldevia.mine.R2;
import cn.aldevia.mine.event.RefreshSortedHouseIdentifyEvent;
import cn.aldevia.mine.helper.EmptyViewHelper;
import cn.aldevia.mine.house.contract.HouseIdentifyListContract;
import cn.aldevia.mine.house.model.HouseIdentify;
import cn.aldevia.mine.house.presenter.HouseIdentifyListPresenterImpl;
import cn.aldevia.mine.utils.MineCommonUtil;

import com.berwin.cocoadialog.CocoaDialog;
import com.berwin.cocoadialog.CocoaDialogAction;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BusinessSortedHouseIdentifyListFragment extends BaseFragment<HouseIdentifyListPresenterImpl> implements HouseIdentifyListContract.View {

    /**
     * The three type values choose both the event list shown and the empty-state text; any other
     * value shows the default tip and always the empty state.
     */
    public final static int TYPE_SORTED_SUCCESS = 1;
    public final static int TYPE_SORTED_PROCESSING = 2;
    public final static int TYPE_SORTED_FAILED = 3;

    private final static String KEY_SORTED_TYPE = "KEY_SORTED_TYPE";

    /**
     * Overwritten by setArguments, becoming 0 if the arguments lack the key.
     */
    private int mType = 1;

    @BindView(R2.id.rv_sorted_house_identify)
    RecyclerView mRvContent;

    @BindView(R2.id.layout_empty_view)
    View mEmptyView;

    private HouseIdentifyAdapter mAdapter;
    private EmptyViewHelper mEmptyViewHelper;

    /**
     * setArguments is overridden below to read the type immediately, so mType is set before
     * initView runs.
     */
    public static BusinessSortedHouseIdentifyListFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_SORTED_TYPE, type);
        BusinessSortedHouseIdentifyListFragment fragment = new BusinessSortedHouseIdentifyListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }



    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Paired with unregister in onDestroyView, so each created view registers exactly once.
        EventBus.getDefault().register(this);
        mRvContent.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Starts with no data; rows arrive only through onRefreshSortedHouseIdentifyEvent.
        mAdapter = new HouseIdentifyAdapter(null);
        mRvContent.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                HouseIdentify houseIdentify = (HouseIdentify) adapter.getItem(position);
                if (houseIdentify != null) {
                    // status 1: identified, ask before leaving the house
                    if (houseIdentify.getStatus() == 1) {
                        // Captured as finals so the dialog listener can use them after this click
                        // handler has returned.
                        final String houseId = houseIdentify.getHouseId();
                        final String userId = houseIdentify.getUserId();
                        DialogUtil.alert(getActivity()
                                , "您即将退出房屋"
                                , "退出房屋后将会移除掉有关此房屋的所有授权信息，并且再次加入房屋时需要重新进行授权，包括但不仅于以下内容：\n" +
                                        "1. 已采集的人脸信息；\n" +
                                        "2. 门禁授权"
                                , "确定"
                                , "取消"
                                , new CocoaDialogAction.OnClickListener() {
                                    @Override
                                    public void onClick(CocoaDialog dialog) {
                                        // The loading shown here is hidden in
                                        // showExitHouseIdentifyResult.
                                        showLoading();
                                        mPresenter.exitHouseIdentify(houseId, userId);
                                    }
                                }
                                , null).show();
                    } else if (houseIdentify.getStatus() == 0) {
                        // status 0: still under review, cancel the request
                        showLoading();
                        // Hidden again in showCancelHouseIdentifyResult; statuses other than 0 and
                        // 1 do nothing on click.
                        mPresenter.cancelHouseIdentify(houseIdentify.getId());
                    }
                }
            }
        });

        // Fallback tip for an mType outside 1 to 3, for example 0 when the arguments had no type.
        int tip = R.string.house_identify_empty;
        switch (mType) {
            case TYPE_SORTED_SUCCESS:
                tip = R.string.house_identify_no_success;
                break;
            case TYPE_SORTED_PROCESSING:
                tip = R.string.house_identify_no_processing;
                break;
            case TYPE_SORTED_FAILED:
                tip = R.string.house_identify_no_failed;
                break;
        }
        // The state key registered here must equal the one passed to changedState in the event
        // handler, or the empty state will not match; the image is looked up by name through
        // MineCommonUtil.
        mEmptyViewHelper = new EmptyViewHelper(mEmptyView).addState(2147483645, EmptyViewHelper.State.createNoActionState(getActivity(), tip, MineCommonUtil.getResId("RES_IMG_NO_IDENTIFY_HOUSE_RECORD")));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here stops events from reaching a fragment whose views are gone.
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    protected HouseIdentifyListPresenterImpl createPresenter() {
        // The presenter gets this view, so its results come back through the show methods and
        // onFail below.
        return new HouseIdentifyListPresenterImpl(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_business_sorted_house_identify;
    }

    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
        // Reads the type as soon as arguments are set, defaulting to 0 when the key is absent.
        mType = args.getInt(KEY_SORTED_TYPE, 0);
    }

    /**
     * Delivered on the main thread whatever thread posted, so views are updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshSortedHouseIdentifyEvent(RefreshSortedHouseIdentifyEvent event) {
        // For example, mType 2 takes event.processingList; if that is null or empty the empty view
        // shows and the list is hidden.
        List<HouseIdentify> data = null;
        switch (mType) {
            case TYPE_SORTED_SUCCESS:
                data = event.successList;
                break;
            case TYPE_SORTED_PROCESSING:
                data = event.processingList;
                break;
            case TYPE_SORTED_FAILED:
                data = event.failedList;
                break;
        }
        if (data == null || data.isEmpty()) {
            mEmptyViewHelper.setVisibility(View.VISIBLE).changedState(2147483645);
            mRvContent.setVisibility(View.GONE);
        } else {
            mEmptyViewHelper.setVisibility(View.GONE);
            mRvContent.setVisibility(View.VISIBLE);
            // Data is replaced only on a non-empty list, so after an empty event the adapter keeps
            // its old rows while hidden.
            mAdapter.setNewData(data);
        }
    }

    @Override
    public void showUnIdentifyHouse() {
        //ignore no display
    }

    @Override
    public void showHouseIdentifySortList(@NonNull List<HouseIdentify> srcList, @Nullable List<List<HouseIdentify>> identifySortList) {
        //ignore no display
    }

    @Override
    public void showUnIdentify() {
        //ignore no display
    }

    @Override
    public void showCancelHouseIdentifyResult(boolean isSuccess, @Nullable String errorMsg) {
        hideLoading();
        // Only an error message is shown; a successful cancel gives no tip and posts no refresh.
        if (errorMsg != null) {
            showTipMsg(errorMsg);
        }
    }

    @Override
    public void showExitHouseIdentifyResult(boolean isSuccess, @Nullable String errorMsg) {
        hideLoading();
        if (isSuccess) {
            showTipMsg(R.string.house_identify_exit_success);
            // Every registered subscriber receives this event, this fragment included, so the list
            // reloads from the event's contents.
            EventBus.getDefault().post(new RefreshSortedHouseIdentifyEvent());
        } else {
            showTipMsg(errorMsg);
        }
    }


    @Override
    public void onFail(int coe, String msg) {
        super.showTipMsg(msg);
    }
}
