/*
 * Shows the hotline list and dials a number when a row is tapped. initView builds the adapter and
 * list, then asks the presenter to load. The presenter calls back getHotlinesResult, which fills
 * the adapter.
 */
package cn.aldevia.park.modules.servicepage.subpage.hotline;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.aldevia.base.fragment.BaseFragment;
import cn.aldevia.base.utils.DisplayUtils;
import cn.aldevia.base.widgets.SpaceItemDecoration;
import cn.aldevia.park.R;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class HotlineFragment extends BaseFragment<HotlinePresenter> implements HotlineContract.HotlineView, BaseQuickAdapter.OnItemClickListener {

    @BindView(R.id.rv_hotline)
    RecyclerView mRvHotline;

    private HotlineAdapter mAdapter;

    public static HotlineFragment newInstance() {
        return new HotlineFragment();
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        mAdapter = new HotlineAdapter();
        // The fragment itself handles row clicks through onItemClick below.
        mAdapter.setOnItemClickListener(this);
        mRvHotline.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRvHotline.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        mRvHotline.addItemDecoration(new SpaceItemDecoration(DisplayUtils.dip2px(1), 0));
        mRvHotline.setAdapter(mAdapter);
        // Loading comes last because the result is delivered straight into mAdapter, which must
        // already exist.
        mPresenter.getHotlines();
    }

    @Nullable
    @Override
    protected HotlinePresenter createPresenter() {
        // Returns the concrete HotlinePresenter class rather than the contract interface, matching
        // the BaseFragment type parameter.
        return new HotlinePresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_business_hotline;
    }

    @Override
    public void getHotlinesResult(List<Hotline> data) {
        // setNewData replaces the whole list on each result.
        mAdapter.setNewData(data);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Hotline hotline = (Hotline) adapter.getItem(position);
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call, so
        // no call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + hotline.tel);
        intent.setData(data);
        startActivity(intent);
    }
}
