/*
 * Shows a fixed layout whose only control is a back button that closes the screen.
 */
package cn.aldevia.park.base.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.Button;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import cn.aldevia.base.activity.BaseActivity;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.park.R;

public class BuildingActivity extends BaseActivity {
    @BindView(R.id.btnBack)
    Button mBtnBack;

    /**
     * Takes no extras, so this Intent is all a caller needs.
     */
    public static Intent buildIntent(Context context) {
        return new Intent(context, BuildingActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_building;
    }

    @Override
    public void initView() {
    }

    @Nullable
    @Override
    protected BasePresenter createPresenter() {
        // No presenter, since the screen loads no data.
        return null;
    }

    @OnClick(R.id.btnBack)
    public void onViewClicked() {
        // Closes the screen and returns to the previous one in the back stack.
        finish();
    }
}
