/*
 * Shows one social service message: its title, time and author come from the launching intent, and
 * its content is looked up in InfoManager by message type and id. Opening the screen asks the
 * presenter to mark that message read. RichText renders the content and is recycled when the
 * activity is destroyed.
 */
package cn.aldevia.message.view;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import cn.aldevia.base.activity.BaseActivity;
import cn.aldevia.base.utils.CommonUtil;
import cn.aldevia.base.utils.DateUtil;
import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.message.R2;
import cn.aldevia.message.contract.InfoContract;
import cn.aldevia.message.manager.InfoManager;
import cn.aldevia.message.presenter.SocialServiceDetailPresenterImpl;
import cn.aldevia.message.utils.MessageCommonUtil;

import com.zzhoujay.richtext.RichText;

/**
 * @description: 查看服务详情时Activity，只负责展示内容
 */
public class SocialServiceDetailActivity extends BaseActivity<SocialServiceDetailPresenterImpl> implements InfoContract.SocialServiceDetailView {
    @BindView(R2.id.service_toolbar)
    CustomerToolBar mToolbar;

    @BindView(R2.id.tv_message_title)
    TextView mTitle;

    @BindView(R2.id.tv_content)
    TextView mTvContent;

    @BindView(R2.id.tv_message_detail_date)
    TextView mTvDetailTime;

    @BindView(R2.id.tv_message_detail_author)
    TextView mTvDetailAuthor;

    private String mProjectId;

    /**
     * 从外面启动详情页面
     */
    public static Intent buildIntent(@NonNull Context context, String id, String title, String time, String author, int type, String projectId) {
        Intent intent = new Intent(context, SocialServiceDetailActivity.class);
        intent.putExtra("TAG_ID", id);
        intent.putExtra("TAG_TITLE", title);
        intent.putExtra("TAG_TIME", time);
        intent.putExtra("TAG_AUTHOR =", author);
        intent.putExtra("TYPE", type);
        intent.putExtra("TAG_PROJECT_ID", projectId);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return MessageCommonUtil.getLayoutId("LAYOUT_ACTIVITY_SOCIAL_SERVICE_DETAIL");
    }

    @Override
    public void initView() {
        mToolbar.setCenterText(getString(MessageCommonUtil.getResourceId("STRING_SOCIAL_DETAIL")));
        // Without an intent only the toolbar title is set and nothing is marked read.
        if (getIntent() == null) {
            return;
        }
        String id = getIntent().getStringExtra("TAG_ID");
        String title = getIntent().getStringExtra("TAG_TITLE");
        String time = getIntent().getStringExtra("TAG_TIME");
        String author = getIntent().getStringExtra("TAG_AUTHOR =");
        mProjectId = getIntent().getStringExtra("TAG_PROJECT_ID");
        int type = getIntent().getIntExtra("TYPE", -1);
        mTitle.setText(title);

        // The content comes from InfoManager for this type and id, not from the intent, and passes
        // through CommonUtil.delHTMLTag before RichText renders it.
        String content = CommonUtil.delHTMLTag(InfoManager.getInstance().getContent(type, id));
        RichText.fromHtml(content).into(mTvContent);
        // The time is converted from the FORMAT_yyyy_MM_dd_T_HH_mm_ss_SS_Z layout to
        // FORMAT_yyyy_MM_dd_HH_mm; a missing time or author shows as blank.
        mTvDetailTime.setText(time != null ? DateUtil.getStringByFormat(time, DateUtil.FORMAT_yyyy_MM_dd_T_HH_mm_ss_SS_Z, DateUtil.FORMAT_yyyy_MM_dd_HH_mm) : "");
        mTvDetailAuthor.setText(author != null ? author : "");
        presenter.setMessageRead(id);
    }

    @Override
    public void showTipMsg(String tipMsg) {

    }

    @Nullable
    @Override
    protected SocialServiceDetailPresenterImpl createPresenter() {
        return new SocialServiceDetailPresenterImpl(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RichText.recycle();
    }

    @Override
    public String getProjectId() {
        return mProjectId;
    }
}
