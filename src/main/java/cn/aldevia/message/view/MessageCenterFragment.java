/*
 * Message center screen that lists message categories; tapping one opens the matching list
 * activity. newInstance stores a project id and three show flags as arguments. initView reads
 * them, and the presenter reads them back through the getters here. The presenter loads the
 * category list and answers through setMessageTypeList, and pull-to-refresh runs the same load
 * again. From initView to onDestroyView the fragment is registered on the default EventBus. A
 * RefreshMessageEvent from another source makes the presenter reload only the category named in
 * the event.
 */
package cn.aldevia.message.view;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import cn.aldevia.base.fragment.BaseFragment;
import cn.aldevia.base.utils.DisplayUtils;
import cn.aldevia.base.widgets.SpaceItemDecoration;
import cn.aldevia.component.message.IMessageService;
import cn.aldevia.message.R2;
import cn.aldevia.message.contract.InfoContract;
import cn.aldevia.message.events.RefreshMessageEvent;
import cn.aldevia.message.model.MessageType;
import cn.aldevia.message.presenter.MessageCenterPresenterImpl;
import cn.aldevia.message.utils.MessageCommonUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageCenterFragment extends BaseFragment<MessageCenterPresenterImpl> implements InfoContract.MessageCenterView, SwipeRefreshLayout.OnRefreshListener {

    @BindView(R2.id.type_recycler)
    RecyclerView mRecycler;
    @BindView(R2.id.refresh_message)
    SwipeRefreshLayout mRefreshMessage;

    /**
     * Holds the last loaded list, which is also the adapter's data. If this fragment instance runs
     * initView again, the list is rebound without a new request, and clicks look up rows in it by
     * position.
     */
    private List<MessageType> mMessageTypeList;
    private MessageCenterAdapter mAdapter;
    private String mProjectId;
    /**
     * The true defaults matter only when no arguments are set. With arguments, getBoolean returns
     * false for any key that is missing.
     */
    private boolean mIsShownSocialService = true;
    private boolean mIsShownDeviceAlarm = true;
    private boolean mIsShownMessageNotice = true;

    /**
     * The bundle keys must match those that initView reads back.
     */
    public static MessageCenterFragment newInstance(String projectId, boolean isShownSocialService,boolean isShownDeviceAlarm,boolean isShownMessageNotice){
        MessageCenterFragment fragment = new MessageCenterFragment();
        Bundle bundle = new Bundle();
        bundle.putString("TAG_PROJECT_ID",projectId);
        bundle.putBoolean("TAG_IS_SHOWN_SOCIAL_SERVICE",isShownSocialService);
        bundle.putBoolean("TAG_IS_SHOWN_DEVICE_ALARM",isShownDeviceAlarm);
        bundle.putBoolean("TAG_IS_SHOWN_MESSAGE_NOTICE",isShownMessageNotice);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so the pair follows the view's
        // lifecycle rather than the fragment's.
        EventBus.getDefault().register(this);
        if(getArguments() != null){
            mProjectId = getArguments().getString("TAG_PROJECT_ID");
            mIsShownSocialService = getArguments().getBoolean("TAG_IS_SHOWN_SOCIAL_SERVICE");
            mIsShownDeviceAlarm = getArguments().getBoolean("TAG_IS_SHOWN_DEVICE_ALARM");
            mIsShownMessageNotice = getArguments().getBoolean("TAG_IS_SHOWN_MESSAGE_NOTICE");
        }
        mAdapter = new MessageCenterAdapter(new ArrayList<MessageType>());
        mRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mRecycler.addItemDecoration(new SpaceItemDecoration(DisplayUtils.dip2px(10),0));
        mRecycler.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Indexing mMessageTypeList by adapter position works because setMessageTypeList
                // hands this same list to the adapter. A type with no case opens nothing.
                MessageType item = mMessageTypeList.get(position);
                switch (item.getType()) {
                    case IMessageService.MessageType.TYPE_SOCIAL_NOTICE:
                        startActivity(SocialServiceActivity.buildIntent(getActivity(),mProjectId));
                        break;
                    case IMessageService.MessageType.TYPE_DEVICE_ALARM:
                        startActivity(DeviceAlarmActivity.buildIntent(getActivity()));
                        break;
                    case IMessageService.MessageType.TYPE_MESSAGE_NOTICE:
                        startActivity(MessageNotificationActivity.buildIntent(getActivity()));
                        break;
                }
            }
        });

        // With no cached list, the fragment shows the loading indicator and requests the
        // categories; with a cached list it rebinds at once.
        if (mMessageTypeList == null) {
            showLoading();
            mPresenter.getMessageTypeList();
        } else {
            setMessageTypeList(mMessageTypeList);
        }

        mRefreshMessage.setOnRefreshListener(this);

    }

    @Nullable
    @Override
    protected MessageCenterPresenterImpl createPresenter() {
        return new MessageCenterPresenterImpl(this);
    }

    @Override
    protected int getLayoutId() {
        return MessageCommonUtil.getLayoutId("LAYOUT_FRAGMENT_MESSAGE_CENTER");
    }

    @Override
    public void showTipMsg(String tipMsg) {
        mRefreshMessage.setRefreshing(false);
        super.showTipMsg(tipMsg);
    }

    @Override
    public void setMessageTypeList(List<MessageType> messageTypeList) {
        // The null check lets a presenter reply arrive when the swipe layout isn't bound.
        if(mRefreshMessage!=null) {
            mRefreshMessage.setRefreshing(false);
        }
        hideLoading();
        this.mMessageTypeList = messageTypeList;
        // setNewData takes the same list instance kept in the field, so the two never diverge.
        this.mAdapter.setNewData(mMessageTypeList);
    }

    @Override
    public String getProjectId() {
        return mProjectId;
    }

    @Override
    public boolean isShownSocialService() {
        return mIsShownSocialService;
    }

    @Override
    public boolean isShownDeviceAlarm() {
        return mIsShownDeviceAlarm;
    }

    @Override
    public boolean isShownMessageNotice() {
        return mIsShownMessageNotice;
    }

    @Override
    public void onRefresh() {
        // A pull reloads every category without showing the loading indicator; the swipe spinner
        // stops in setMessageTypeList or showTipMsg.
        mPresenter.getMessageTypeList();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment unregisters before tearing down the presenter, so no later event reaches a
        // destroyed presenter.
        EventBus.getDefault().unregister(this);
        mPresenter.onDestroy();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshMessageEvent(RefreshMessageEvent event){
        Log.d("MessageCenter","center onRefreshMessageEvent: "+event.from);
        // Events whose source is the message center are skipped. Any other event refreshes only
        // the category given by event.type, and an unknown type does nothing.
        if("FROM_MESSAGE_CENTER".equals(event.from)){
            return;
        }
        switch (event.type){
            case IMessageService.MessageType.TYPE_SOCIAL_NOTICE:
                this.mPresenter.getSocialServiceList();
                break;
            case IMessageService.MessageType.TYPE_DEVICE_ALARM:
                this.mPresenter.getDeviceAlarmList();
                break;
            case IMessageService.MessageType.TYPE_MESSAGE_NOTICE:
                this.mPresenter.getMessageNoticeList();
                break;
        }
    }
}
