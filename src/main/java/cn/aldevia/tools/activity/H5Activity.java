/*
 * Screen that reads a URL, a title and a show-title flag from either of its two extra-key sets and
 * loads the URL in a WebView. The WebView runs JavaScript, keeps DOM storage and fits pages to the
 * screen width. A progress bar follows loading progress, and the toolbar shows the given title or,
 * failing that, the page's own title. Each finished page posts a WebViewPageFinishEvent on
 * EventBus. The back key walks back through the WebView history, and the WebView is stopped and
 * destroyed when the activity is destroyed.
 */
package cn.aldevia.tools.activity;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import cn.aldevia.base.activity.BaseActivity;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.tools.R;
import cn.aldevia.tools.events.WebViewPageFinishEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * H5 page: loads a URL in a WebView, with the title bar shown or hidden. It carries the ARouter
 * route /tool/h5_activity (extras H5_URL, H5_TITLE, H5_IS_SHOW_TITLE) and is also started directly
 * by ViewUtil.setServerProtocol (extras key_url, key_show_Title).
 */
public class H5Activity extends BaseActivity<BasePresenter> {

    /**
     * The first three keys belong to the route extras and the last two to the direct-start extras;
     * initView reads both sets.
     */
    public static final String H5_URL = "H5_URL";
    public static final String H5_TITLE = "H5_TITLE";
    public static final String H5_IS_SHOW_TITLE = "H5_IS_SHOW_TITLE";
    public static final String KEY_URL = "key_url";
    public static final String KEY_SHOW_TITLE = "key_show_Title";

    private CustomerToolBar mToolbar;
    private WebView mWebView;
    private ProgressBar mProgressBar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_h5;
    }

    @Nullable
    @Override
    protected BasePresenter createPresenter() {
        // No presenter: the page is driven entirely by the WebView callbacks.
        return null;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initView() {
        mToolbar = findViewById(R.id.top_toolbar);
        mWebView = findViewById(R.id.web_view);
        mProgressBar = findViewById(R.id.pb_h5);

        // H5_URL wins; key_url is read only when H5_URL is missing or empty.
        String url = getIntent().getStringExtra(H5_URL);
        if (TextUtils.isEmpty(url)) {
            url = getIntent().getStringExtra(KEY_URL);
        }
        // If H5_IS_SHOW_TITLE is present, even as false, it decides alone; otherwise
        // key_show_Title does, and with neither key present the toolbar is hidden.
        boolean showTitle = getIntent().hasExtra(H5_IS_SHOW_TITLE)
                ? getIntent().getBooleanExtra(H5_IS_SHOW_TITLE, false)
                : getIntent().getBooleanExtra(KEY_SHOW_TITLE, false);
        // Final so the chrome client below can check whether a fixed title was supplied.
        final String title = getIntent().getStringExtra(H5_TITLE);

        mToolbar.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(title)) {
            mToolbar.setCenterText(title);
        }

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Wide viewport plus overview mode makes a page built for a wider screen scale down to the
        // view's width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Links open inside this page rather than in an outside browser.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load the new URL itself.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Posted for every page that finishes loading, including later navigations inside
                // the WebView; the event carries no URL.
                EventBus.getDefault().post(new WebViewPageFinishEvent());
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                // The bar is hidden once progress reaches 100 and shown again when a new load
                // starts.
                mProgressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // Without an H5_TITLE extra the bar shows the page's own title.
                if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(pageTitle)) {
                    mToolbar.setCenterText(pageTitle);
                }
            }
        });
        // With no URL from either key, nothing is loaded and the page stays blank.
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    /**
     * Back steps through the page's history before leaving the screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // Loading is stopped and the WebView destroyed before super.onDestroy, releasing its
            // resources while the activity goes away.
            mWebView.stopLoading();
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
