/*
 * Edits one manual scene. It loads the scene from the cache, or starts an empty one, and shows its
 * device, scene-enable and push actions as SceneCondition rows. The user adds, edits or removes
 * rows through child editor fragments, whose results come back in onActivityResult. Device actions
 * whose TML is not yet loaded are held in mRefreshTmlDevices by product id, fetched through
 * DeviceListPresenter, and appended when TmlCallback answers. On save, addScene checks the input,
 * rebuilds the scene's actions and push config, and picks an add, edit or complete-install call on
 * ScenePresenter; SceneViewImpl closes the activity on success.
 */
package cn.aldevia.smarthome_v2_android.ui.scene.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import cn.aldevia.base.contract.BaseContract;
import cn.aldevia.base.contract.Result;
import cn.aldevia.base.fragment.BaseFragment;
import cn.aldevia.base.utils.CommonUtil;
import cn.aldevia.base.utils.InputVerifyUtil;
import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.cache.device.DeviceCacheManager;
import cn.aldevia.cache.home.HomeCacheManager;
import cn.aldevia.cache.scene.SceneCacheManager;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.SmartHomeApplication;
import cn.aldevia.smarthome_v2_android.base.BaseHeaderFooterQuickAdapter;
import cn.aldevia.smarthome_v2_android.entity.scene.SceneCondition;
import cn.aldevia.smarthome_v2_android.helper.ManualSceneIconHelper;
import cn.aldevia.smarthome_v2_android.helper.SceneConditionConvert;
import cn.aldevia.smarthome_v2_android.helper.SceneDeviceListHelper;
import cn.aldevia.smarthome_v2_android.helper.UserInfoHelper;
import cn.aldevia.smarthome_v2_android.ui.device.contract.DeviceListContract;
import cn.aldevia.smarthome_v2_android.ui.device.model.SHBaseDevice;
import cn.aldevia.smarthome_v2_android.ui.device.presenter.DeviceListPresenter;
import cn.aldevia.smarthome_v2_android.ui.scene.SceneHelper;
import cn.aldevia.smarthome_v2_android.ui.scene.adapter.SceneConditionNewAdapter;
import cn.aldevia.smarthome_v2_android.ui.scene.contract.SceneContract;
import cn.aldevia.smarthome_v2_android.ui.scene.model.SHActions;
import cn.aldevia.smarthome_v2_android.ui.scene.model.SHDeviceAction;
import cn.aldevia.smarthome_v2_android.ui.scene.model.SHPushConfig;
import cn.aldevia.smarthome_v2_android.ui.scene.model.SHScene;
import cn.aldevia.smarthome_v2_android.ui.scene.model.SHSceneEnableAction;
import cn.aldevia.smarthome_v2_android.ui.scene.presenter.ScenePresenter;
import cn.aldevia.smarthome_v2_android.utils.SmartHomeCommonUtil;
import cn.aldevia.smarthome_v2_android.utils.widgets.DividerItemDecoration;
import cn.aldevia.smarthome_v2_android.utils.widgets.LinearLayoutManagerWrapper;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Listens for the adapter's row child clicks and its footer click: row taps edit or delete a
 * condition, and the footer opens the action-type chooser.
 */
public class ManualFragment extends BaseFragment<ScenePresenter> implements BaseQuickAdapter.OnItemChildClickListener, BaseHeaderFooterQuickAdapter.OnFooterViewClickListener {

    /**
     * Intent extra key under which the device action editor returns the chosen SHBaseDevice.
     */
    private static final String BASE_DEVICE = "baseDevice";
    private static final String SCENE = "scene";
    private static final String TAG = "ManualFragment";
    /**
     * Mode tag passed to SceneConditionFragment and to SceneDeviceListHelper.setSelectedAction
     * when device actions are marked.
     */
    private static final String SCENE_ACTION = "sceneAction";
    /**
     * Intent extra key under which ScenePushFragment returns the push text.
     */
    private static final String SCENE_PUSH = "scenePush";
    /**
     * Request code for ChangeIconFragment; its result is handled in the matching case of
     * onActivityResult.
     */
    private static final int REQUEST_CODE_PICK_ICON = 0;

