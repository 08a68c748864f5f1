/*
 * Shows the outcome of an identity check for an Identity passed in the launching Intent.
 * initView() branches on its status. A pending check shows a full-screen empty-state message with
 * a button back to the main page. A passed check fills the list with three detail rows, two of
 * them masked. A failed check hands off to IdentityFailedActivity and closes this screen. No
 * presenter is used, and everything shown comes from the Intent.
 */
package cn.aldevia.mine.identity.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.aldevia.base.activity.BaseActivity;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.base.utils.CommonUtil;
import cn.aldevia.base.utils.DisplayUtils;
import cn.aldevia.base.widgets.HorizontalDividerItemDecoration;
import cn.aldevia.component.ComponentServiceFactory;
import cn.aldevia.component.base.IMainActivityService;
import cn.aldevia.mine.R;
import cn.aldevia.mine.helper.EmptyViewHelper;
import cn.aldevia.mine.identity.model.Identity;
import cn.aldevia.mine.setting.model.SettingItem;
import cn.aldevia.mine.setting.view.SettingAdapter;

import java.util.ArrayList;
import java.util.List;

public class IdentityStatusActivity extends BaseActivity {
    @BindView(R.id.container)
    ConstraintLayout mContainer;
    @BindView(R.id.view_empty)
    View mViewEmpty;
    @BindView(R.id.rv_identity)
    RecyclerView mRvIdentity;
    private EmptyViewHelper mEmptyViewHelper;
    private Identity mIdentity;

    /**
     * The Identity travels as a Serializable extra under the key "data", which initView() reads
     * back with getSerializableExtra.
     */
    public static Intent buildIntent(Context context, Identity identity) {
        Intent intent = new Intent(context, IdentityStatusActivity.class);
        intent.putExtra("data", identity);
        return intent;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_identity_status;
    }

    @Override
    public void initView() {
        mIdentity = (Identity) getIntent().getSerializableExtra("data");

        // A status that matches none of the three cases leaves the layout untouched, with neither
        // the list nor the empty view set up.
        switch (mIdentity.getStatus()) {
            case Identity.STATUS_CHECKING:
                // 审核中
                showIdentityChecking();
                break;
            case Identity.STATUS_PASSED:
                // 审核通过
                showIdentityCheckSuccess();
                break;
            case Identity.STATUS_FAILED:
                // 审核没通过
                startActivity(IdentityFailedActivity.buildIntent(IdentityStatusActivity.this, 2, "失败原因：" + mIdentity.getRemark(), mIdentity));
                // The failure screen gets type 2 and a reason built from the remark. Finishing
                // right after starting it means Back from that screen skips this one.
                finish();
                break;
        }
    }

    @Nullable
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    private void showIdentityChecking() {
        mRvIdentity.setVisibility(View.GONE);
        // The list is hidden and the empty view shows the pending and upload tips with a
        // return-main button. The listener below runs on any click the helper reports.
        mEmptyViewHelper = new EmptyViewHelper(mViewEmpty)
                .setLargetNoDataStyle(R.string.identity_checking_tips, R.string.identity_upload_success_tips, R.string.return_main, R.drawable.img_identify_nor)
                .registerClickView(2)
                .setVisibility(View.VISIBLE)
                .setOnViewClickListener(new EmptyViewHelper.OnViewClickListener() {
                    @Override
                    public void onViewClick(View view, int viewType, int state) {
                        // Switching to the first page works only if a main-activity service is
                        // registered with the factory, but this screen finishes either way.
                        IMainActivityService service = ComponentServiceFactory.getInstance().getComponentService(IMainActivityService.class);
                        if (service != null) {
                            service.toPage("PAGE_FIRST");
                        }
                        finish();
                    }
                });
    }

    private void showIdentityCheckSuccess() {
        mRvIdentity.setVisibility(View.VISIBLE);
        List<SettingItem> itemList = new ArrayList<>();
        // The user name and certificate number pass through CommonUtil's masking helpers, while
        // the certificate type is shown as is.
        itemList.add(new SettingItem(getString(R.string.user_name), CommonUtil.hideUserName(mIdentity.getUserName()), false));
        itemList.add(new SettingItem(getString(R.string.certificate_type), mIdentity.getType(), false));
        itemList.add(new SettingItem(getString(R.string.certificate_number), CommonUtil.hideIdCardNumber(mIdentity.getIdentityNumber()), false));
        SettingAdapter settingAdapter = new SettingAdapter(itemList);
        mRvIdentity.setLayoutManager(new LinearLayoutManager(this));
        // The divider margin is 1dp, converted to pixels by DisplayUtils before it is handed to
        // the builder.
        mRvIdentity.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).colorResId(R.color.color_dddddd).margin(DisplayUtils.dip2px(1)).build());
        mRvIdentity.setAdapter(settingAdapter);
    }

}
