/*
 * Backs the band list screen. It loads the user's bands, optionally again every minute, and sends
 * rename, unbind, and geo-fence add, switch and remove requests through the BandServiceModel
 * singleton. Each request reports back through a matching result method on BandListView, guarded
 * by getView() != null, so responses that arrive after the view is gone are dropped. The only
 * state held is the auto-refresh timer in mDisposable: starting a new timer stops the old one, and
 * onDestroy stops it. Fence vertices from the map are converted from Web Mercator metres to
 * longitude and latitude before upload.
 */
package cn.aldevia.park.modules.band.presenter;

import cn.aldevia.api.base.ApiErrorHandler;
import cn.aldevia.base.XLinkAgent;
import cn.aldevia.base.interfaces.OnResponseCallback;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.base.utils.LogUtil;
import cn.aldevia.estate.api.component.RxSchedulers;
import cn.aldevia.estate.api.models.bandapi.BandAlarmData;
import cn.aldevia.estate.api.models.bandapi.BandData;
import cn.aldevia.estate.api.models.bandapi.GeoFenceData;
import cn.aldevia.estate.api.models.bandapi.GeoFencePoint;
import cn.aldevia.estate.api.models.bandapi.request.RequestBandGetBandAlarmList;
import cn.aldevia.estate.api.models.bandapi.request.RequestBandRemoveGeoFence;
import cn.aldevia.estate.api.models.bandapi.request.RequestBandSwitchGeoFence;
import cn.aldevia.park.modules.band.contract.BandServiceContract;
import cn.aldevia.park.modules.band.model.BandServiceModel;
import cn.aldevia.sdk.common.StringUtil;

