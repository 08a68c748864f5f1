/*
 * Lists a project's social service messages in a paged list with pull-to-refresh, load-more, an
 * empty state and a toolbar action that marks every loaded message read. A presenter fetches pages
 * of ten by offset and calls back into showServiceList or showTipMsg, and mOffset tells that
 * callback whether to replace or append. Tapping a message opens its external link in an H5 page
 * when contentSource is 2, and otherwise a detail screen that reads the content from InfoManager
 * by type and id. Either way the row is marked read locally. The project id from the launching
 * intent reaches the presenter through getProjectId.
 */
package cn.aldevia.message.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import cn.aldevia.base.activity.BaseActivity;
import cn.aldevia.base.utils.DisplayUtils;
import cn.aldevia.base.widgets.CommonEmptyView;
import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.base.widgets.SpaceItemDecoration;
import cn.aldevia.message.R;
import cn.aldevia.message.R2;
import cn.aldevia.message.contract.InfoContract;
import cn.aldevia.message.manager.InfoManager;
import cn.aldevia.message.model.ParkMessage;
import cn.aldevia.message.presenter.SocialServicePresenterImpl;
import cn.aldevia.message.utils.MessageCommonUtil;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @description: 社区服务列表Activity
 */
public class SocialServiceActivity extends BaseActivity<SocialServicePresenterImpl> implements InfoContract.SocialServiceView, SwipeRefreshLayout.OnRefreshListener {
    @BindView(R2.id.message_toolbar)
    CustomerToolBar mToolbar;

    @BindView(R2.id.refresh_message)
    SwipeRefreshLayout mRefreshMessage;

    @BindView(R2.id.type_recycler)
    RecyclerView mRecycler;

    @BindView(R2.id.view_common_empty)
    CommonEmptyView mViewEmpty;

    private static final int LOAD_MORE_LIMIT = 10;
    private static final String DATA_LIST = "DATA_LIST";
    private int mOffset = 0;
    private MessageAdapter mAdapter;
    private String[] mIds;
    private Intent mIntent;
    private String mProjectId;

