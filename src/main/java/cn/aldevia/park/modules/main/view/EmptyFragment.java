/*
 * Blank placeholder fragment that only inflates its layout, with no view setup and no presenter.
 */
package cn.aldevia.park.modules.main.view;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import cn.aldevia.base.fragment.BaseFragment;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.park.R;

public class EmptyFragment extends BaseFragment {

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
