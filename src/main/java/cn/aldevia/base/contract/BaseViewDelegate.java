/*
 * Implements the view contract for activities and fragments. Tip messages go to a toast, while
 * showing and hiding the loading dialog are posted as runnables to the application's UI-thread
 * runner. The dialog is built lazily from the activity passed to onCreated. onDestroy dismisses
 * and drops it, and no new dialog is built until onCreated supplies an activity again.
 */
package cn.aldevia.base.contract;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import cn.aldevia.base.BaseApplication;
import cn.aldevia.base.utils.CommonUtil;
import cn.aldevia.base.utils.DialogUtil;
import cn.aldevia.base.utils.LogUtil;
import cn.aldevia.base.widgets.CustomerToast;

import com.berwin.cocoadialog.CocoaDialog;

/**
 * BaseActivity BaseFragment 具有的提示功能
 *
 */
public class BaseViewDelegate implements BaseContract.BaseView {

    private Activity context;
    private CocoaDialog loadingDialog;

    @Override
    public void showTipMsg(String tipMsg) {
        // Null or empty messages are ignored, so no blank toast appears.
        if (!TextUtils.isEmpty(tipMsg)) {
            CustomerToast.getInstance().show(tipMsg);
        }
    }

    @Override
    public void showLoading() {
        // One runnable instance is created on first use and reused for every later call.
        if (showDialogRunnable == null) {
            showDialogRunnable = new ShowDialogRunnable();
        }
        BaseApplication.getInstance().runOnUiThread(showDialogRunnable);
    }

    @Override
    public void hideLoading() {
        if (hideDialogRunnable == null) {
            hideDialogRunnable = new HideDialogRunnable();
        }
        BaseApplication.getInstance().runOnUiThread(hideDialogRunnable);
    }

    public void showTipMsg(@StringRes int resId) {
        showTipMsg(CommonUtil.getString(resId));
    }

    public void onCreated(@NonNull Activity act) {
        this.context = act;
    }

    public void onDestroy() {
        // With the activity cleared, a show or hide runnable still queued after this finds no
        // dialog and does nothing.
        context = null;
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }

    public CocoaDialog getLoadingDialog() {
        LogUtil.e("BaseViewDelegate", "非配置activity无法创建loading对话框");
        // Returns null while no activity is set, so the runnables below must check for null.
        if(loadingDialog == null && context != null) {
            loadingDialog = DialogUtil.loading(context, true);
        }
        return loadingDialog;
    }

    private ShowDialogRunnable showDialogRunnable;
    private HideDialogRunnable hideDialogRunnable;

    private class ShowDialogRunnable implements Runnable {

        @Override
        public void run() {
            final CocoaDialog dialog = getLoadingDialog();
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    private class HideDialogRunnable implements Runnable {

        @Override
        public void run() {
            // Hiding also goes through getLoadingDialog, so a hide before any show can build a
            // dialog only to find it not showing.
            final CocoaDialog dialog = getLoadingDialog();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

}
