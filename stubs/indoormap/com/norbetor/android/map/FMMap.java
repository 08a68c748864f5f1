/*
 * Stand-in for the indoor-map SDK (2.2.0) that the app carries under the renamed package
 * com.norbetor.android, together with its native kernel; no public registry serves it. A plain
 * renderer stand-in: maps open at once (no map files), layers and markers are kept in memory and
 * drawn flat onto the map view, fitted to the view; no native code is used.
 */
package com.norbetor.android.map;

import android.os.Handler;
import android.os.Looper;

import com.norbetor.android.map.event.OnFMMapInitListener;
import com.norbetor.android.map.geometry.FMMapCoord;
import com.norbetor.android.map.layer.FMLayer;

import java.util.ArrayList;
import java.util.List;

/**
 * The map shown by an FMMapView. Opening a map succeeds on the next main-loop turn for any
 * non-empty map id (the stand-in has no map files); an empty id fails with code
 * {@link #ERROR_MAP_ID}. Work for the "GL thread" runs on the main thread.
 */
public class FMMap {

    /** openMapById was given no map id. */
    public static final int ERROR_MAP_ID = 1;
    /** The default (focus) floor group of a map. */
    public static final int DEFAULT_GROUP_ID = 1;

    private final FMMapView mapView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<FMLayer> layers = new ArrayList<>();
    private final FMLayerProxy layerProxy = new FMLayerProxy(this);
    private OnFMMapInitListener initListener;
    private FMViewMode viewMode = FMViewMode.FMVIEW_MODE_3D;
    private String mapId;
    private boolean loaded;
    private boolean destroyed;

    FMMap(FMMapView mapView) {
        this.mapView = mapView;
    }

    public void setOnFMMapInitListener(OnFMMapInitListener listener) {
        this.initListener = listener;
    }

    public void openMapById(final String mapId, boolean autoUpgrade) {
        this.mapId = mapId;
        this.loaded = false;
        this.destroyed = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || initListener == null) {
                    return;
                }
                if (mapId == null || mapId.isEmpty()) {
                    initListener.onMapInitFailure(mapId, ERROR_MAP_ID);
                    return;
                }
                loaded = true;
                initListener.onMapInitSuccess(mapId + "/" + mapId + ".fmap");
            }
        });
    }

    public String getMapId() {
        return mapId;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setFMViewMode(FMViewMode mode) {
        this.viewMode = mode;
    }

    public FMViewMode getFMViewMode() {
        return viewMode;
    }

    public int getFocusGroupId() {
        return DEFAULT_GROUP_ID;
    }

    public FMLayerProxy getFMLayerProxy() {
        return layerProxy;
    }

    public void addLayer(FMLayer layer) {
        if (layer != null && !layers.contains(layer)) {
            layers.add(layer);
        }
        updateMap();
    }

    public void removeLayer(FMLayer layer) {
        layers.remove(layer);
        updateMap();
    }

    public List<FMLayer> getLayers() {
        return new ArrayList<>(layers);
    }

    /** Redraws the map view. */
    public void updateMap() {
        if (mapView != null) {
            mapView.postInvalidate();
            mapView.requestLayout();
        }
    }

    public void batchExecuteInGLThread(Runnable runnable) {
        if (runnable != null) {
            handler.post(runnable);
        }
    }

    public FMMapView getFMMapView() {
        return mapView;
    }

    /** The centre of everything drawn on the map (0,0 when nothing is). */
    public FMMapCoord getMapCenter() {
        double[] b = mapView.contentBounds();
        if (b == null) {
            return new FMMapCoord(0, 0, 0);
        }
        return new FMMapCoord((b[0] + b[2]) / 2, (b[1] + b[3]) / 2, 0);
    }

    public void onDestroy() {
        destroyed = true;
        loaded = false;
        handler.removeCallbacksAndMessages(null);
        for (FMLayer layer : layers) {
            layer.removeAll();
        }
        layers.clear();
    }

    public boolean isDestroyed() {
        return destroyed;
    }
}
