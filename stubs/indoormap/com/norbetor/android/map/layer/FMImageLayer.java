/*
 * Stand-in for the indoor-map SDK (2.2.0) that the app carries under the renamed package
 * com.norbetor.android, together with its native kernel; no public registry serves it. A plain
 * renderer stand-in: maps open at once (no map files), layers and markers are kept in memory and
 * drawn flat onto the map view, fitted to the view; no native code is used.
 */
package com.norbetor.android.map.layer;

import com.norbetor.android.map.FMMap;
import com.norbetor.android.map.geometry.FMMapCoord;
import com.norbetor.android.map.marker.FMImageMarker;

import java.util.ArrayList;
import java.util.List;

/**
 * A layer of image markers (icons at points).
 */
public class FMImageLayer extends FMLayer {

    private final List<FMImageMarker> markers = new ArrayList<>();

    public FMImageLayer(FMMap map, int groupId) {
        super(map, groupId);
    }

    public void addMarker(FMImageMarker marker) {
        if (marker != null && !markers.contains(marker)) {
            markers.add(marker);
            changed();
        }
    }

    public void addMarker(List<FMImageMarker> list) {
        if (list != null) {
            for (FMImageMarker m : list) {
                if (m != null && !markers.contains(m)) {
                    markers.add(m);
                }
            }
            changed();
        }
    }

    public void removeMarker(FMImageMarker marker) {
        if (markers.remove(marker)) {
            changed();
        }
    }

    @Override
    public void removeAll() {
        markers.clear();
        changed();
    }

    public List<FMImageMarker> getAll() {
        return new ArrayList<>(markers);
    }

    @Override
    public List<FMMapCoord> coords() {
        List<FMMapCoord> out = new ArrayList<>();
        for (FMImageMarker m : markers) {
            if (m.getPosition() != null) {
                out.add(m.getPosition());
            }
        }
        return out;
    }
}
