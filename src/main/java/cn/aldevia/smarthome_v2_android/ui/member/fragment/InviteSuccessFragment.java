/*
 * Shows a tip and a per-second countdown, then navigates through the base helper with
 * AssignDevicesFragment as the target. initView reads the tip and the second count from the
 * arguments and starts an Rx interval. Each tick updates the countdown text, and completion
 * triggers the navigation. The subscription is kept so that onDestroyView can stop the timer.
 */
package cn.aldevia.smarthome_v2_android.ui.member.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;

import cn.aldevia.base.fragment.BaseFragment;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.smarthome_v2_android.R;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class InviteSuccessFragment extends BaseFragment {

    private static String KEY_TIP = "KEY_TIP";
    private static String KEY_COUNT_DOWN_SECONDS = "KEY_COUNT_DOWN_SECONDS";
    /**
     * Captured in onSubscribe and disposed in onDestroyView, so ticks and the final navigation
     * stop once the views are gone.
     */
    private Disposable disposable;

    @BindView(R.id.toolbar_smart_home)
    CustomerToolBar toolBar;

    @BindView(R.id.tv_invite_success_tip)
    TextView tvInviteSuccessTip;

    @BindView(R.id.tv_invite_success_count_down)
    TextView tvCountdown;

    public static InviteSuccessFragment newInstance(@NonNull String tip, int countDownSeconds) {
        InviteSuccessFragment fragment = new InviteSuccessFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TIP, tip);
        bundle.putInt(KEY_COUNT_DOWN_SECONDS, countDownSeconds);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_invite_success;
    }

    @Override
    protected BasePresenter createPresenter() {
        // This screen needs no presenter.
        return null;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // The arguments are always set by newInstance.
        String tip = getArguments().getString(KEY_TIP);
        final int seconds = getArguments().getInt(KEY_COUNT_DOWN_SECONDS);
        tvInviteSuccessTip.setText(tip);
        // interval emits 0, 1, 2, … starting one second after subscribing, and take(seconds + 1)
        // ends it. With 6 it shows 6 down to 0 over seven seconds, then completes.
        Observable.interval(1, TimeUnit.SECONDS)
                .take(seconds + 1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // Example: with seconds 6 and tick 2, the text shows 4.
                        int countDownTime = (int) (seconds - aLong);
                        tvCountdown.setText(String.format("%ds后自动返回", Integer.valueOf(countDownTime)));
                    }

                    @Override
                    public void onError(Throwable e) {
                        
                    }

                    @Override
                    public void onComplete() {
                        navigate2FragmentBeforeTargetWithResult(null, AssignDevicesFragment.class);
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null when the timer was never subscribed.
        if (disposable != null) {
            disposable.dispose();
        }
    }
}