    /**
     * 从外面启动 SocialService列表页面
     */
    public static Intent buildIntent(Context context, String projectId) {
        Intent intent = new Intent(context, SocialServiceActivity.class);
        intent.putExtra("TAG_PROJECT_ID", projectId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mIntent = getIntent();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        mProjectId = getIntent().getStringExtra("TAG_PROJECT_ID");
        mToolbar.setCenterText(getResources().getString(R.string.title_social_service));
        mToolbar.setRightItemText(getString(R.string.message_all_read));
        mToolbar.setOnRightItemClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter is asked to mark everything read, and the loaded rows are flipped
                // locally so the list updates without a reload.
                presenter.setAllMessageRead();
                // 绑定适配器的数据，都标记为已读
                for (ParkMessage bean : mAdapter.getData()) {
                    bean.setRead(true);
                }
                mAdapter.notifyDataSetChanged();
            }
        });

        mAdapter = new MessageAdapter(new ArrayList<>());
        mRecycler.addItemDecoration(new SpaceItemDecoration(DisplayUtils.dip2px(8f), 0));
        mRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecycler.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ParkMessage parkMessage = (ParkMessage) adapter.getItem(position);
                if (parkMessage != null) {
                    if (parkMessage.getContentSource() == 2) {
                        // contentSource = 2, 即内容存有外链url时，直接打开该外链；列表与详情都要标记已读
                        String url = parkMessage.getMessageContent();
                        ARouter.getInstance()
                                .build("/tool/h5_activity")
                                .withString("H5_URL", url)
                                .withBoolean("H5_IS_SHOW_TITLE", true)
                                .navigation();
                        // Only this branch asks the presenter to mark the message read here; the
                        // detail screen marks its own message read when it opens.
                        presenter.setMessageRead(Collections.singletonList(parkMessage));
                    } else {
                        // 启动详情界面
                        startActivity(SocialServiceDetailActivity.buildIntent(SocialServiceActivity.this, parkMessage.getMessageId(), parkMessage.getMessageTitle(), parkMessage.getTime(), parkMessage.getCreator(), InfoManager.TYPE_CENTER_SOCIAL_NOTICE, mProjectId));
                    }
                    // Setting the local flag and notifying one position redraws just the tapped
                    // row.
                    parkMessage.setRead(true);
                    adapter.notifyItemChanged(position);
                }
            }
        });
        mAdapter.setEnableLoadMore(true);
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // BaseQuickAdapter counts its load-more row in getItemCount, so subtracting one
                // gives the number of loaded messages; e.g. 10 messages give a count of 11 and a
                // next offset of 10.
                mOffset = mAdapter.getItemCount() - 1;
                presenter.getSocialServiceList(mOffset, LOAD_MORE_LIMIT);
            }
        }, mRecycler);
        showLoading();
        mOffset = 0;
        // The first page is requested from offset 0, so its result replaces the list.
        presenter.getSocialServiceList(mOffset, LOAD_MORE_LIMIT);
        mRefreshMessage.setOnRefreshListener(this);
    }

    @Override
    protected int getLayoutId() {
        return MessageCommonUtil.getLayoutId("LAYOUT_MESSAGE_LIST");
    }

    @Nullable
    @Override
    protected SocialServicePresenterImpl createPresenter() {
        return new SocialServicePresenterImpl(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        InfoManager.getInstance().clearCenterSocialNoticeContentMap();
    }

    @Override
    public void showTipMsg(String tipMsg) {
        // A tip stops the refresh spinner and marks any pending load-more as failed.
        mRefreshMessage.setRefreshing(false);
        super.showTipMsg(tipMsg);
        mAdapter.loadMoreFail();
    }

    @Override
    public void showServiceList(List<ParkMessage> serviceList) {
        mRefreshMessage.setRefreshing(false);
        // First page: a null or empty list shows the empty view and hides mark-all-read; otherwise
        // rows are replaced and load-more, turned off by onRefresh, is enabled again. Later pages
        // append, skipping a null list.
        if (mOffset == 0) {
            if (serviceList == null || serviceList.size() == 0) {
                showNoMessage();
            } else {
                hideNoMessage();
                mAdapter.replaceData(serviceList);
            }
            mAdapter.setEnableLoadMore(true);
        } else {
            if (serviceList != null) {
                mAdapter.addData(serviceList);
            }
        }
        // Only a full page keeps load-more open; e.g. 7 results or a null list call loadMoreEnd.
        if (serviceList != null && serviceList.size() >= LOAD_MORE_LIMIT) {
            mAdapter.loadMoreComplete();
        } else {
            mAdapter.loadMoreEnd();
        }
    }

    @Override
    public String getProjectId() {
        return mProjectId;
    }

    @Override
    public void onRefresh() {
        mOffset = 0;
        // 加载数据要禁止用户操作以免发生数据紊乱
        mAdapter.setEnableLoadMore(false);
        // Closing the pending load-more keeps a scroll request from appending into the list being
        // replaced.
        mAdapter.loadMoreComplete();
        presenter.getSocialServiceList(mOffset, LOAD_MORE_LIMIT);
    }

    private void showNoMessage() {
        mRecycler.setVisibility(View.GONE);
        // Mark-all-read is hidden while there is nothing to mark; hideNoMessage shows it again.
        mToolbar.setRightItemVisibility(false);
        mViewEmpty.setVisibility(View.VISIBLE);
        mViewEmpty.setEmptyTipStyle(R.string.no_message, R.drawable.img_empty_nor);
    }

    private void hideNoMessage() {
        mToolbar.setRightItemVisibility(true);
        mRecycler.setVisibility(View.VISIBLE);
        mViewEmpty.setVisibility(View.GONE);
    }
}
