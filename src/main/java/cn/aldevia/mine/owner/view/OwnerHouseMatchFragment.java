/*
 * Shows the outcome of owner identification: the app icon plus a bulleted list of house addresses
 * passed in the arguments, or a fixed message when the list is empty. The toolbar's left item and
 * the next button both leave through go2MainPage.
 */
package cn.aldevia.mine.owner.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import cn.aldevia.base.BaseApplication;
import cn.aldevia.base.fragment.BaseFragment;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.base.utils.CommonUtil;
import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.component.ComponentServiceFactory;
import cn.aldevia.component.base.IMainActivityService;
import cn.aldevia.mine.R;
import cn.aldevia.mine.R2;

import java.util.ArrayList;
import java.util.List;

public class OwnerHouseMatchFragment extends BaseFragment {
    public static final String KEY_HOUSES = "KEY_HOUSES";

    @BindView(R2.id.top_toolbar)
    CustomerToolBar toolBar;
    @BindView(R2.id.iv_owner_house_match_icon)
    ImageView ivLogo;
    @BindView(R2.id.tv_owner_house_match_result)
    TextView tvMatchResult;

    /**
     * Bundle stores only an ArrayList, so the list is copied into one; a null list is stored as
     * null.
     */
    public static Fragment newInstance(@Nullable List<String> houseAddrs) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(KEY_HOUSES, houseAddrs != null ? new ArrayList<>(houseAddrs) : null);
        Fragment fragment = new OwnerHouseMatchFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // The list can be null when newInstance received null; CommonUtil.isCollectionEmpty then
        // decides which text is shown.
        ArrayList<String> houseAddrs = getArguments().getStringArrayList(KEY_HOUSES);

        toolBar.setOnLeftItemClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                go2MainPage();
            }
        });

        int iconRes = BaseApplication.getInstance().getAppConfig().getAppIcon();
        ivLogo.setImageResource(iconRes);

        // For ["A", "B"] the text becomes "● A\n● B\n", trailing newline included.
        StringBuilder sb = new StringBuilder(512);
        if (!CommonUtil.isCollectionEmpty(houseAddrs)) {
            for (String houseAddr : houseAddrs) {
                sb.append('●');
                sb.append(' ');
                sb.append(houseAddr);
                sb.append('\n');
            }
        } else {
            sb.append(CommonUtil.getString(R.string.owner_house_match_result_none));
        }
        tvMatchResult.setText(sb.toString());
    }

    @Nullable
    @Override
    protected BasePresenter createPresenter() {
        // No presenter is needed, because the screen only displays its arguments.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_owner_house_match;
    }

    @OnClick(R2.id.btn_owner_house_match_next)
    public void onViewClicked(View view) {
        go2MainPage();
    }

    /**
     * Switches the main activity to PAGE_FIRST if that service is registered, and finishes the
     * current activity either way.
     */
    private void go2MainPage() {
        IMainActivityService mainActivityService = ComponentServiceFactory.getInstance().getComponentService(IMainActivityService.class);
        if (mainActivityService != null) {
            mainActivityService.toPage("PAGE_FIRST");
        }

        finishActivity();
    }
}
