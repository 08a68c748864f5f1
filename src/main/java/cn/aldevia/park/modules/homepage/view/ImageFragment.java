/*
 * Shows one banner page. newInstance packs the item's id, image URL, link fields, time and isUrl
 * flag into arguments. initView reads them back, loads the image with Glide and sets a tap
 * handler. A tap opens either an H5 page or an article detail screen built through the component
 * service factory. The argument keys must match across newInstance, initView and
 * ArticleFragmentPagerAdapter, which reads "id" for its item ids.
 */
package cn.aldevia.park.modules.homepage.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import cn.aldevia.base.fragment.BaseFragment;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.component.ComponentServiceFactory;
import cn.aldevia.component.message.IArticleDetailActivityService;
import cn.aldevia.park.R;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;

/**
 * 欢迎轮播图
 */
public class ImageFragment extends BaseFragment {

    @BindView(R.id.iv_banner)
    ImageView mIvBanner;

    /**
     * @param isUrl True:linkContent为html格式
     */
    public static ImageFragment newInstance(String id, String imageUrl, String linkContent, String linkTitle, String linkIntro, String time, boolean isUrl) {
        // Data goes into arguments instead of fields so it survives when the system recreates the
        // fragment.
        ImageFragment imageFragment = new ImageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("imageUrl", imageUrl);
        bundle.putString("linkContent", linkContent);
        bundle.putString("linkTitle", linkTitle);
        bundle.putString("linkIntro", linkIntro);
        bundle.putBoolean("isUrl", isUrl);
        bundle.putString("time", time);
        imageFragment.setArguments(bundle);
        return imageFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_image;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        // Without arguments the banner stays empty and nothing responds to taps, for example when
        // the fragment was not built with newInstance.
        if (getArguments() == null) {
            return;
        }

        // Values are copied into final locals so the click listener below can capture them.
        final String id = getArguments().getString("id");
        final String imageUrl = getArguments().getString("imageUrl");
        final String linkContent = getArguments().getString("linkContent");
        final String linkTitle = getArguments().getString("linkTitle");
        final String linkIntro = getArguments().getString("linkIntro");
        final String time = getArguments().getString("time");
        // getBoolean returns false when the key is missing, so a missing flag leads to the article
        // path.
        final boolean isUrl = getArguments().getBoolean("isUrl");

        // The image is loaded into the view bound by ButterKnife, so the binding must already have
        // run.
        Glide.with(getActivity()).load(imageUrl).into(mIvBanner);
        mIvBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When isUrl is true, linkContent holds the URL in HTML-escaped form.
                // Html.fromHtml decodes entities, for example "&amp;" becomes "&", before the URL
                // goes to the H5 page with its title shown.
                if (isUrl) {
                    //H5页面
                    ARouter.getInstance().build("/tool/h5_activity")
                            .withString("H5_URL", String.valueOf(Html.fromHtml(linkContent)))
                            .withBoolean("H5_IS_SHOW_TITLE", true)
                            .navigation();
                } else {
                    //获取服务实例
                    IArticleDetailActivityService service =
                            ComponentServiceFactory.getInstance().getComponentService(IArticleDetailActivityService.class);
                    // If no article service is registered, the tap does nothing.
                    if (service != null) {
                        // Arguments go in the order id, title, time, intro, followed by the fixed
                        // -1 and empty string; any change must follow the service's buildIntent
                        // parameter order.
                        Intent intent = service.buildIntent(id, linkTitle, time, linkIntro, -1, "");
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Nullable
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }
}
