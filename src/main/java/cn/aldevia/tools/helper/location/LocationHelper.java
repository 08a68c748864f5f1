/*
 * Gets the device's location from the platform LocationManager and passes it to registered
 * ILocationUtil callbacks. It also handles the runtime location permission flow, reverse geocoding
 * and point-in-polygon checks. initPermission either fetches at once or asks for permission, and
 * the answer then arrives through onRequestPermissionsResult. getLocation registers the callback
 * and picks the network provider before GPS. It hands a cached last fix straight to that one
 * callback; otherwise it requests updates, which locationListener sends through returnCallbacks to
 * every registered callback until detachView removes the listener. Addresses come either
 * synchronously from the platform Geocoder or asynchronously from the AMap GeocodeSearch service.
 */
package cn.aldevia.tools.helper.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import cn.aldevia.base.interfaces.OnResponseCallback;
import cn.aldevia.base.interfaces.OnResultCallback;
import cn.aldevia.base.utils.LogUtil;
import cn.aldevia.base.utils.ToastUtil;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArraySet;

public class LocationHelper {
    /**
     * One code serves both the permission request and the location-settings screen, and
     * handleChooseOnResult and onRequestPermissionsResult both match on it.
     */
    public static final int REQUEST_CODE = 1001;
    /**
     * This is assigned on each getLocation call, and detachView reads it to remove the listener.
     */
    private LocationManager locationManager;
    private String locationProvider;

    private static volatile LocationHelper instance;