import com.norbetor.android.map.geometry.FMMapCoord;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class BandListPresenterImpl extends BasePresenter<BandServiceContract.BandListView> implements BandServiceContract.BandListPresenter {

    /**
     * Both values are in seconds: the first fetch happens at once, and later fetches follow every
     * 60 seconds.
     */
    private static final int DELAY = 0;
    private static final int PERIOD = 60;
    /**
     * Handle of the running auto-refresh timer, or null when no timer runs.
     */
    private Disposable mDisposable;

    public BandListPresenterImpl(BandServiceContract.BandListView iView) {
        super(iView);
    }

    @Override
    public void switchGeoFenceState(final boolean isOpen, String userId, List<String> imeiIds) {
        RequestBandSwitchGeoFence request = new RequestBandSwitchGeoFence();
        request.bandImei = imeiIds;
        request.userId = userId;
        // 1 opens the fence and 0 closes it. isOpen is echoed back in both outcomes, so the view
        // knows which switch was attempted.
        request.flag = isOpen ? 1 : 0;
        BandServiceModel.getInstance().switchGeoFence(request, new OnResponseCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (getView() != null) {
                    getView().switchGeoFenceStateResult(true, isOpen, null);
                }
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                if (getView() != null) {
                    getView().switchGeoFenceStateResult(false, isOpen, errorMsg);
                }
            }
        });
    }

    @Override
    public void setGeoFence(List<FMMapCoord> vertexs, String userId, List<String> imeiIds) {
        GeoFenceData geoFenceData = new GeoFenceData();
        List<GeoFencePoint> points = new ArrayList<>();
        // Vertices are converted in order, so the uploaded polygon keeps the map's vertex order.
        for (FMMapCoord item : vertexs) {
            points.add(mercator2lonlat(item.x, item.y));
        }
        geoFenceData.point = points;
        BandServiceModel.getInstance().addGeoFence(userId, imeiIds, 1, 1, geoFenceData, new OnResponseCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (getView() != null) {
                    getView().setGeoFenceResult(true, null);
                }
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                if (getView() != null) {
                    // On code -11, or on a message that says the fence already exists, the fence
                    // is switched on instead. The view then hears back through
                    // switchGeoFenceStateResult, not through setGeoFenceResult.
                    if (code == -11 || errorMsg.contains("已存在电子围栏")) {
                        switchGeoFenceState(true, userId, imeiIds);

                    } else {
                        getView().setGeoFenceResult(false, errorMsg);

                    }
                }
            }
        });
    }

    @Override
    public void setBandName(String imei, String name) {
        // Kept for the success callback, so the view receives the imei and the new name to update.
        // A failure passes nulls with the error code instead.
        final String nameFinal = name;
        final String imeiFinal = imei;
        // The user id comes from the logged-in user here, while the fence methods take it as a
        // parameter.
        String userId = XLinkAgent.getInstance().getUserManager().getUserId();
        BandServiceModel.getInstance().updateBandName(userId, imei, name, new OnResponseCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (getView() != null) {
                    getView().setBandNameResult(true, imeiFinal, nameFinal, 0, null);
                }
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                if (getView() != null) {
                    getView().setBandNameResult(false, null, null, code, errorMsg);
                }
            }
        });
    }

    @Override
    public void unbindBand(String imei) {
        BandServiceModel.getInstance().removeBand(imei, new OnResponseCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (getView() != null) {
                    getView().unboundBandResult(true, 0, null);
                }
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                if (getView() != null) {
                    getView().unboundBandResult(false, code, errorMsg);
                }
            }
        });
    }

    @Override
    public void removeGeoFence(String userId, List<String> imeiIds) {
        RequestBandRemoveGeoFence requestBandRemoveGeoFence = new RequestBandRemoveGeoFence();
        requestBandRemoveGeoFence.flag = 0;
        requestBandRemoveGeoFence.userId = userId;
        requestBandRemoveGeoFence.bandImei = imeiIds;
        BandServiceModel.getInstance().removeGeoFence(requestBandRemoveGeoFence, new OnResponseCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (getView() != null) {
                    getView().removeGeoFenceResult(true, null);
                }
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                if (getView() != null) {
                    // A failure whose message contains the remove-failed text is still reported as
                    // success, so only other errors reach the view as failures.
                    if (errorMsg.contains("解除围栏失败")) {
                        getView().removeGeoFenceResult(true, null);
                    } else {
                        getView().removeGeoFenceResult(false, errorMsg);
                    }

                }
            }
        });
    }

    @Override
    public void getBandAlarmUnreadCount(String userId) {
        RequestBandGetBandAlarmList requestBandGetBandAlarmList = new RequestBandGetBandAlarmList();
        // Asks for one record of the unread type. The count handed on is the size of the returned
        // list, and both a null list and any failure give 0.
        requestBandGetBandAlarmList.limit = 1;
        requestBandGetBandAlarmList.offset = 0;
        requestBandGetBandAlarmList.type = 1;
        requestBandGetBandAlarmList.userId = userId;
        BandServiceModel.getInstance().getBandAlarmList(requestBandGetBandAlarmList, new OnResponseCallback<List<BandAlarmData>>() {
            @Override
            public void onSuccess(List<BandAlarmData> result) {
                final int count = result == null ? 0 : result.size();
                if (getView() != null) {
                    getView().getBandAlarmUnreadCountResult(count);
                }
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                if (getView() != null) {
                    getView().getBandAlarmUnreadCountResult(0);
                }
            }
        });
    }

    /**
     * 获取终端列表数据
     * @param userId
     * @param currentProjectId
     * @param autoRefresh
     */
    @Override
    public void getBandList(String userId, String currentProjectId, boolean autoRefresh) {
        if (autoRefresh) {
            stopBandListAutoRefresh();
            // Any earlier timer is stopped first, so only one runs at a time. interval emits ticks
            // 0, 1, 2 at 0 s, 60 s and 120 s, and so on.
            mDisposable = Observable.interval(DELAY, PERIOD, TimeUnit.SECONDS)
                    .doOnNext(aLong -> LogUtil.d(aLong + ""))
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe(aLong -> {
                        String token = XLinkAgent.getInstance().getUserManager().getToken();
                        // Each tick checks the login token. Once the token is empty the timer
                        // disposes itself, so auto-refresh ends after logout even without a stop
                        // call.
                        if (!StringUtil.isEmpty(token)) {
                            getBandDeviceList(userId);
                        } else {
                            if (mDisposable != null) {
                                mDisposable.dispose();
                                mDisposable = null;
                            }
                        }
                    }, throwable -> {
                        // An error in the timer stream ends the subscription. ApiErrorHandler
                        // turns it into a code and a message, which the view shows like a failed
                        // fetch.
                        if (getView() != null) {
                            cn.aldevia.api.model.common.Error errorMsg = ApiErrorHandler.parseError(throwable);
                            getView().onShowBandListFail(errorMsg.code, errorMsg.msg);
                        }
                    });
        } else {
            // Without auto-refresh the list is fetched once, and any timer that is already running
            // keeps going.
            getBandDeviceList(userId);
        }

    }

    private void getBandDeviceList(String userId) {
        BandServiceModel.getInstance().getBandList(userId, new OnResponseCallback<List<BandData>>() {
            @Override
            public void onSuccess(List<BandData> result) {
                if (getView() != null) {
                    getView().showBandList(result);
                }
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                if (getView() != null) {
                    getView().onShowBandListFail(code, errorMsg);
                }
            }
        });
    }


    @Override
    public void stopBandListAutoRefresh() {
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        // With no timer running, the call does nothing, so it can be called repeatedly.
        mDisposable = null;
    }

    @Override
    public void onDestroy() {
        BandServiceModel.getInstance().dispose();
        // Stopping the timer here means no further ticks fetch the list for a destroyed screen.
        stopBandListAutoRefresh();
    }

    /**
     * 地图坐标系转换经纬度
     * @param coordx coordx
     * @param coordy coordy
     * @return GeoFencePoint
     */
    private GeoFencePoint mercator2lonlat(double coordx, double coordy) {
        // Inverse spherical Mercator: 20037508.34 m is half the projected world width. For
        // example, x = 20037508.34 gives 180 degrees of longitude.
        double x = coordx / 20037508.34 * 180;
        double y = coordy / 20037508.34 * 180;
        // The y ratio is first scaled to degrees like x and then mapped back to a latitude between
        // -90 and 90. For y = 0, 2*atan(e^0) - π/2 = 0, so the latitude is 0.
        y = 180 / Math.PI * (2 * Math.atan(Math.exp(y * Math.PI / 180)) - Math.PI / 2);
        GeoFencePoint lonlat = new GeoFencePoint();
        lonlat.lat = y;
        lonlat.lng = x;
        return lonlat;
    }



}
