/*
 * Adds nothing of its own; its constructor only forwards the host view to BaseViewImpl's
 * constructor.
 */
package cn.aldevia.base.fragment;

import androidx.annotation.NonNull;

import cn.aldevia.base.contract.BaseContract;

/**
 * 将提示、加载框转交给宿主页面的 View 实现，子类只需实现业务回调
 */
public abstract class BaseViewImplDelegate extends BaseContract.BaseViewImpl {

    public BaseViewImplDelegate(@NonNull BaseContract.BaseView baseView) {
        super(baseView);
    }
}