    /**
     * Double-checked locking: the volatile field makes the fully built instance visible to other
     * threads, and the lock ensures only one is created.
     */
    public static LocationHelper getInstance() {
        if (instance == null) {
            synchronized (LocationHelper.class) {
                if (instance == null) {
                    instance = new LocationHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Only onLocationChanged passes data on; the provider and status callbacks just log.
     */
    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            //如果位置发生变化,通知回调
            LogUtil.e("onLocationChanged()");

            returnCallbacks(location);
        }

        @Override
        public void onProviderDisabled(String provider) {
            LogUtil.e("onProviderDisabled()");
        }

        @Override
        public void onProviderEnabled(String provider) {
            LogUtil.e("onProviderEnabled()");
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            LogUtil.e("onStatusChanged()");
        }
    };

    private LocationHelper() {
    }

    /**
     * Ray casting: counts how many edges cross the horizontal line through the point to its right;
     * an odd count means inside. For the square (0,0),(2,0),(2,2),(0,2) and point (1,1), both
     * horizontal edges are skipped, edge x=2 gives 2>1 and counts, and edge x=0 does not, so
     * nCross=1 and the result is true. An empty array returns false, and a point on an edge may
     * land either side.
     */
    public static boolean isPolygonContainsPoint(PointF[] polygonPoints, PointF pointXY) {
        int nCross = 0;
        for (int i = 0; i < polygonPoints.length; i++) {
            PointF p1 = polygonPoints[i];
            PointF p2 = polygonPoints[(i + 1) % polygonPoints.length];  // 点p1和p2是多边形的一个边，pointXY是需要判断的点。
            // 求解 y=pointXY.y(l) 与 p1 p2 的交点
            if (p1.y == p2.y) {  // pl P2 与 l 平行
                continue;
            }
            // The edge's y range is treated as half-open, lower end in and upper end out, so a
            // vertex shared by two edges is counted once.
            if (pointXY.y < Math.min(p1.y, p2.y)) {//交点在p1p2延长线上
                continue;
            }
            if (pointXY.y >= Math.max(p1.y, p2.y)) {//交点在p1p2延长线上
                continue;
            }
            // 求交点的 X 坐标
            float x = (pointXY.y - p1.y) * (p2.x - p1.x) / (p2.y - p1.y) + p1.x; // 求交点
            if (x > pointXY.x) //只统计单边交点
                nCross++;
        }
        // 当有奇数个交点的时候，返回真，否则返回假；
        return (nCross % 2 == 1);
    }

    /**
     * Returns true when the point lies exactly on some edge, using exact float equality. For edge
     * (0,0)-(2,2) and point (1,1), the crossing x is (1-0)*(2-0)/(2-0)+0 = 1, which equals 1, so
     * the result is true.
     */
    public static boolean isPointInPolygonBoundary(PointF polygonPoints[], PointF pointXY) {
        for (int i = 0; i < polygonPoints.length; i++) {

            PointF s = polygonPoints[i];
            PointF p = polygonPoints[(i + 1) % polygonPoints.length];
            if (pointXY.y < Math.min(s.y, p.y)) {
                continue;
            }
            if (pointXY.y > Math.max(s.y, p.y)) {
                continue;
            }
            // A horizontal edge has no single crossing x, so the point is on it only if its y
            // matches and its x falls between the two ends.
            if (s.y == p.y) {
                float minX = Math.min(s.x, p.x);
                float maxX = Math.max(s.x, p.x);
                if (pointXY.y == s.y && pointXY.x >= minX && pointXY.x <= maxX) {
                    return true;
                } else {
                    continue;
                }
            } else {
                float x = (pointXY.y - s.y) * (p.x - s.x) / (p.y - s.y) + s.x; // 求交点
                if (x == pointXY.x) {
                    return true;
                } else {
                    continue;
                }
            }
        }

        return false;
    }

    /**
     * For REQUEST_CODE it reports true and returns true without looking at resultCode or data.
     * Other codes, or a null callback, return false.
     */
    public boolean handleChooseOnResult(int requestCode, int resultCode, Intent data, OnResultCallback<Boolean> callback) {
        if (callback == null) {
            return false;
        }
        switch (requestCode) {
            case REQUEST_CODE:
                callback.onResult(true);
                return true;
        }

        return false;
    }

    /**
     * Returns true when both permissions are already held, or the SDK is below M, and the location
     * fetch has started. It returns false after issuing the request, whose outcome arrives through
     * onRequestPermissionsResult.
     */
    public boolean initPermission(Activity activity, ILocationUtil callback) {
        boolean granted = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                granted = true;
                getLocation(activity, null, callback);
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{
                        //网络定位权限
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        //GPS定位权限
                        Manifest.permission.ACCESS_FINE_LOCATION},
                        REQUEST_CODE);
            }
        } else {
            granted = true;
            getLocation(activity, null, callback);
        }
        return granted;
    }

    public boolean initPermission(Fragment fragment, ILocationUtil callback) {
        boolean granted = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // fragment.getActivity() is used as the Context, so the fragment must be attached when
            // this is called.
            if (ContextCompat.checkSelfPermission(fragment.getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(fragment.getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                granted = true;
                getLocation(fragment.getActivity(), fragment, callback);
            } else {
                // Requesting through the fragment sends the result to the fragment's own
                // onRequestPermissionsResult.
                fragment.requestPermissions(new String[]{
                                //网络定位权限
                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                //GPS定位权限
                                Manifest.permission.ACCESS_FINE_LOCATION},
                        REQUEST_CODE);
            }
        } else {
            granted = true;
            getLocation(fragment.getActivity(), fragment, callback);
        }
        return granted;
    }

    /**
     * 权限请求回调
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults,
                                           OnResultCallback<Boolean> callback) {
        if (callback == null) {
            return;
        }
        boolean granted = false;
        if (requestCode == REQUEST_CODE) {
            // Success needs exactly two results, both granted. The toast shows only when both are
            // denied, so one denied gives false with no toast. An empty array, as when the prompt
            // is cancelled, also gives false.
            if (grantResults.length == 2) {
                granted = granted || (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED);
                if (grantResults[0] == PackageManager.PERMISSION_DENIED
                        && grantResults[1] == PackageManager.PERMISSION_DENIED) {
                    ToastUtil.getInstance().shortToast("定位权限被禁，请开启！");
                }
            }
        }
        if (granted) {
            callback.onResult(true);
        } else {
            callback.onResult(false);
        }
    }

    /**
     * The callback is added before any checks, so it stays registered even when this call returns
     * early. Being a set, it is stored once even if added again.
     */
    public void getLocation(Context context, @Nullable Fragment fragment, ILocationUtil callback) {
        callbackList.add(callback);
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        //位置提供器
        List<String> providers = locationManager.getProviders(true);
        if (providers != null) {//基站或GPS定位
            if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
                locationProvider = LocationManager.NETWORK_PROVIDER;//获取基站信息和验证权限
            } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
                locationProvider = LocationManager.GPS_PROVIDER;//获取Gps信息和验证权限
            } else {
                // With neither provider enabled, the settings screen opens through the fragment if
                // given, otherwise through the context if it is an Activity, and no fix is
                // requested.
                ToastUtil.getInstance().shortToast("无法定位，请打开定位服务");
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                if (fragment != null) {
                    fragment.startActivityForResult(intent, REQUEST_CODE);
                } else if (context instanceof Activity) {
                    ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
                }
                return;
            }
            // Without both permissions, nothing further happens and no callback is called.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                //获取上一次的位置
                Location lastLocation = locationManager.getLastKnownLocation(locationProvider);
                // A cached fix goes only to this call's callback, not to the others in
                // callbackList.
                if (lastLocation != null) {//上一次存在位置情况，则获取位置
                    if (callback != null) {
                        LogUtil.e("lat==" + lastLocation.getLatitude() + "---lon==" + lastLocation.getLongitude());
                        callback.onLocationChanged(lastLocation.getLatitude(), lastLocation.getLongitude());
                    }
                } else {//上一次不存在位置，则获取新位置
                    // Asks for updates at most every 1000 ms and 1 m of movement. They reach every
                    // registered callback through locationListener until detachView.
                    locationManager.requestLocationUpdates(locationProvider, 1000, 1, locationListener);
                }
            }
        }
    }

    /**
     * Runs the platform Geocoder on the calling thread, asks for one match with Chinese output,
     * and returns that match. It returns null when there is no match or an IOException occurs.
     */
    public Address convertAddress(Context context, double latitude, double longitude) {
        Address address = null;
        Geocoder mGeocoder = new Geocoder(context, Locale.SIMPLIFIED_CHINESE);
        try {
            List<Address> mAddresses = mGeocoder.getFromLocation(latitude, longitude, 1);
            if (mAddresses != null && !mAddresses.isEmpty()) {
                address = mAddresses.get(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return address;
    }


    /**
     * Sends an asynchronous AMap reverse-geocode request. Only the city name of the result goes to
     * onSuccess; any other result code goes to onFailed with that code.
     */
    public void getAddress(Context context, double latitude, double longitude, @NonNull OnResponseCallback<String> callback) {
        GeocodeSearch geocodeSearch = new GeocodeSearch(context);
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                if (i == 1000) {//逆地理编码查询成功
                    callback.onSuccess(regeocodeResult.getRegeocodeAddress().getCity());
                }else {
                    callback.onFailed(i,"坐标解析失败：" + i);
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

            }
        });
        // 200 is the search radius, and GeocodeSearch.GPS marks the input as GPS coordinates.
        RegeocodeQuery regeocodeQuery = new RegeocodeQuery(new LatLonPoint(latitude, longitude), 200, GeocodeSearch.GPS);
        geocodeSearch.getFromLocationAsyn(regeocodeQuery);
    }

    /**
     * Stops location updates but leaves callbacks registered; use unregisterLocationChanged to
     * remove one.
     */
    public void detachView() {
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
    }

    public interface ILocationUtil {
        void onLocationChanged(double lat, double lon);
    }

    /**
     * The copy-on-write set lets returnCallbacks iterate while callbacks are added or removed, and
     * it keeps each callback only once.
     */
    private CopyOnWriteArraySet<ILocationUtil> callbackList = new CopyOnWriteArraySet<>();

    public void unregisterLocationChanged(ILocationUtil callback) {
        callbackList.remove(callback);
    }

    /**
     * Sends each update's latitude and longitude to every callback currently registered.
     */
    private void returnCallbacks(Location location) {
        for (ILocationUtil callback : callbackList) {
            callback.onLocationChanged(location.getLatitude(), location.getLongitude());
        }
    }

}
