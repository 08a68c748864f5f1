/*
 * Shows one drawable resource full-width under an optional toolbar whose settings come from Intent
 * extras. The buildIntent methods write the extras under string keys, and initView reads them back
 * under the same keys, so the keys must match on both sides. Tapping the image only shows a fixed
 * tip message.
 */
package cn.aldevia.park.base.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import cn.aldevia.base.activity.BaseActivity;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.park.R;

public class ImageActivity extends BaseActivity {
    @BindView(R.id.ivImage)
    ImageView mIvImage;
    @BindView(R.id.topToolbar)
    CustomerToolBar mTopToolbar;

    /**
     * Passes an empty right-hand text, so the toolbar's right item is left as the layout sets it.
     */
    public static Intent buildIntent(Context context, int img, boolean isShowTitleBar, String title) {
        return buildIntent(context, img, isShowTitleBar, title, "");
    }

    /**
     * The keys "img", "isShowTitleBar", "title" and "rightText" are read back in initView;
     * renaming one here means changing it there too.
     */
    public static Intent buildIntent(Context context, int img, boolean isShowTitleBar, String title, String rightTxt) {
        Intent intent = new Intent(context, ImageActivity.class);
        intent.putExtra("img", img);
        intent.putExtra("isShowTitleBar", isShowTitleBar);
        intent.putExtra("title", title);
        intent.putExtra("rightText", rightTxt);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image;
    }

    @Override
    public void initView() {
        // A missing image extra gives 0, and a missing flag hides the toolbar.
        int img = getIntent().getIntExtra("img", 0);
        boolean isShowTitleBar = getIntent().getBooleanExtra("isShowTitleBar", false);
        String title = getIntent().getStringExtra("title");
        String rightText = getIntent().getStringExtra("rightText");

        // Lets the view match its height to the image's aspect ratio instead of keeping a fixed
        // box.
        mIvImage.setAdjustViewBounds(true);
        mIvImage.setImageResource(img);
        mTopToolbar.setVisibility(isShowTitleBar ? View.VISIBLE : View.GONE);
        // The title is set even when the toolbar is hidden, so showing the toolbar later needs no
        // extra step.
        mTopToolbar.setCenterText(title);

        // The right item is only ever switched on here, never off; for null or empty text its
        // visibility stays whatever the layout gives it.
        if (!TextUtils.isEmpty(rightText)) {
            mTopToolbar.setRightItemVisibility(true);
            mTopToolbar.setRightItemText(rightText);
        }

    }

    @Nullable
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    /**
     * Every tap on the image shows the same fixed tip message and nothing else.
     */
    @OnClick(R.id.ivImage)
    public void onViewClicked() {
        showTipMsg("权限暂未开通，请联系管家");
    }
}
