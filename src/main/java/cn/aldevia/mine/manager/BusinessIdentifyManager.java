/*
 * Fetches a user's business house certifications and cancels a pending application through the
 * estate API, handing results back through OnResponseCallback. It is a single instance, created
 * when the nested holder class is first loaded. The fetch converts the response into HouseIdentify
 * items and groups them by status into four lists. Its callback goes through the request-code
 * cache that IdentifyManager provides. The cancel call bypasses that cache and talks to its
 * callback directly.
 */
package cn.aldevia.mine.manager;

import androidx.annotation.NonNull;

import cn.aldevia.api.model.BasePageResponse;
import cn.aldevia.api.model.common.Error;
import cn.aldevia.base.interfaces.OnResponseCallback;
import cn.aldevia.estate.api.component.DefaultApiObserver;
import cn.aldevia.estate.api.models.houseapi.request.RequestHouseGetBusinessCertificates;
import cn.aldevia.estate.api.models.houseapi.response.ResponseHouseCancelBusinessCertificateApplication;
import cn.aldevia.estate.api.models.houseapi.response.ResponseHouseGetBusinessCertificates;
import cn.aldevia.estate.api.modules.estate.EstateApiRepository;
import cn.aldevia.mine.api.converter.HouseIdentifyConverter;
import cn.aldevia.mine.house.model.HouseIdentify;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusinessIdentifyManager extends IdentifyManager {

    public static BusinessIdentifyManager getInstance() {
        return BusinessIdentifyManager.Holder.sInstance;
    }

    private BusinessIdentifyManager() {

    }

    /**
     * Loading this nested class on the first getInstance call runs the static initializer once, so
     * the private constructor is only ever called from here.
     */
    private static class Holder {
        private static final BusinessIdentifyManager sInstance = new BusinessIdentifyManager();
    }


    /**
     * The result always has four lists: status 1, status 0, statuses 2 and 3, and then every
     * converted item. Statuses 1, 0, 3 and 5 would give [a], [b], [c] and all four.
     */
    public void getBusienssHouseCertification(@NonNull final OnResponseCallback<List<List<HouseIdentify>>> callback) {
        // Success and failure are both reported back under this same code, so it must match the
        // code passed to putCallbackCache.
        int requestCode = 20;
        // The request is sent only when putCallbackCache accepts the callback. Otherwise nothing
        // is posted from here.
        if (putCallbackCache(requestCode, callback)) {
            Map<String, String> orderMap = new HashMap<>();
            orderMap.put("create_time", "desc");
            RequestHouseGetBusinessCertificates requestHouseGetBusinessCertificates = new RequestHouseGetBusinessCertificates();
            requestHouseGetBusinessCertificates.order = orderMap;
            // Orders by create_time, newest first, and asks for up to 1000 records in a single
            // page.
            requestHouseGetBusinessCertificates.limit = 1000;
            EstateApiRepository.getInstance().postHouseGetBusinessCertificates(requestHouseGetBusinessCertificates)
                    .map(new Function<ResponseHouseGetBusinessCertificates, List<List<HouseIdentify>>>() {
                        @Override
                        public List<List<HouseIdentify>> apply(ResponseHouseGetBusinessCertificates responseHouseGetBusinessCertificates) throws Exception {
                            List<HouseIdentify> originList = new HouseIdentifyConverter().convertList(responseHouseGetBusinessCertificates.data.list);
                            List<List<HouseIdentify>> finalList = new ArrayList<>();
                            List<HouseIdentify> sucessList = new ArrayList<>();
                            List<HouseIdentify> applyingList = new ArrayList<>();
                            List<HouseIdentify> failedList = new ArrayList<>();
                            for (HouseIdentify houseIdentify : originList) {
                                // A status outside 0 to 3 falls to default, so that item lands in
                                // none of the three grouped lists and appears only in originList.
                                switch (houseIdentify.getStatus()) {
                                    case 0:
                                        applyingList.add(houseIdentify);
                                        break;
                                    case 1:
                                        sucessList.add(houseIdentify);
                                        break;
                                    case 2:
                                    case 3:
                                        failedList.add(houseIdentify);
                                        break;
                                    default:
                                        break;
                                }
                            }
                            // Order: passed, applying, failed, then all certifications
                            finalList.add(sucessList);
                            finalList.add(applyingList);
                            finalList.add(failedList);
                            // The full converted list goes last, so callers that index 0 to 2
                            // still get the grouped views.
                            finalList.add(originList);
                            return finalList;
                        }
                    })
                    .subscribe(new DefaultApiObserver<List<List<HouseIdentify>>>() {
                        @Override
                        public void onSuccess(List<List<HouseIdentify>> lists) {
                            // Hands the grouped lists back through the cached callback for this
                            // request code rather than through the local callback parameter.
                            returnCallbackSuccess(requestCode, lists);
                        }

                        @Override
                        public void onFail(@NonNull Error error, Throwable throwable) {
                            onCommonError(requestCode, error.code, error.msg);
                        }
                    });
        }
    }

    /**
     * Unlike the fetch, this call does not register in the callback cache. The caller's callback
     * receives the response's data string directly, so repeated calls each send their own delete
     * request.
     */
    public void cancelBusinessHouseCertification(@NonNull String certificationId,
                                                 @NonNull final OnResponseCallback<String> callback) {
        EstateApiRepository.getInstance().deleteHouseCancelBusinessCertificateApplication(certificationId)
                .subscribe(new DefaultApiObserver<ResponseHouseCancelBusinessCertificateApplication>() {
                    @Override
                    public void onSuccess(ResponseHouseCancelBusinessCertificateApplication responseHouseCancelBusinessCertificateApplication) {
                        callback.onSuccess(responseHouseCancelBusinessCertificateApplication.data);
                    }

                    @Override
                    public void onFail(@NonNull Error error, Throwable throwable) {
                        // This is the overload that takes the callback itself instead of a request
                        // code.
                        onCommonError(error.code, error.msg, callback);
                    }
                });
    }
}
