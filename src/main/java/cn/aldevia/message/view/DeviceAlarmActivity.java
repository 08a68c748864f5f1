/*
 * Shows a paged list of device alarm messages with pull-to-refresh, load-more, per-row expand and
 * read marking, and a toolbar action that marks everything read. initView sets up the views and
 * asks the presenter for the first page at offset 0, and the presenter answers through
 * showAlarmList or showTipMsg. mOffset is shared between the request side and showAlarmList: zero
 * means the response replaces the list, and any other value means it is appended. Read flags are
 * changed locally at the same moment the presenter is asked to store them, so rows update without
 * a reload.
 */
package cn.aldevia.message.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import cn.aldevia.base.activity.BaseActivity;
import cn.aldevia.base.widgets.CommonEmptyView;
import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.message.R;
import cn.aldevia.message.R2;
import cn.aldevia.message.contract.InfoContract;
import cn.aldevia.park.common.manager.NotificationManager;
import cn.aldevia.message.model.ParkMessage;
import cn.aldevia.message.presenter.DeviceAlarmPresenterImpl;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DeviceAlarmActivity extends BaseActivity<DeviceAlarmPresenterImpl> implements InfoContract.DeviceAlarmView, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Page size for the first load and for each load-more; a response shorter than this is taken
     * as the last page.
     */
    private static final int LOAD_MORE_LIMIT = 10;
    private static final String DATA_LIST = "DATA_LIST";

    @BindView(R2.id.message_toolbar)
    CustomerToolBar mToolbar;
    @BindView(R2.id.refresh_message)
    SwipeRefreshLayout mRefreshMessage;
    @BindView(R2.id.type_recycler)
    RecyclerView mRecycler;
    @BindView(R2.id.view_common_empty)
    CommonEmptyView mViewEmpty;

    private MessageAdapter mAdapter;
    /**
     * Offset of the latest request; showAlarmList reads it to choose between replacing and
     * appending.
     */
    private int mOffset = 0;

    public static Intent buildIntent(Context context){
        return new Intent(context,DeviceAlarmActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_message_list;
    }

    @Override
    public void initView() {
        mToolbar.setCenterText(getResources().getString(R.string.title_device_alarm));
        mToolbar.setRightItemText(getString(R.string.message_all_read));
        mToolbar.setOnRightItemClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter stores the change, and the loop updates the loaded items at once,
                // so the rows lose their unread dots without a reload.
                presenter.setAllMessageRead();
                for(ParkMessage message : mAdapter.getData()){
                    message.setRead(true);
                }
                mAdapter.notifyDataSetChanged();
            }
        });
        // The empty view also hides the "all read" toolbar item; it stays until a non-empty first
        // page arrives.
        showNoMessage();
        mRefreshMessage.setOnRefreshListener(this);
        //创建适配器
        mAdapter = new MessageAdapter(new ArrayList<ParkMessage>());
        //创建布局管理
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        //设置布局管理器
        mRecycler.setLayoutManager(linearLayoutManager);
        mRecycler.setHasFixedSize(true);
        //设置适配器
        mRecycler.setAdapter(mAdapter);
        mAdapter.setEnableLoadMore(true);
        //注册点击事件
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                ParkMessage message = (ParkMessage) adapter.getItem(position);
                if(message == null){
                    return;
                }
                // Marks the tapped message read both remotely and locally and flips its expand
                // flag; notifyItemChanged rebinds just that row, so MessageAdapter redraws its dot
                // and expanded text.
                presenter.setMessageRead(Collections.singletonList(message));
                message.setRead(true);//标记为已读
                //切换展开状态
                message.setExpand(!message.isExpand());
                adapter.notifyItemChanged(position);
            }
        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The minus one discounts the load-more row that the adapter counts while
                // load-more is on. For example, with 10 alarms shown, the count is 11, so the next
                // request starts at offset 10.
                mOffset = mAdapter.getItemCount()-1;
                presenter.getAlarmInfoList(mOffset,LOAD_MORE_LIMIT);
            }
        }, mRecycler);
        // The first load always starts at offset 0, so showAlarmList replaces the adapter's empty
        // list.
        showLoading();
        this.mOffset = 0;
        this.presenter.getAlarmInfoList(mOffset,LOAD_MORE_LIMIT);
    }

    @Nullable
    @Override
    protected DeviceAlarmPresenterImpl createPresenter() {
        return new DeviceAlarmPresenterImpl(this);
    }

    @Override
    public void onRefresh() {
        // Offset 0 makes the reply replace the list. Load-more is switched off first so that a
        // scroll during the refresh can't change mOffset to a load-more offset before the reply
        // arrives.
        mOffset = 0;
        mAdapter.setEnableLoadMore(false);
        mAdapter.loadMoreComplete();
        // A refresh asks for up to 100 items, but the end check still compares against
        // LOAD_MORE_LIMIT. A refresh that returns 10 or more items keeps load-more open, and the
        // next page starts at the current count.
        presenter.getAlarmInfoList(mOffset,100);
    }

    @Override
    public void showAlarmList(List<ParkMessage> warningInfos) {
        // Stops the swipe spinner whichever request this answers.
        mRefreshMessage.setRefreshing(false);
        if(mOffset == 0){
            if(warningInfos == null || warningInfos.size() == 0){
                showNoMessage();
                // An empty first page still clears the adapter, so alarms from before a refresh
                // don't remain.
                mAdapter.replaceData(new ArrayList<ParkMessage>());
            }else{
                hideNoMessage();
                mAdapter.replaceData(warningInfos);
            }
            // Turns load-more back on after onRefresh switched it off.
            mAdapter.setEnableLoadMore(true);
        }else{
            mAdapter.addData(warningInfos);
        }

        // For example, a page of 7 is below 10, so loadMoreEnd closes paging; a page of exactly 10
        // calls loadMoreComplete, so scrolling to the end asks for more.
        if(warningInfos == null || warningInfos.size() < LOAD_MORE_LIMIT){
            mAdapter.loadMoreEnd();
        }else{
            mAdapter.loadMoreComplete();
        }
    }

    @Override
    public void showTipMsg(String tipMsg) {
        mRefreshMessage.setRefreshing(false);
        super.showTipMsg(tipMsg);
        // Marks the pending load-more as failed so the adapter's footer lets the user retry.
        mAdapter.loadMoreFail();
    }

    private void showNoMessage(){
        mToolbar.setRightItemVisibility(false);
        mViewEmpty.setVisibility(View.VISIBLE);
        mViewEmpty.setEmptyTipStyle(R.string.no_message, R.drawable.img_empty_nor);
    }

    private void hideNoMessage(){
        mToolbar.setRightItemVisibility(true);
        mViewEmpty.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        // Cancels the alarm notifications each time the screen comes to the front.
        super.onResume();
        //清除通知栏
        NotificationManager.getInstance().cancelWarning();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // When the running activity gets a new intent, it reloads from the first page and shows
        // the loading indicator.
        super.onNewIntent(intent);
        showLoading();
        onRefresh();
    }

}
