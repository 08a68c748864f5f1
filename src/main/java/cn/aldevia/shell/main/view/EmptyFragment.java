/*
 * Placeholder page that has no presenter and does no view setup; it only inflates the
 * fragment_empty layout.
 */
package cn.aldevia.shell.main.view;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import cn.aldevia.base.fragment.BaseFragment;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.shell.R;

public class EmptyFragment extends BaseFragment {
    /**
     * Nothing to bind; the layout is shown as is.
     */
    @Override
    protected void initView(View view, Bundle savedInstanceState) {

    }

    @Nullable
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_empty;
    }
}
