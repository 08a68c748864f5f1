/*
 * Drives the "mine" page, MineFragment, by loading user info, identity and house certifications,
 * the houses the user owns, and a per-user first-login flag. Each remote result comes back
 * asynchronously, and the view is touched only after checking that it is still attached.
 * MineCommonUtil.isBusinessModule() picks which source is used: the business certification manager
 * or the default one, and type 4 or type 1 in the owner-house query. The first-login check also
 * records the current user, so it changes stored state.
 */
package cn.aldevia.mine.minepage.presenter;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.aldevia.api.model.BaseListResponse;
import cn.aldevia.api.model.common.Error;
import cn.aldevia.base.contract.Result;
import cn.aldevia.base.interfaces.OnResponseCallback;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.base.utils.JSONHelper;
import cn.aldevia.base.utils.LogUtil;
import cn.aldevia.base.utils.SharedPreferencesUtil;
import cn.aldevia.component.Communication;
import cn.aldevia.estate.api.component.DefaultApiObserver;
import cn.aldevia.estate.api.models.houseapi.HouseAssociate;
import cn.aldevia.estate.api.models.houseapi.HouseResident;
import cn.aldevia.estate.api.models.houseapi.request.RequestHouseGetUserAssociatedHouses;
import cn.aldevia.estate.api.models.houseapi.response.ResponseHouseGetUserAssociatedHouses;
import cn.aldevia.estate.api.modules.estate.EstateApiRepository;
import cn.aldevia.house.HouseBean;
import cn.aldevia.mine.event.UpdateUserInfoEvent;
import cn.aldevia.mine.house.model.HouseIdentify;
import cn.aldevia.mine.identity.model.Identity;
import cn.aldevia.mine.manager.BusinessIdentifyManager;
import cn.aldevia.mine.manager.IdentifyManager;
import cn.aldevia.mine.minepage.contract.MineContract;
import cn.aldevia.mine.minepage.view.MineFragment;
import cn.aldevia.mine.utils.MineCommonUtil;
import cn.aldevia.user.UserInfo;
import cn.aldevia.user.UserInfoModel;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class MinePresenterImpl extends BasePresenter<MineFragment> implements MineContract.MinePresenter {

    /**
     * Not referenced by the methods in this class.
     */
    private static final String TAG = "MinePresenterImpl";

    /**
     * Preferences key under which a JSON array of user ids that have already logged in is kept.
     */
    private static final String KEY_HAS_LOGIN = "has_login";

    public MinePresenterImpl(MineFragment t) {
        super(t);
    }


    @Override
    public void getUserInfo() {
        UserInfoModel.getInstance().getUserInfo(getContext(), new OnResponseCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                if (getView() == null || userInfo == null) {
                    return;
                }
                // The event is posted before the view is updated, and only when the view is still
                // attached and userInfo is not null.
                EventBus.getDefault().post(new UpdateUserInfoEvent(userInfo));
                getView().showUserInfo(userInfo);
            }

            @Override
            public void onFailed(int code, String msg) {
                LogUtil.e("getUserDetailInfo onFailed: " + msg);
                if (getView() != null) {
                    getView().showTipMsg("获取用户信息失败：\n" + msg);
                }
            }
        });
    }

    @Override
    public void getIdentity() {
        IdentifyManager.getInstance().getUserCertification(new OnResponseCallback<Identity>() {
            @Override
            public void onSuccess(Identity identity) {
                if (getView() != null) {
                    getView().showIdentity(identity);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                if (getView() != null) {
                    getView().showTipMsg("获取身份认证失败：\n" + msg);
                }
            }
        });
    }

    @Override
    public void getHouseIdentify() {
        // The same callback serves both managers, so either one must deliver the list of lists.
        OnResponseCallback<List<List<HouseIdentify>>> callback = new OnResponseCallback<List<List<HouseIdentify>>>() {
            @Override
            public void onSuccess(List<List<HouseIdentify>> response) {
                if (getView() != null && response != null) {
                    // Only index 0 is shown. In BusinessIdentifyManager's ordering that is the
                    // list of status 1, or passed, certifications.
                    getView().showHouseIdentify(response.get(0));
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                if (getView() != null) {
                    getView().showTipMsg(msg);
                }
            }
        };
        if (MineCommonUtil.isBusinessModule()) {
            BusinessIdentifyManager.getInstance().getBusienssHouseCertification(callback);
        } else {
            IdentifyManager.getInstance().getHouseCertification(callback);
        }
    }

    @Override
    public void getOwnerHouseList() {
        OnResponseCallback<List<HouseBean>> callback = new OnResponseCallback<List<HouseBean>>() {
            @Override
            public void onSuccess(List<HouseBean> ownerHouses) {
                // The house count is sent to Communication before the view check, so listeners are
                // refreshed even after the view has been detached.
                Communication.getInstance().onRefreshHouseList(ownerHouses.size());
                if (getView() != null) {
                    getView().showHouseIdentifyState(ownerHouses);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                if (getView() != null) {
                    getView().showTipMsg("获取已认证房屋失败：\n" + msg);
                }
            }
        };
        int type = 1;
        if (MineCommonUtil.isBusinessModule()) {
            type = 4;
        }
        IdentifyManager.getInstance().getOwnerHouseList(type, callback);
    }

    @Override
    public void getOwnerNewHouseList() {
        // Asks for up to 100 associated records. Each resident entry may carry several houses.
        RequestHouseGetUserAssociatedHouses request = new RequestHouseGetUserAssociatedHouses();
        request.withLimit(100);
        EstateApiRepository.getInstance().postHouseGetUserAssociatedHouses(request)
                .map(new Function<ResponseHouseGetUserAssociatedHouses, List<String>>() {
                    @Override
                    public List<String> apply(ResponseHouseGetUserAssociatedHouses responseHouseGetUserAssociatedHouses) throws Exception {
                        // Addresses come from the locally held house list, and a house id with no
                        // match there is skipped.
                        List<HouseBean> hourseList = HouseBean.getCurrentHouseList();
                        // A missing data or list yields an empty list instead of an error, so the
                        // view gets a successful Result with no addresses.
                        if (responseHouseGetUserAssociatedHouses.data == null || responseHouseGetUserAssociatedHouses.data.list == null) {
                            return Collections.emptyList();
                        }
                        // The resident count only sets the initial capacity, since each resident
                        // can add zero or several addresses.
                        List<String> finalList = new ArrayList<>(responseHouseGetUserAssociatedHouses.data.list.size());
                        for (HouseResident houseResident : responseHouseGetUserAssociatedHouses.data.list) {
                            if (houseResident.houses != null) {
                                for (HouseAssociate houseAssociate : houseResident.houses) {
                                    // Only associations with userRole 1 are kept. If the same
                                    // house id appears under two residents, its address is added
                                    // twice.
                                    if (houseAssociate.userRole == 1) {
                                        String houseId = houseAssociate.id;
                                        for (HouseBean house : hourseList) {
                                            if (TextUtils.equals(houseId, house.getId())) {
                                                finalList.add(house.generateHouseAddress());
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        return finalList;
                    }
                })
                .subscribe(new DefaultApiObserver<List<String>>() {
                    @Override
                    public void onSuccess(List<String> strings) {
                        if (isViewValid()) {
                            // Success and failure both go to getOwnerNewHouseListResult, wrapped
                            // in a Result that holds either the address list or the Error.
                            getView().getOwnerNewHouseListResult(new Result<>(strings));
                        }
                    }

                    @Override
                    public void onFail(@NonNull Error error, Throwable throwable) {
                        if (isViewValid()) {
                            getView().getOwnerNewHouseListResult(new Result<List<String>>(error));
                        }
                    }
                });
    }

    @Override
    public boolean isFirstTimeLogin() {
        boolean isFirst = false;
        String userId = UserInfo.getCurrentUserId();
        // When the stored value yields no set, a new empty set is used, so the first user ever
        // checked counts as a first login.
        Set set = JSONHelper.fromJson(SharedPreferencesUtil.queryValue(KEY_HAS_LOGIN), Set.class);
        if (set == null) {
            set = new HashSet();
        }
        // The result is true only the first time a user id is seen. With stored ["a"], user "b"
        // returns true and the stored value becomes ["a","b"], so the next call for "b" returns
        // false.
        if (set.contains(userId)) {
            isFirst = false;
        } else {
            isFirst = true;
            set.add(userId);
            // The updated set is written back right away, so calling this method is not
            // side-effect free.
            SharedPreferencesUtil.keepShared(KEY_HAS_LOGIN, JSONHelper.toJson(set));
        }
        return isFirst;
    }
}
