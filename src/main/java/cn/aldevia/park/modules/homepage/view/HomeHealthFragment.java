/*
 * Home-page health card. Its layout supplies text views for owner, weight, body fat, skin humidity
 * and their times, which ButterKnife binds into the fields below. It loads no data and has no
 * presenter. Tapping the card only shows a fixed tip asking the user to bind a body-fat scale or
 * another health device.
 */
package cn.aldevia.park.modules.homepage.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.aldevia.base.fragment.BaseFragment;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.park.R;

/**
 * 主页体检模块
 */
public class HomeHealthFragment extends BaseFragment {


    @BindView(R.id.tv_health_owner)
    TextView              mTvHealthOwner;
    @BindView(R.id.tv_weight)
    TextView              mTvWeight;
    @BindView(R.id.tv_body_fat)
    TextView              mTvBodyFat;
    @BindView(R.id.tv_weight_time)
    TextView              mTvWeightTime;
    @BindView(R.id.tv_skin_humidity)
    TextView              mTvSkinHumidity;
    @BindView(R.id.tv_skin_humidity_time)
    TextView              mTvSkinHumidityTime;
    @BindView(R.id.cv_health)
    CardView              mCvHealth;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_health;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
    }

    @Nullable
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    /**
     * Reached through the debounced listener that the binding class attaches to the card view.
     */
    @OnClick(R.id.cv_health)
    public void onViewClicked() {
        showTipMsg("请绑定体脂称或者其他健康检测设备");
    }
}
