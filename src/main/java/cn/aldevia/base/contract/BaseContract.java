/*
 * Declares empty presenter and view contracts, where a view can show a tip message and show or
 * hide a loading state. BaseViewImpl wraps another view and forwards each of the three calls to
 * it. When the wrapped view is null, each call does nothing.
 */
package cn.aldevia.base.contract;

/**
 * V M P 基类
 */
public interface BaseContract {

    interface BasePresenter {
    }

    interface BaseView {
        void showTipMsg(String tipMsg);

        void showLoading();

        void hideLoading();
    }

    class BaseViewImpl implements BaseView {

        private BaseView viewDelegate;

        public BaseViewImpl(BaseView view) {
            this.viewDelegate = view;
        }

        @Override
        public void showTipMsg(String tipMsg) {
            if (null != viewDelegate) {
                viewDelegate.showTipMsg(tipMsg);
            }
        }

        @Override
        public void showLoading() {
            if (null != viewDelegate) {
                viewDelegate.showLoading();
            }
        }

        @Override
        public void hideLoading() {
            if (null != viewDelegate) {
                viewDelegate.hideLoading();
            }
        }
    }
}
