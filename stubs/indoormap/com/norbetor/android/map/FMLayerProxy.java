/*
 * Stand-in for the indoor-map SDK (2.2.0) that the app carries under the renamed package
 * com.norbetor.android, together with its native kernel; no public registry serves it. A plain
 * renderer stand-in: maps open at once (no map files), layers and markers are kept in memory and
 * drawn flat onto the map view, fitted to the view; no native code is used.
 */
package com.norbetor.android.map;

import com.norbetor.android.map.layer.FMImageLayer;
import com.norbetor.android.map.layer.FMPolygonLayer;

/**
 * Makes the layers of a map.
 */
public class FMLayerProxy {

    private final FMMap map;

    FMLayerProxy(FMMap map) {
        this.map = map;
    }

    public FMPolygonLayer createFMPolygonLayer(int groupId) {
        return new FMPolygonLayer(map, groupId);
    }

    public FMImageLayer createFMImageLayer(int groupId) {
        return new FMImageLayer(map, groupId);
    }
}
