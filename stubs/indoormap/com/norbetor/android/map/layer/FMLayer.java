/*
 * Stand-in for the indoor-map SDK (2.2.0) that the app carries under the renamed package
 * com.norbetor.android, together with its native kernel; no public registry serves it. A plain
 * renderer stand-in: maps open at once (no map files), layers and markers are kept in memory and
 * drawn flat onto the map view, fitted to the view; no native code is used.
 */
package com.norbetor.android.map.layer;

import com.norbetor.android.map.FMMap;
import com.norbetor.android.map.geometry.FMMapCoord;

import java.util.List;

/**
 * A layer of markers on one floor group of a map.
 */
public abstract class FMLayer {

    protected final FMMap map;
    protected final int groupId;

    protected FMLayer(FMMap map, int groupId) {
        this.map = map;
        this.groupId = groupId;
    }

    public int getGroupId() {
        return groupId;
    }

    public abstract void removeAll();

    /** Every coordinate drawn by this layer (to fit the map into its view). */
    public abstract List<FMMapCoord> coords();

    protected void changed() {
        if (map != null) {
            map.updateMap();
        }
    }
}
