/*
 * Shows text messages through one shared Toast with a custom layout, centred on screen, from any
 * thread. A lazily created singleton holds the Toast and the text view inside it. Every show path
 * goes through runOnMainThread, which runs the action at once on the main thread and otherwise
 * posts it to a main-looper Handler. The view is inflated in the constructor when that runs on the
 * main thread, and otherwise on first use inside the posted action, so the Toast is only built and
 * shown on the main thread. The duration is kept on the shared Toast and carries over between
 * calls.
 */
package cn.aldevia.base.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import cn.aldevia.base.BaseApplication;
import cn.aldevia.base.R;
import cn.aldevia.base.utils.CommonUtil;

public class CustomerToast {
    /**
     * Bound to the main looper, so actions posted from background threads run where the Toast can
     * be built and shown.
     */
    private Handler mUIHandler = new Handler(Looper.getMainLooper());
    private final Context mApplicationContext;

    private TextView mContent;
    private Toast mToast;

    private static class Holder {
        /**
         * Created on the first getInstance call, from the application object, so the singleton
         * holds no Activity context.
         */
        private static CustomerToast INSTANCE = new CustomerToast(BaseApplication.getInstance().getApplication());
    }

    @Deprecated
    public static CustomerToast getInstance(@Nullable Context context) {
        return Holder.INSTANCE;
    }

    public static CustomerToast getInstance() {
        return Holder.INSTANCE;
    }

    private CustomerToast(@NonNull Context context) {
        mApplicationContext = context.getApplicationContext();
        if (Looper.getMainLooper() == Looper.myLooper()) {
            initView(context.getApplicationContext());
        }
    }

    private void checkViewInitialized() {
        // Still null when the singleton was built off the main thread. The view and Toast are then
        // created here on first show, and callers reach this only from inside runOnMainThread.
        if (mContent == null) {
            initView(mApplicationContext);
        }
    }

    private void initView(@NonNull Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.item_customer_toast, null);
        mContent = view.findViewById(R.id.tv_content);
        mToast = new Toast(context.getApplicationContext());
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.setDuration(Toast.LENGTH_SHORT);
        mToast.setView(view);
    }

    public void show(final String msg) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                checkViewInitialized();
                // Reuses the one Toast, so a later call replaces the text of the current one and
                // shows it with whatever duration was last set.
                mContent.setText(msg);
                mToast.show();
            }
        });
    }


    private void show(final String msg, final int duration) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                checkViewInitialized();
                // The duration is set on the shared Toast before delegating, and it stays set, so
                // a later plain show(msg) keeps it. The nested show runs inline because this
                // action is already on the main thread.
                mToast.setDuration(duration);
                show(msg);
            }
        });
    }

    private void runOnMainThread(Runnable action) {
        // Comparing loopers tells whether the calling thread is the main thread; any other thread,
        // with or without a looper, takes the post branch.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            action.run();
        } else {
            mUIHandler.post(action);
        }
    }

    public void showShortToast(@StringRes int res) {
        final String msg = CommonUtil.getString(res);
        this.showShortToast(msg);
    }

    public void showLongToast(@StringRes int res) {
        final String msg = CommonUtil.getString(res);
        this.showLongToast(msg);
    }

    public void showShortToast(String msg) {
        this.show(msg, Toast.LENGTH_SHORT);
    }

    public void showLongToast(String msg) {
        this.show(msg, Toast.LENGTH_LONG);
    }

    public void showToast(@StringRes int res, int duration) {
        final String msg = CommonUtil.getString(res);
        this.show(msg, duration);
    }

    public void showToast(String msg, int duration) {
        this.show(msg, duration);
    }

    private static class CustomerHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

}
