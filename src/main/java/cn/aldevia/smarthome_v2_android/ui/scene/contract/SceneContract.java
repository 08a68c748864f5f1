package cn.aldevia.smarthome_v2_android.ui.scene.contract;

import androidx.annotation.NonNull;

import cn.aldevia.base.contract.BaseContract;
import cn.aldevia.base.contract.Result;
import cn.aldevia.smarthome_v2_android.ui.scene.model.SHScene;

import java.util.List;
import java.util.Map;

/**
 * Pairs the scene screen's requests with the view callbacks that receive their results.
 */
public interface SceneContract {

    interface View extends BaseContract.BaseView {
        /**
         * 获取场景列表 response
         *
         * @param result
         */
        void getSceneList(Result<List<SHScene>> result);

        /**
         * 删除场景 response
         *
         * @param sceneId
         */
        void removeScene(String sceneId);

        /**
         * 触发手动场景 response
         *
         * @param result
         */
        void fireSceneResult(Result<Boolean> result);

        /**
         * 加载新增场景 response
         *
         * @param shScene
         */
        void addManualScene(SHScene shScene);

        /**
         * Result callback for adding an automatic scene, the counterpart of addManualScene.
         */
        void addAutoScene(SHScene shScene);

        /**
         * 编辑场景 response
         *
         * @param shScene
         */
        void editManualScene(SHScene shScene);

        /**
         * Result callback for editing an automatic scene, the counterpart of editManualScene.
         */
        void editAutoScene(SHScene shScene);

        /**
         * 补全不完整的场景
         *
         * @param result
         */
        void completeInstallIncompleteSceneResult(Result<Boolean> result);

        /**
         * 获取国家 省份 城市
         *
         * @param data 数据
         * @param type 类型
         */
        void getCountryProvinceCityByCode(List<Map<String, String>> data, int type);

        /**
         * Failure callback. requestId tells the view which request failed.
         */
        void onFailed(int requestId, String errMsg);
    }

    /**
     * Every request except getCountryProvinceCityByCode takes the appId. The edit calls take the
     * sceneId separately from the scene body.
     */
    interface Presenter {
        /**
         * 获取场景列表
         *
         * @param appId AppId
         */
        void getSceneList(String appId);

        /**
         * 删除场景
         *
         * @param appId   AppId
         * @param sceneId 场景Id
         */
        void removeScene(String appId, String sceneId);

        /**
         * 触发手动场景
         *
         * @param appId   AppId
         * @param sceneId 场景Id
         */
        void fireScene(@NonNull String appId, @NonNull String sceneId);

        /**
         * 增加手动场景
         *
         * @param appId
         * @param shScene
         */
        void addManualScene(String appId, @NonNull SHScene shScene);

        /**
         * 增加自动场景
         *
         * @param appId
         * @param shScene
         */
        void addAutoScene(String appId, @NonNull SHScene shScene);

        /**
         * 编辑手动场景
         *
         * @param appId
         * @param shScene
         */
        void editManualScene(String appId, @NonNull String sceneId, @NonNull SHScene shScene);

        /**
         * 编辑自动场景
         *
         * @param appId
         * @param shScene
         */
        void editAutoScene(String appId, @NonNull String sceneId, @NonNull SHScene shScene);

        /**
         * 补全不完整的场景
         *
         * @param appId
         * @param shScene
         */
        void completeInstallIncompleteScene(@NonNull String appId, @NonNull SHScene shScene);

        /**
         * 获取国家 省份 城市
         *
         * @param countryCode
         * @param type        类型
         */
        void getCountryProvinceCityByCode(List<String> countryCode, int type);
    }

    /**
     * Empty defaults for every view callback, so a subclass overrides only the ones it needs. The
     * wrapped view is handed to BaseViewImpl.
     */
    abstract class ViewImpl extends BaseContract.BaseViewImpl implements View {

        public ViewImpl(BaseContract.BaseView mView) {
            super(mView);
        }

        @Override
        public void getSceneList(Result<List<SHScene>> result) {
        }

        @Override
        public void removeScene(String sceneId) {
        }

        @Override
        public void fireSceneResult(Result<Boolean> result) {
        }

        @Override
        public void addManualScene(SHScene shScene) {
        }

        @Override
        public void editManualScene(SHScene shScene) {
        }

        @Override
        public void addAutoScene(SHScene shScene) {
        }

        @Override
        public void editAutoScene(SHScene shScene) {
        }

        @Override
        public void completeInstallIncompleteSceneResult(Result<Boolean> result) {
        }

        @Override
        public void getCountryProvinceCityByCode(List<Map<String, String>> data, int type) {
        }

        @Override
        public void onFailed(int requestId, String errMsg) {
        }
    }
}
