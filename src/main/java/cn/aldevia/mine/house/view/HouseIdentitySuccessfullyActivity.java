/*
 * Congratulation screen shown after a user joins a house. It builds a message with the house name
 * in bold, ignores the back key and disables the toolbar's left item, which leaves the Complete
 * button as the only way out. Complete reports the house id, posts a refresh event for house
 * lists, opens the main screen on its first page when that service is available, and finishes.
 */
package cn.aldevia.mine.house.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import cn.aldevia.base.activity.BaseActivity;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.component.Communication;
import cn.aldevia.component.ComponentServiceFactory;
import cn.aldevia.component.base.IMainActivityService;
import cn.aldevia.mine.R;
import cn.aldevia.mine.event.RefreshSortedHouseIdentifyEvent;

import org.greenrobot.eventbus.EventBus;

public class HouseIdentitySuccessfullyActivity extends BaseActivity {
    
    private static final String HOUSE_FULL_NAME = "HOUSE_FULL_NAME";
    private static final String HOUSE_ID = "HOUSE_ID";

    @BindView(R.id.top_toolbar)
    CustomerToolBar mToolbar;

    @BindView(R.id.tv_identify_result_content)
    TextView mTvIdentityContent;

    private String mHouseId;

    public static Intent buildIntent(Context context, String houseId, String houseFullName){
        Intent intent = new Intent();
        intent.setClass(context, HouseIdentitySuccessfullyActivity.class);
        intent.putExtra(HOUSE_FULL_NAME, houseFullName);
        intent.putExtra(HOUSE_ID, houseId);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_house_identity_successfully;
    }

    @Override
    public void initView() {
        // A null name is appended by StringBuffer as the text "null".
        String mIdentityHouse = getIntent().getStringExtra(HOUSE_FULL_NAME);
        mHouseId = getIntent().getStringExtra(HOUSE_ID);
        StringBuffer mStringBuffer = new StringBuffer();
        mStringBuffer.append("恭喜您").append("\n").append("您已成功加入房屋").append("\n")
        .append(mIdentityHouse).append("\n").append("点击“完成”开始使用您的房屋吧");
        SpannableString sContent = new SpannableString(mStringBuffer.toString());
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        // The offsets are fixed: the text before the name is 13 characters and the text after it
        // is 16. The bold span therefore runs from the newline before the name to the newline
        // after it. Example: a 5-character name gives a length of 34 and a span of [12, 19).
        sContent.setSpan(styleSpan, 12, mStringBuffer.length() - 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // append adds to any text the layout already holds instead of replacing it.
        mTvIdentityContent.append(sContent);
        mToolbar.setLeftItemEnable(false);
    }

    @Nullable
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onBackPressed() {
        //屏蔽系统返回键
    }

    @OnClick(R.id.btn_complete)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_complete:
                goMain();
                break;
            default:
                break;
        }
    }

    //点击"完成"进入房屋功能页面
    private void goMain() {
        // The house is reported and the list refresh posted before navigation, so other screens
        // are updated when main opens.
        Communication.getInstance().onIdentifyNewHouse(mHouseId);
        EventBus.getDefault().post(new RefreshSortedHouseIdentifyEvent());
        IMainActivityService mainActivityService = ComponentServiceFactory.getInstance().getComponentService(IMainActivityService.class);
        // Without the service the activity only finishes, returning to whatever screen is below
        // it.
        if(mainActivityService != null){
            startActivity(mainActivityService.createTargetIntent());
            mainActivityService.toPage("PAGE_FIRST");
        }
        finish();
    }

}
