/*
 * Shows a welcome tip whose wording depends on the house flags and on whether identification is
 * enabled, then sends the user on through one of two buttons. Go opens owner matching, unitary
 * house certification or identity verification, chosen by the same house flags. Skip opens the
 * main activity from the component service. Back is swallowed, so the user leaves only through
 * these buttons: go always finishes this activity, and skip does so only when the main activity
 * service exists.
 */
package cn.aldevia.mine.user.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import cn.aldevia.base.activity.BaseActivity;
import cn.aldevia.base.fragment.FragmentLauncherActivity;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.base.utils.CommonUtil;
import cn.aldevia.component.ComponentServiceFactory;
import cn.aldevia.component.base.IMainActivityService;
import cn.aldevia.mine.MineApplication;
import cn.aldevia.mine.R;
import cn.aldevia.mine.R2;
import cn.aldevia.mine.house.view.UnitaryHouseIdentifyActivity;
import cn.aldevia.mine.identity.view.IdentityActivity;
import cn.aldevia.mine.owner.view.OwnerIdentifyFragment;
import cn.aldevia.mine.utils.MineCommonUtil;

public class MineGuideActivity extends BaseActivity {

    @BindView(R2.id.tv_tip)
    TextView mTvTip;

    public static Intent buildIntent(Context context) {
        return new Intent(context, MineGuideActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_identify_tip;
    }

    @Override
    public void initView() {
        String app_name = getString(R.string.app_name);
        // Default tip, used when neither owner matching nor identification applies; app_name is
        // passed as its format argument.
        String tip = CommonUtil.getString(R.string.welcome_tips, new String[]{app_name});
        // house flag 8: owner must be matched
        boolean matchOwner = CommonUtil.containsFlag(MineApplication.getMineConfig().getHouseFlag(), 8);
        boolean isIdentifyEnabled = MineCommonUtil.isIdentifyEnabled();
        // Owner matching outranks identification: with house flag 8 set, the owner tip wins even
        // when identification is enabled.
        if(matchOwner) {
            tip = CommonUtil.getString(R.string.welcome_tips_owner_match, new String[]{app_name});
        }else if(isIdentifyEnabled) {
            tip = CommonUtil.getString(R.string.welcome_tips_identify, new String[]{app_name});
        }
        mTvTip.setText(tip);
    }

    @Nullable
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @OnClick({R2.id.btn_go, R2.id.tv_skip})
    public void onViewClicked(View view) {
        int i = view.getId();
        if (i == R.id.tv_skip) {
            IMainActivityService mainActivityService = ComponentServiceFactory.getInstance().getComponentService(IMainActivityService.class);
            // Without the main activity service, the skip tap does nothing and this screen stays
            // open.
            if (mainActivityService != null)
            {
                startActivity(mainActivityService.createTargetIntent());
                finish();
            }
        } else if (i == R.id.btn_go) {
            // The flags are read again at click time rather than kept from initView.
            boolean matchOwner = CommonUtil.containsFlag(MineApplication.getMineConfig().getHouseFlag(), 8);
            // house flag 16: unitary house certification
            boolean isUnitaryHouseCertificate = CommonUtil.containsFlag(MineApplication.getMineConfig().getHouseFlag(), 16);
            // The order of these checks sets priority: a house flag holding both 8 and 16 goes to
            // owner matching, and one holding neither falls back to IdentityActivity.
            if (matchOwner) {
                Intent intent = FragmentLauncherActivity.buildIntent(this, OwnerIdentifyFragment.newInstance());
                startActivity(intent);
            }else if(isUnitaryHouseCertificate) {
                Intent intent = UnitaryHouseIdentifyActivity.buildIntent(this);
                startActivity(intent);
            } else {
                Intent intent = IdentityActivity.buildIntent(this);
                startActivity(intent);
            }
            finish();
        }
    }

    /**
     * Left empty, so the back key does not close this screen.
     */
    @Override
    public void onBackPressed() {
    }
}
