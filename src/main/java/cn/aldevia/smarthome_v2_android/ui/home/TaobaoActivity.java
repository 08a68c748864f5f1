/*
 * Opens Taobao's OAuth authorize page in a WebView, with the configured Ali client id and
 * REDIRECT_URI, and watches every navigation through a WebViewClient. When a URL on the redirect
 * host carries code=, isTokenUrl stores the value in mAuthCode. An AliPresenter, created on first
 * use, then binds the account with that code, and BindTaoBaoViewImpl hides the loading state,
 * shows a tip and finishes the activity. The back key walks WebView history first, and onDestroy
 * detaches the WebView before destroying it.
 */
package cn.aldevia.smarthome_v2_android.ui.home;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import cn.aldevia.base.activity.BaseActivity;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.base.utils.LogUtil;
import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.SmartHomeApplication;
import cn.aldevia.smarthome_v2_android.ali.contract.AliContract;
import cn.aldevia.smarthome_v2_android.ali.presenter.AliPresenter;

/**
 * 在webview中登陆淘宝账号授权，对回调url中含有的code进行处理，用于绑定淘宝账号
 */

public class TaobaoActivity extends BaseActivity {

    /**
     * Only the host of this URI is used, through isRedirectUrl; its scheme and path are never
     * compared.
     */
    private static final String REDIRECT_URI = "http://www.oauth-redirect.example/";

    @BindView(R.id.root_view)
    ConstraintLayout mRootView;
    @BindView(R.id.web_view)
    WebView mWebView;
    @BindView(R.id.toolbar)
    CustomerToolBar mToolBar;

    /**
     * Written as a side effect of isTokenUrl and read right after it in shouldOverrideUrlLoading,
     * so the check must run before bindTaoBaoAccount.
     */
    private String mAuthCode;
    private AliPresenter aliPresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_taobao;
    }

    /**
     * Returns null because the only presenter, AliPresenter, is built lazily once an authorization
     * code arrives.
     */
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView() {
        String url = "https://oauth.taobao.com/authorize?response_type=code" +
                "&client_id=" + SmartHomeApplication.getSmartHomeConfig().getAliClientId() +
                "&redirect_uri=" + REDIRECT_URI +
                "&view=wap";
        LogUtil.d("completeUrl:", url);
        mWebView.loadUrl(url);
        setDefaultWebSettings();
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                mToolBar.setCenterText(view.getTitle());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (isTokenUrl(url)) {
                    // Built once and reused, so a later redirect with a fresh code goes through
                    // the same presenter and callback.
                    if (aliPresenter == null) {
                        aliPresenter = new AliPresenter(new BindTaoBaoViewImpl());
                    }
                    showLoading();
                    aliPresenter.bindTaoBaoAccount(mAuthCode);
                    return true;
                }
                view.loadUrl(url);
                return true;
            }
        });
    }

    private class BindTaoBaoViewImpl extends AliContract.ViewImpl {
        @Override
        public void bindTaoBaoAccountResult(boolean isSuccess, String taoOpenId, String aliReturnMsg) {
            TaobaoActivity.this.hideLoading();
            if (isSuccess) {
                TaobaoActivity.this.showTipMsg("绑定成功");
            } else {
                TaobaoActivity.this.showTipMsg(aliReturnMsg);
            }
            TaobaoActivity.this.finish();
        }
    }

    /**
     * 设置默认的webview 设置
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setDefaultWebSettings() {
        WebSettings webSettings = mWebView.getSettings();
        // setMixedContentMode exists only from API 21; NEVER_ALLOW stops an https page from
        // loading http resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setBuiltInZoomControls(false);
        // Fixes text scaling at 100 percent.
        webSettings.setTextZoom(100);
        webSettings.setAllowFileAccess(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
    }

    /**
     * 判断是否是跳转url，是则取出其中的code
     */
    private boolean isTokenUrl(String url) {
        // Example: for a URL on the redirect host ending "?code=ab12&state=x", splitting on
        // "code=" leaves "ab12&state=x" and splitting that on "&" yields "ab12". For
        // "?code=&state=x" the code becomes an empty string and the method still returns true. A
        // URL that ends in "code=" yields one part after the split, so the method returns false.
        if (!TextUtils.isEmpty(url) && isRedirectUrl(url)) {
            if (url.contains("code=")) {
                String[] urlArray = url.split("code=");//得到url的参数部分
                if (urlArray.length > 1) {
                    String[] paramArray = urlArray[1].split("&");
                    if (paramArray.length > 0) {
                        mAuthCode = paramArray[0];
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private boolean isRedirectUrl(String url) {
        // getHost() returns null for URLs without an authority, such as about:blank, and those are
        // treated as non-redirects; the host match ignores case.
        Uri uri = Uri.parse(url);
        Uri redirect = Uri.parse(REDIRECT_URI);
        String host = uri.getHost();
        return host != null && host.equalsIgnoreCase(redirect.getHost());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the page history first and closes the activity only once nothing is
        // left to go back to.
        if ((mWebView.canGoBack()) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 销毁webview前先从父布局中remove掉
     */
    @Override
    protected void onDestroy() {
        // The WebView is taken out of its parent layout before destroy().
        mRootView.removeView(mWebView);
        mWebView.destroy();
        super.onDestroy();
    }
}