    /**
     * Handed to the adapter in initList and then changed in place; every add, set or remove is
     * followed by a notify call on mActionAdapter.
     */
    private List<SceneCondition> mConditionList;
    private SceneConditionNewAdapter mActionAdapter;
    private DeviceListPresenter mDevicePresenter;
    @BindView(R.id.toolbar)
    CustomerToolBar mToolBar;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.btn_change_icon)
    TextView mBtnChangeIcon;
    @BindView(R.id.btn_delete)
    Button mBtnDelete;
    @BindView(R.id.et_scene_name)
    EditText mEtSceneName;
    @BindView(R.id.iv_scene)
    ImageView mIvScene;
    @BindView(R.id.iv_enable)
    ImageView mIvEnable;
    @BindView(R.id.tv_state)
    TextView mTvState;
    @BindView(R.id.switch_linkage)
    Switch mSwitchLinkage;

    private String mHomeId;
    /**
     * Icon index for ManualSceneIconHelper.getMSPIcon. It is saved as a string in iconRes and
     * parsed back in initView.
     */
    private int mPickedIconPos;
    private SHScene mScene;
    /**
     * Row index being edited, or -1 to append. A row tap sets it, and notifyChanged or a footer
     * click resets it to -1.
     */
    private int mUpdateActionIndex = -1;
    /**
     * Holds the scene's enable flag read in initView, used to set the switch.
     */
    private boolean hasStateChanged;
    /**
     * True while a push row exists; passed to the chooser and cleared when a push row is removed.
     */
    private boolean mHasPush;

    /**
     * TML未刷新的设备 productId -- baseDevice
     */
    private Map<String, List<SHBaseDevice>> mRefreshTmlDevices;
    /**
     * Set when the fragment is opened with an incomplete-scene id, which routes saving to
     * completeInstallIncompleteScene.
     */
    private boolean incompleteScene;

    public ManualFragment() {
    }

    /**
     * Both ids may be null. In initView a non-empty installSceneId replaces sceneId.
     */
    public static ManualFragment newInstance(@Nullable String sceneId, @Nullable String installSceneId) {
        Bundle args = new Bundle();
        args.putString("KEY_SCENE_ID", sceneId);
        args.putString("KEY_INCOMPLETE_SCENE_ID", installSceneId);
        ManualFragment fragment = new ManualFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_manual;
    }

    @Override
    protected ScenePresenter createPresenter() {
        return new ScenePresenter(new SceneViewImpl(this));
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        // Reads the keys written by newInstance, so the fragment must be created through it.
        String sceneId = getArguments().getString("KEY_SCENE_ID");
        String installSceneId = getArguments().getString("KEY_INCOMPLETE_SCENE_ID");
        if (!TextUtils.isEmpty(installSceneId)) {
            incompleteScene = true;
            sceneId = installSceneId;
        }
        // When the cache has no scene for the id, mScene becomes a new SHScene with no id, and
        // initView and addScene treat it as a new scene.
        mScene = SceneCacheManager.getInstance().getSceneCacheHelper().getCloneDataByKey(sceneId);
        SceneHelper.updateSHSceneState(mScene);
        if (mScene == null) {
            mScene = new SHScene();
        }
        // Home id used by every presenter call from this fragment.
        mHomeId = HomeCacheManager.getInstance().getHomeCacheHelper().getCurrentHomeId();
        // initList must run first, because initView's edit path fills mConditionList and calls the
        // adapter built there.
        initList();
        initView();
    }

    @OnClick({R.id.toolbar_left_item, R.id.toolbar_right_item, R.id.btn_change_icon, R.id.btn_delete})
    public void onViewClicked(View view) {
        int viewId = view.getId();
        if (viewId == R.id.toolbar_left_item) {
            finishActivity();
        } else if (viewId == R.id.toolbar_right_item) {
            addScene();
        } else if (viewId == R.id.btn_change_icon) {
            // Passes the current icon index to the picker; the pick comes back with
            // REQUEST_CODE_PICK_ICON.
            ChangeIconFragment changeIconFragment = ChangeIconFragment.getInstance(mPickedIconPos);
            getActivityAsFragmentActivity().showHideWithTarget(changeIconFragment, this, REQUEST_CODE_PICK_ICON);
        } else if (viewId == R.id.btn_delete) {
            // Type 1 deletes the whole scene, so the position argument is not used.
            showDeleteDialog(1, 0, getString(R.string.confirm_delete_scene));
        }
    }

    /**
     * 从TML获取信息之后, 转换成一个手动场景的本地对象
     */
    private void handleTml2SceneCondition(SHBaseDevice baseDevice) {
        // Runs once per device after its TML arrives. The row is appended at the end, not at the
        // device's original position in the saved actions.
        SceneCondition deviceCondition = SceneConditionConvert.deviceConvertToAction(baseDevice);
        mConditionList.add(deviceCondition);
        checkIfNewActionOperationEnabled();
        mActionAdapter.notifyItemInserted(mConditionList.size() - 1);
    }

    /**
     * 校验数据是否填写完整并提交场景
     */
    private void addScene() {
        // Checks run in this order: special characters, empty name, no rows, duplicate name. The
        // first failure shows a tip and returns before any loading is shown.
        String sceneName = mEtSceneName.getText().toString().trim();
        if (InputVerifyUtil.hasSpecialCode(sceneName)) {
            showTipMsg(getString(R.string.invalidate_scene_name));
            return;
        }
        if (TextUtils.isEmpty(sceneName)) {
            showTipMsg(getString(R.string.scene_name_not_empty));
            return;
        }
        if (mConditionList.isEmpty()) {
            showTipMsg(getString(R.string.scene_action_not_empty));
            return;
        }
        boolean isSameName = SceneHelper.hasSameNameScene(sceneName, mScene.getId());
        if (isSameName) {
            showTipMsg(getString(R.string.scene_name_cannot_repeat));
            return;
        }
        // The description embeds the row count; for example, three rows give the manual_scene_desc
        // text formatted with 3.
        String desc = getString(R.string.manual_scene_desc, mConditionList.size());
        List<SHDeviceAction> shDeviceActionList = new ArrayList<>();
        List<SHSceneEnableAction> sceneEnableActions = new ArrayList<>();
        // Push settings are stored under the single key "ali", so with several push rows only the
        // last one's config remains.
        Map<String, SHPushConfig> pushConfig = new HashMap<>(1);

        // Each row is checked for a device, a scene-enable action and a push text, and adds to
        // every list whose field is set.
        for (SceneCondition condition : mConditionList) {
            if (condition.getBaseDevice() != null) {
                shDeviceActionList.add(new SHDeviceAction(condition.getBaseDevice()));
            }
            if (condition.getSceneEnableAction() != null) {
                sceneEnableActions.add(condition.getSceneEnableAction());
            }
            if (condition.getPush() != null) {
                String appId = SmartHomeApplication.getSmartHomeConfig().getAppId();
                SHPushConfig shPushConfig = new SHPushConfig(appId, condition.getPush());
                pushConfig.put("ali", shPushConfig);
            }
        }

        SHActions actions = new SHActions();
        actions.setDeviceActions(shDeviceActionList);
        actions.setSceneActions(sceneEnableActions);
        // The loading shown here is hidden by SceneViewImpl in its success or failure callbacks.
        showLoading();
        mScene.setName(sceneName);
        mScene.setDescription(desc);
        mScene.setPushConfig(pushConfig);
        mScene.setActions(actions);
        mScene.setIconRes(String.valueOf(mPickedIconPos));
        // Edge gateways and exec mode are set only when there is at least one device action and a
        // current gateway. The mode is "edge" when containsFlag finds 1 in the configured scene
        // flag, otherwise "cloud". In every other case the values already on mScene stay as they
        // are.
        if (actions.getDeviceActions().size() > 0) {
            SHBaseDevice gateway = DeviceCacheManager.getInstance().getDeviceCacheHelper().getCurrentGateway();
            if (gateway != null) {
                mScene.setEdgeGateways(Arrays.asList(gateway));
                boolean applyMode = CommonUtil.containsFlag(SmartHomeApplication.getSmartHomeConfig().getSceneFlag(), 1);
                mScene.setExecMode(applyMode ? "edge" : "cloud");
            }
        }
        // 1-正常添加
        if (TextUtils.isEmpty(mScene.getId()) && !incompleteScene) {

            // No id and not an incomplete scene: create a new scene.
            getPresenter().addManualScene(mHomeId, mScene);
        }
        // 2-编辑场景
        else if (!incompleteScene) {
            // Only the edit path writes status from the switch: 1 when on, 0 when off.
            mScene.setStatus(mSwitchLinkage.isChecked() ? 1 : 0);
            getPresenter().editManualScene(mHomeId, mScene.getId(), mScene);
        }
        // 3-完成添加一个未完成安装的场景，调用完成安装接口
        else {
            // Incomplete scenes always go to the complete-install call, whether or not they carry
            // an id.
            getPresenter().completeInstallIncompleteScene(mHomeId, mScene);
        }
    }

    /**
     * Opens the editor that matches the condition type. The action request codes used here must
     * match the cases in onActivityResult.
     */
    private void clickAction(int position) {
        // Position comes from the adapter's child click and is used directly as a list index.
        SceneCondition updateCondition = mConditionList.get(position);
        if (updateCondition.getConditionType() == null) {
            return;
        }
        switch (updateCondition.getConditionType()) {
            case ACTION_DEVICE:
                // Opens the device editor with this row's device; its result returns with
                // REQUEST_CODE_ACTION.
                showHideWithTarget(SceneConditionFragment.newInstance(updateCondition.getBaseDevice(), null, SCENE_ACTION), SceneConditionTypeFragment.REQUEST_CODE_ACTION);
                break;
            case SCENE_ACTION:
                SHSceneEnableAction sceneEnable = updateCondition.getSceneEnableAction();
                // Gives the editor a new SHSceneEnableAction copied from the row's own object. Its
                // description is resolved through getSceneNameById, with the stored description as
                // fallback.
                SHSceneEnableAction newScene = new SHSceneEnableAction();
                newScene.setEnable(sceneEnable.isEnable());
                newScene.setSceneId(sceneEnable.getSceneId());
                newScene.setDescription(SceneHelper.getSceneNameById(sceneEnable.getSceneId(), sceneEnable.getDescription()));
                showHideWithTarget(SimpleSceneStatusFragment.newInstance(newScene, true), SceneConditionTypeFragment.REQUEST_CODE_SCENE_ACTION);
                break;
            case SCENE_PUSH:
                showHideWithTarget(ScenePushFragment.newInstance(updateCondition.getPush()), SceneConditionTypeFragment.REQUEST_CODE_SCENE_PUSH);
                break;
            default:
                break;
        }
    }

    @OnCheckedChanged(R.id.switch_linkage)
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        mTvState.setText(isChecked ? R.string.open_scene : R.string.close_scene);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled editors or results without data change nothing, including mUpdateActionIndex.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            // 设备添加动作
            case SceneConditionTypeFragment.REQUEST_CODE_ACTION:
                SHBaseDevice device = (SHBaseDevice) data.getSerializableExtra(BASE_DEVICE);
                // A null conversion leaves the list untouched and skips notifyChanged.
                SceneCondition condition = SceneConditionConvert.deviceConvertToAction(device);
                if (condition == null) {
                    return;
                }
                notifyChanged(condition);
                break;
            // 场景添加动作
            case SceneConditionTypeFragment.REQUEST_CODE_SCENE_ACTION:
                SHSceneEnableAction sceneEnable = (SHSceneEnableAction) data.getSerializableExtra("sceneEnable");
                SceneCondition sceneAction = SceneConditionConvert.singleSceneConvertAction(sceneEnable);
                notifyChanged(sceneAction);
                break;
            // 模板内容action
            case SceneConditionTypeFragment.REQUEST_CODE_SCENE_PUSH:
                // Sets the push flag so later chooser calls know a push row already exists.
                mHasPush = true;
                String info = data.getStringExtra(SCENE_PUSH);
                // The push text is given both to the constructor and to setPush, so
                // removeCondition and addScene can read it through getPush.
                SceneCondition scenePush = new SceneCondition(SceneCondition.ConditionType.SCENE_PUSH, info);
                scenePush.setPush(info);
                notifyChanged(scenePush);
                break;
            // 图标
            case REQUEST_CODE_PICK_ICON:
                // Falls back to -1 when the extra is missing, and that value goes straight to
                // getMSPIcon.
                mPickedIconPos = data.getIntExtra("icon_pick", -1);
                mIvScene.setImageResource(ManualSceneIconHelper.getInstance().getMSPIcon(mPickedIconPos));
                break;
            default:
                break;
        }
    }

    private void notifyChanged(SceneCondition condition) {
        // Decides between append and replace. Tapping row 2 sets the index to 2, so the editor's
        // result overwrites mConditionList[2] and the index returns to -1; after a footer click
        // the index is -1, so the row is appended at size - 1.
        if (mUpdateActionIndex == -1) {
            mConditionList.add(condition);
            // Only the append path rechecks the maximum, because a replacement does not change the
            // list size.
            checkIfNewActionOperationEnabled();
            mActionAdapter.notifyItemRangeInserted(mConditionList.size() - 1, 1);
        } else {
            mConditionList.set(mUpdateActionIndex, condition);
            mActionAdapter.notifyItemRangeChanged(mUpdateActionIndex, 1);
            mUpdateActionIndex = -1;
        }
    }

    /**
     * 删除确认
     *
     * @param type     如果等于0则为删除某个条件;如果等于1则删除整个场景
     * @param position 被删除的条件下标
     * @param msg      提示语
     */
    private void showDeleteDialog(final int type, final int position, String msg) {
        // Type 1 removes the whole scene through the presenter; any other type removes the row at
        // position.
        new AlertDialog.Builder(getActivity()).setTitle(R.string.tip)
                .setMessage(msg)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (type == 1) {
                            showLoading();
                            // On success SceneViewImpl.removeScene hides loading and closes the
                            // activity.
                            getPresenter().removeScene(mHomeId, mScene.getId());
                        } else {
                            removeCondition(position);
                        }
                    }
                }).create().show();
    }

    private void removeCondition(int position) {
        // The row is always removed from the list, but helper bookkeeping is released only when
        // isRemove is false.
        SceneCondition removeCondition = mConditionList.remove(position);
        if (!removeCondition.isRemove()) {
            if (removeCondition.getBaseDevice() != null) {
                // Releases the device from SceneDeviceListHelper, the counterpart of
                // savePerformAction in convertToManualScene.
                SceneDeviceListHelper.getInstance().removePerformAction(removeCondition.getBaseDevice());
            }
            SHSceneEnableAction sceneEnable = removeCondition.getSceneEnableAction();
            if (sceneEnable != null) {
                // Drops the scene id from the shared set filled in convertToManualScene.
                SceneDeviceListHelper.getInstance().mSceneIds.remove(sceneEnable.getSceneId());
            }
            if (!TextUtils.isEmpty(removeCondition.getPush())) {
                // Clearing the flag lets the chooser offer a push action again.
                mHasPush = false;
            }
        }
        checkIfNewActionOperationEnabled();
        // A full refresh, because every later row shifts up by one.
        mActionAdapter.notifyDataSetChanged();
    }

    private void initList() {
        mConditionList = new ArrayList<>();
        mActionAdapter = new SceneConditionNewAdapter(getActivity(), SceneConditionNewAdapter.TYPE_MANUAL_ACTION);
        // The adapter gets mConditionList itself, so later list changes show after each notify
        // call.
        mActionAdapter.setNewData(mConditionList);
        mRecyclerView.setLayoutManager(new LinearLayoutManagerWrapper(getActivity()));
        mRecyclerView.setAdapter(mActionAdapter);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));
        mActionAdapter.setOnFooterViewClickListener(this);
        mActionAdapter.setOnItemChildClickListener(this);
        mRefreshTmlDevices = new HashMap<>();
        // TML requests report back to TmlCallback, which appends the held-back device rows.
        mDevicePresenter = new DeviceListPresenter(new TmlCallback());
    }

    /**
     * 初始化View,判断有无scene对象,决定界面是编辑还是添加模板
     */
    private void initView() {
        // After initView(View, Bundle) mScene is never null here, so the branch is chosen by
        // whether the scene has an id.
        if (mScene == null || mScene.getId() == null) {
            mIvEnable.setVisibility(View.GONE);
            mTvState.setVisibility(View.GONE);
            mSwitchLinkage.setVisibility(View.GONE);
            mBtnDelete.setVisibility(View.GONE);
            // A new scene starts with icon 0 and the switch on.
            mPickedIconPos = 0;
            mIvScene.setImageResource(ManualSceneIconHelper.getInstance().getMSPIcon(mPickedIconPos));
            mToolBar.setCenterText(R.string.scene_add_manual);
            mSwitchLinkage.setChecked(true);
            mTvState.setText(R.string.open_scene);
        } else {
            // Sets editability from the user's role before the fields are filled.
            isAdmin();
            mIvEnable.setVisibility(View.VISIBLE);
            mTvState.setVisibility(View.VISIBLE);
            mSwitchLinkage.setVisibility(View.VISIBLE);
            hasStateChanged = mScene.isEnable();
            mEtSceneName.setText(mScene.getName());
            mSwitchLinkage.setChecked(hasStateChanged);
            mTvState.setText(mSwitchLinkage.isChecked() ? R.string.open_scene : R.string.close_scene);
            mToolBar.setCenterText(mScene.getName());
            // An empty iconRes means index 0; "3" becomes 3. A non-numeric value throws
            // NumberFormatException.
            int index = Integer.parseInt(TextUtils.isEmpty(mScene.getIconRes()) ? "0" : mScene.getIconRes());
            mIvScene.setImageResource(ManualSceneIconHelper.getInstance().getMSPIcon(index));
            mPickedIconPos = index;
            convertToManualScene();
        }
    }

    /**
     * 将场景对象转换为手动场景的动作列表
     */
    private void convertToManualScene() {
        SHActions actions = mScene.getActions();
        // Null conversions are dropped. Rows whose device has no TML are queued in
        // mRefreshTmlDevices and taken out of the list until TmlCallback adds them back.
        List<? extends SceneCondition> deviceAction = SceneConditionConvert.deviceConvertToAction(actions.getDeviceActions());
        for (Iterator<? extends SceneCondition> iterator = deviceAction.iterator(); iterator.hasNext(); ) {
            SceneCondition condition = iterator.next();
            if (condition == null) {
                iterator.remove();
                continue;
            }
            // Registers each converted device with SceneDeviceListHelper, including devices held
            // back while their TML is fetched.
            SceneDeviceListHelper.getInstance().savePerformAction(condition.getBaseDevice());
            if (checkIfDeviceTmlNeedReload(condition)) {
                //TML需要从网络获取,先在此删掉
                iterator.remove();
            }
        }
        // Runs after the loop so each product id is requested once. For example, three devices of
        // one product give one getDeviceTml call, and the callback appends all three.
        doRefreshTmlIfNeed();
        List<? extends SceneCondition> sceneAction = SceneConditionConvert.sceneConvertAction(actions.getSceneActions());
        List<? extends SceneCondition> pushAction = SceneConditionConvert.pushConfigConvertAction(mScene);
        mConditionList.addAll(deviceAction);
        mConditionList.addAll(sceneAction);
        // pushConfigConvertAction may return null, in which case mHasPush keeps its current value.
        if (pushAction != null) {
            mConditionList.addAll(pushAction);
            mHasPush = true;
        }

        // Resets the shared set so it holds exactly this scene's scene-action ids; removeCondition
        // removes from it later.
        Set<String> sceneIds = SceneDeviceListHelper.getInstance().mSceneIds;
        if (sceneIds == null) {
            sceneIds = new HashSet<>();
            SceneDeviceListHelper.getInstance().mSceneIds = sceneIds;
        } else {
            sceneIds.clear();
        }
        for (SceneCondition item : sceneAction) {
            if (item != null && item.getSceneEnableAction() != null) {
                sceneIds.add(item.getSceneEnableAction().getSceneId());
            }
        }

        // Walks the original device actions, so devices still waiting for TML are marked as
        // selected too.
        for (SHDeviceAction shDeviceAction : actions.getDeviceActions()) {
            SceneDeviceListHelper.getInstance().setSelectedAction(SCENE_ACTION, shDeviceAction.getDevice());
        }

        checkIfNewActionOperationEnabled();
        mActionAdapter.notifyDataSetChanged();
    }

    /**
     * 执行从网络获取设备TML的操作
     */
    private void doRefreshTmlIfNeed() {
        // One TML request per distinct product id key.
        for (String item : mRefreshTmlDevices.keySet()) {
            mDevicePresenter.getDeviceTml(item);
        }
    }


    /**
     * 对没有拉取到TML的设备对象进行特殊处理,方便后续请求TML之后进行继续操作
     */
    private boolean checkIfDeviceTmlNeedReload(@NonNull SceneCondition condition) {
        // Loading is shown once for each device missing TML, and TmlCallback hides it once per
        // response.
        if (!condition.isHasTml()) {
            showLoading();
            String productId = condition.getBaseDevice().getProductId();
            List<SHBaseDevice> needLoadTmlDevices = mRefreshTmlDevices.get(productId);
            if (needLoadTmlDevices == null) {
                needLoadTmlDevices = new ArrayList<>();
                mRefreshTmlDevices.put(productId, needLoadTmlDevices);
            }
            needLoadTmlDevices.add(condition.getBaseDevice());
            // True tells convertToManualScene to drop this row until the TML arrives.
            return true;
        }
        return false;
    }

    /**
     * 判断是否是否可以添加新的动作
     */
    private void checkIfNewActionOperationEnabled() {
        // Hides the add footer once the row count reaches SceneHelper.getMaxActionCount(). With a
        // maximum of 10, ten rows hide it and deleting one shows it again.
        if (mConditionList != null && mConditionList.size() >= SceneHelper.getMaxActionCount()) {
            mActionAdapter.setFooterViewVisible(false);
        } else {
            mActionAdapter.setFooterViewVisible(true);
        }
    }

    /**
     * 判断页面是否可编辑
     */
    private void isAdmin() {
        // Admins and install mode both get an editable page. In install mode the delete button is
        // hidden and the name field is locked.
        boolean isAdmin = UserInfoHelper.getInstance().isAdmin();
        boolean installModel = SmartHomeCommonUtil.isHomeModeInstall();
        if (isAdmin || installModel) {
            mEtSceneName.setEnabled(true);
            mSwitchLinkage.setEnabled(true);
            mActionAdapter.setUserIsAdmin(true);
            mToolBar.setRightItemVisibility(true);
            mBtnChangeIcon.setClickable(true);

            // 安装模式下不显示删除按钮
            mBtnDelete.setVisibility(installModel ? View.GONE : View.VISIBLE);

            // Passes whether this scene is incomplete to the adapter, which changes how the rows
            // are shown.
            mActionAdapter.setIncompleteSceneMode(SmartHomeCommonUtil.isIncompleteScene(mScene));
            // 如果处于安装模式，不可修改场景名称
            mEtSceneName.setEnabled(!installModel);
        } else {
            // Non-admins outside install mode get a read-only page: no save item, no delete
            // button, no icon change and no row editing.
            mEtSceneName.setEnabled(false);
            mBtnDelete.setVisibility(View.GONE);
            mSwitchLinkage.setEnabled(false);
            mActionAdapter.setUserIsAdmin(false);
            mToolBar.setRightItemVisibility(false);
            mBtnChangeIcon.setClickable(false);
        }
    }

    private void showHideWithTarget(BaseFragment current, int requestCode) {
        // Makes this fragment the target, so the child's result reaches onActivityResult with
        // requestCode.
        getActivityAsFragmentActivity().showHideWithTarget(current, this, requestCode);
    }

    @Override
    public void onDestroyView() {
        // Clears the shared SceneDeviceListHelper state filled by convertToManualScene and by the
        // row edits.
        SceneDeviceListHelper.getInstance().clear();
        super.onDestroyView();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int viewId = view.getId();
        if (viewId == R.id.cl_content) {
            // Remembers the tapped row so the editor's result replaces it instead of appending.
            mUpdateActionIndex = position;
            clickAction(position);
        } else if (viewId == R.id.tv_delete) {
            // Type 0 asks before removing just this row.
            showDeleteDialog(0, position, getString(R.string.sure_to_delete_device_action));
        }
    }

    @Override
    public void onFooterViewClick(BaseHeaderFooterQuickAdapter adapter, View view, int index) {
        // Resets to append mode, then opens the chooser with the push flag and the scene id.
        mUpdateActionIndex = -1;
        showHideWithTarget(SceneConditionTypeFragment.getInstance(SceneConditionTypeFragment.TYPE_ACTION, mHasPush, mScene.getId()), 110);
    }

    private class SceneViewImpl extends SceneContract.ViewImpl {

        public SceneViewImpl(BaseContract.BaseView baseView) {
            super(baseView);
        }

        @Override
        public void addManualScene(SHScene data) {
            // A successful add closes the screen through finish, which also hides loading.
            finish();
        }

        @Override
        public void editManualScene(SHScene data) {
            finish();
        }

        @Override
        public void removeScene(String data) {
            finish();
        }

        @Override
        public void completeInstallIncompleteSceneResult(Result<Boolean> result) {
            // On failure the screen stays open and shows the server's message, so the user can
            // retry.
            hideLoading();
            if (result.isSuccess()) {
                finish();
            } else {
                showTipMsg(result.msg);
            }
        }

        @Override
        public void onFailed(int type, String error) {
            // Any failed request hides loading and shows the error, keeping the edits in place.
            hideLoading();
            showTipMsg(error);
        }

        /**
         * Shared success path: hide loading, then close the host activity.
         */
        private void finish() {
            hideLoading();
            ManualFragment.this.finishActivity();
        }
    }

    private class TmlCallback extends DeviceListContract.ViewImpl {

        @Override
        public void getDeviceTmlResult(boolean isSuccess, String modelId) {
            ManualFragment.this.hideLoading();
            // Removing the entry means each batch is handled once; an id with no held devices
            // returns without changes.
            List<SHBaseDevice> devices = mRefreshTmlDevices.remove(modelId);
            if (devices == null || devices.isEmpty()) {
                return;
            }
            // Appends every held device for this product through handleTml2SceneCondition.
            for (SHBaseDevice baseDevice : devices) {
                ManualFragment.this.handleTml2SceneCondition(baseDevice);
            }
        }
    }

}
