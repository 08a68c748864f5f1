/*
 * Base activity that, in onCreate, sets the status bar style, inflates the layout, starts the view
 * delegate, binds views and attaches an optional presenter, then undoes these in onDestroy.
 * Subclasses supply the layout id, `initView` and the presenter. Touch dispatch hides the soft
 * keyboard when a press lands outside a focused EditText and then notifies an optional listener.
 * Tip and loading calls all go to a BaseViewDelegate.
 */
package cn.aldevia.base.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.aldevia.base.BaseApplication;
import cn.aldevia.base.contract.BaseContract;
import cn.aldevia.base.contract.BaseViewDelegate;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.base.utils.LightStatusBarUtils;

/**
 * 基类Activity，任何Activity都继承BaseActivity或者其子类
 */
public abstract class BaseActivity<P extends BasePresenter> extends AppCompatActivity implements BaseContract.BaseView {
    protected String TAG;
    protected P presenter;
    private Unbinder unbinder;
    private final BaseViewDelegate baseViewDelegate = new BaseViewDelegate();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = getClass().getName();
        LightStatusBarUtils.setLightStatusBar(this, isDarkMode());
        setContentView(getLayoutId());
        baseViewDelegate.onCreated(this);
        // Binding must follow setContentView, because ButterKnife looks the views up in the layout
        // that was just inflated.
        unbinder = ButterKnife.bind(this);
        presenter = createPresenter();
        // `createPresenter` may return null. Activities without a presenter skip attach and
        // lifecycle observation here, and the detach in onDestroy is skipped as well.
        if (presenter != null) {
            presenter.attach(this);
            getLifecycle().addObserver(presenter);
        }
        // `initView` runs only on a fresh start. When the activity is recreated with saved state,
        // `restartApp` is called instead and `initView` is not.
        if (savedInstanceState == null) {
            initView();
        } else {
            BaseApplication.getInstance().restartApp();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
        baseViewDelegate.onDestroy();
    }



    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, so each gesture triggers the hide at most once. The event
        // still reaches super below, whether or not the keyboard was hidden.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // A null focus view makes `isShouldHideKeyboard` return false, so `v.getWindowToken()`
            // is only reached with a non-null view.
            if (isAutoHideKeyboard() && isShouldHideKeyboard(v, ev)) {
                //获得焦点的控件为编辑框，且触摸区域不在编辑框内，则点击外部区域需要自动取消焦点
                hideKeyboard(v.getWindowToken());
                if (hideKeyListener != null) {
                    hideKeyListener.onKeyHide();
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }
    @Override
    public void showTipMsg(String tipMsg){
        baseViewDelegate.showTipMsg(tipMsg);
    }
    @Override
    public void hideLoading(){
        baseViewDelegate.hideLoading();
    }
    @Override
    public void showLoading(){
        baseViewDelegate.showLoading();
    }

    public void showTipMsg(int resId){
        baseViewDelegate.showTipMsg(resId);
    }


    /**
     * 生成视图资源ID
     *
     * @return 视图资源ID
     */
    protected abstract int getLayoutId();

    /**
     * 初始化视图操作
     */
    protected abstract void initView();

    /**
     * 创建Presenter，例如
     * return new SamplePresenter();
     *
     * @return 本Activity使用的Presenter
     */
    @Nullable
    protected abstract P createPresenter();

    /**
     * 点击编辑框外部时是否自动隐藏软键盘
     */
    public boolean isAutoHideKeyboard() {
        // Subclasses return false to keep the keyboard open when the user taps outside the field.
        return true;
    }

    public void hideKeyboard(IBinder token) {
        // A null token makes this a no-op.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private HideKeyListener hideKeyListener;

    public void setOnHideKeyListener(HideKeyListener hideKeyListener) {
        this.hideKeyListener = hideKeyListener;
    }

    public interface HideKeyListener {
        void onKeyHide();
    }

    public boolean checkPermission(String permission) {
        return ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * 判断创建Activity是否有效
     */
    protected boolean isIntentValid() {
        Intent intent = getIntent();
        // An intent with no extras bundle counts as invalid, even if it carries an action or data.
        return intent != null && intent.getExtras() != null;
    }

    protected P getPresenter() {
        return presenter;
    }

    protected boolean isDarkMode() {
        // This default is passed to `setLightStatusBar` during onCreate, before the layout is set.
        return true;
    }


    protected int getStatusBarHeight() {
        Resources resources = getResources();
        // Looks up the platform dimension by name. A lookup that returns 0 means it was not found,
        // and the method then yields 0.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int height = 0;
        if (resourceId > 0) {
            height = resources.getDimensionPixelSize(resourceId);
        }
        return height;
    }

    /**
     * 根据ev的坐标 判断是否要自动隐藏键盘
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // Only an EditText focus can trigger a hide; any other view, or null, returns false.
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            // The bounds test is exclusive, so the edges count as outside. Example: an EditText at
            // window (100,200) of size 300x50 gives right 400 and bottom 250. A touch at (250,220)
            // returns false, while (50,220) or (400,220) returns true.
            return event.getX() <= left || event.getX() >= right
                    || event.getY() <= top || event.getY() >= bottom;
        }
        return false;
    }
}
