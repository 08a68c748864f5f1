/*
 * Lists the account's phone number and, for each login provider the config enables, whether it is
 * bound. The list is filled first from the cached user; then loading starts and the presenter
 * fetches fresh user info, which arrives through showUserInfo and rebuilds the list. showTipMsg is
 * overridden so that a message also rebuilds the list from the cache. Each rebuild replaces the
 * adapter's whole data.
 */
package cn.aldevia.mine.setting.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.aldevia.base.XLinkAgent;
import cn.aldevia.base.fragment.BaseFragment;
import cn.aldevia.base.utils.DisplayUtils;
import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.base.widgets.HorizontalDividerItemDecoration;
import cn.aldevia.mine.MineApplication;
import cn.aldevia.mine.R;
import cn.aldevia.mine.setting.contract.AccountSecurityContract;
import cn.aldevia.mine.setting.model.SettingItem;
import cn.aldevia.mine.setting.presenter.AccountSecurityPresenterImpl;
import cn.aldevia.user.UserInfo;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class AccountSecurityFragment extends BaseFragment<AccountSecurityPresenterImpl> implements AccountSecurityContract.View{
    @BindView(2131427702)
    RecyclerView mRvAccountSecurity;
    @BindView(2131427820)
    CustomerToolBar mTopToolbar;
    private SettingAdapter mSettingAdapter;

    public static AccountSecurityFragment newInstance(){
        return new AccountSecurityFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_account_security;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Starts with no data; setAccountBoundItem supplies every row.
        mSettingAdapter = new SettingAdapter(null);
        mRvAccountSecurity.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRvAccountSecurity.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .colorResId(R.color.color_dddddd)
                .margin(DisplayUtils.dip2px(1))
                .build());
        mRvAccountSecurity.setAdapter(mSettingAdapter);
        mSettingAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
        mTopToolbar.setOnLeftItemClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != getActivity()) {
                    getActivityAsFragmentActivity().popBackStack();
                }
            }
        });
        // 先填充缓存信息
        setAccountBoundItem(UserInfo.getCurrentUserInfo());
        // 异步填充用户信息
        showLoading();
        // The fetched result comes back through showUserInfo, which rebuilds the rows.
        mPresenter.getUserInfo();
    }

    @Nullable
    @Override
    protected AccountSecurityPresenterImpl createPresenter() {
        return new AccountSecurityPresenterImpl(this);
    }

    @Override
    public void showUserInfo(UserInfo userInfo) {
        setAccountBoundItem(userInfo);
    }

    @Override
    public void showTipMsg(String tipMsg) {
        super.showTipMsg(tipMsg);
        // Rebuilds from the cached user after the message, so the list keeps the last saved state
        // when the presenter answers with a tip instead of showUserInfo.
        setAccountBoundItem(UserInfo.getCurrentUserInfo());
    }

    /**
     * Builds the row list from scratch. userInfo may be null, and then every provider whose state
     * depends on the user shows as unbound.
     */
    private void setAccountBoundItem(@Nullable UserInfo userInfo){
        List<SettingItem> items = new ArrayList<>();
        // The phone row takes the account from the user manager rather than from userInfo, so it
        // appears even when userInfo is null.
        items.add(new SettingItem(getString(R.string.account_phone), XLinkAgent.getInstance().getUserManager().getAccount(), false));
        String bound = getString(R.string.bound);
        String unBind = getString(R.string.unbind);
        if(MineApplication.getMineConfig().isQQEnabled()) {
            // A provider counts as bound when its open id is non-empty. For example, an empty QQ
            // open id gives the unbind label.
            boolean boundQQ = null != userInfo && !TextUtils.isEmpty(userInfo.getQqOpenId());
            items.add(new SettingItem(getString(R.string.account_qq), boundQQ ? bound : unBind, false));
        }
        if(MineApplication.getMineConfig().isWechatEnabled()) {
            boolean boundWechat = null != userInfo && !TextUtils.isEmpty(userInfo.getWxOpenId());
            items.add(new SettingItem(getString(R.string.account_wechat), boundWechat ? bound : unBind, false));
        }
        if(MineApplication.getMineConfig().isAlipayEnabled()) {
            // The Alipay row and the email row are labelled unbind whatever userInfo holds.
            boolean boundAlibaba = false;
            items.add(new SettingItem(getString(R.string.account_alipay), boundAlibaba ? bound : unBind, false));
        }
        if(MineApplication.getMineConfig().isWeiBoEnabled()) {
            boolean boundWeibo = null != userInfo && !TextUtils.isEmpty(userInfo.getWbOpenId());
            items.add(new SettingItem(getString(R.string.account_weibo), boundWeibo ? bound : unBind, false));
        }
        if(MineApplication.getMineConfig().isEmailEnabled()) {
            items.add(new SettingItem(getString(R.string.account_mail), getString(R.string.unbind), false));
        }
        // setNewData replaces the whole list, so repeated rebuilds never duplicate rows.
        mSettingAdapter.setNewData(items);
    }

}
