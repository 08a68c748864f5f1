/*
 * Shows a paged, pull-to-refresh list of park messages and lets the user mark one message or all
 * of them as read. initView sets up the toolbar, list and listeners, then asks the presenter for
 * page zero. The presenter answers through setMessageNoticeList, setAllMessageRead or showTipMsg.
 * Requests and answers share mOffset: zero means the answer replaces the list, and any other value
 * means it is appended. A page shorter than LOAD_MORE_LIMIT ends load more.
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
import cn.aldevia.base.widgets.CommonEmptyView;
import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.message.R;
import cn.aldevia.message.R2;
import cn.aldevia.message.contract.InfoContract;
import cn.aldevia.message.model.ParkMessage;
import cn.aldevia.message.presenter.MessageNoticePresenterImpl;
import cn.aldevia.message.utils.MessageCommonUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MessageNotificationActivity extends BaseActivity<MessageNoticePresenterImpl>
    implements InfoContract.MessageNoticeView, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Page size for every request; a returned page smaller than this marks the end of the list.
     */
    private static final int LOAD_MORE_LIMIT = 10;
    private static final String DATA_LIST = "DATA_LIST";

    @BindView(R2.id.message_toolbar)
    CustomerToolBar mToolbar;
    @BindView(R2.id.type_recycler)
    RecyclerView mRecycler;
    @BindView(R2.id.refresh_message)
    SwipeRefreshLayout mRefreshMessage;
    @BindView(R2.id.view_common_empty)
    CommonEmptyView mViewEmpty;

    private MessageAdapter mAdapter;
    /**
     * Offset of the latest request; setMessageNoticeList reads it to choose between replacing and
     * appending.
     */
    private int mOffset = 0;


    public static Intent buildIntent(Context context) {
        Intent intent = new Intent(context, MessageNotificationActivity.class);

        return intent;
    }

    @Override
    protected int getLayoutId() {
        return MessageCommonUtil.getLayoutId("LAYOUT_MESSAGE_LIST");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        mToolbar.setCenterText(R.string.title_message_notification);
        mToolbar.setRightItemText(getString(R.string.message_all_read));
        mToolbar.setOnRightItemClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.setAllMessageRead();
            }
        });
        showNoMessage();

        mRefreshMessage.setOnRefreshListener(this);
        mRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter = new MessageAdapter(new ArrayList<>());
        mRecycler.setAdapter(mAdapter);
        mAdapter.setEnableLoadMore(true);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                ParkMessage item = (ParkMessage) adapter.getItem(position);
                if (item != null) {
                    // Asks the presenter to mark this one message read, then updates the local
                    // item at once and toggles its expanded state before redrawing only this row.
                    presenter.setMessageNoticesRead(Collections.singletonList(item));
                    item.setRead(true);
                    item.setExpand(!item.isExpand());
                    adapter.notifyItemChanged(position);
                }
            }
        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The adapter count includes the load-more footer row, so subtracting one gives
                // the number of messages shown; for example, 10 messages give offset 10.
                mOffset = mAdapter.getItemCount() - 1;
                // Refresh stays off while a page is pending, so it cannot reset mOffset under that
                // page; a reply or an error turns it back on.
                mRefreshMessage.setEnabled(false);
                presenter.getMessageNoticeList(mOffset, LOAD_MORE_LIMIT);
            }
        }, mRecycler);


        showLoading();
        mOffset = 0;
        presenter.getMessageNoticeList(mOffset, LOAD_MORE_LIMIT);
    }

    @Nullable
    @Override
    protected MessageNoticePresenterImpl createPresenter() {
        return new MessageNoticePresenterImpl(this);
    }

    @Override
    public void setMessageNoticeList(List<ParkMessage> infoList) {
        mRefreshMessage.setRefreshing(false);
        mRefreshMessage.setEnabled(true);
        // On page zero, a null or empty page clears the list and shows the empty view. Load more
        // is switched back on because onRefresh switched it off.
        if (mOffset == 0) {
            if (infoList == null || infoList.size() == 0) {
                mAdapter.replaceData(new ArrayList<>());
                showNoMessage();
            } else {
                hideNoMessage();
                mAdapter.replaceData(infoList);
            }

            mAdapter.setEnableLoadMore(true);
        } else if (infoList != null) {
            mAdapter.addData(infoList);
        }

        // With a limit of 10, a page of 7 or a null page ends load more, while a full page of 10
        // lets the next scroll ask for more.
        if (infoList == null || infoList.size() < LOAD_MORE_LIMIT) {
            mAdapter.loadMoreEnd();
        } else {
            mAdapter.loadMoreComplete();
        }
    }

    @Override
    public void setAllMessageRead() {
        // Only local items change here; the all-read request itself goes through the presenter
        // from the toolbar click.
        for (ParkMessage message : mAdapter.getData()) {
            message.setRead(true);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void showTipMsg(String tipMsg) {
        mRefreshMessage.setRefreshing(false);
        mRefreshMessage.setEnabled(true);
        super.showTipMsg(tipMsg);

        // Every error reported this way also marks any pending load more as failed.
        mAdapter.loadMoreFail();
    }

    private void showNoMessage() {
        mToolbar.setRightItemVisibility(false);
        mViewEmpty.setVisibility(View.VISIBLE);
        mViewEmpty.setEmptyTipStyle(R.string.no_message, R.drawable.img_empty_nor);
    }

    private void hideNoMessage() {
        mToolbar.setRightItemVisibility(true);
        mViewEmpty.setVisibility(View.GONE);
    }

    @Override
    public void onRefresh() {
        mOffset = 0;
        // Load more stays off until page zero arrives, so no append request can run while the list
        // is being reset.
        mAdapter.setEnableLoadMore(false);
        mAdapter.loadMoreComplete();
        presenter.getMessageNoticeList(mOffset, LOAD_MORE_LIMIT);
    }
}
