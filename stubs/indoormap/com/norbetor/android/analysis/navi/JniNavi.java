/*
 * Stand-in for the indoor-map SDK (2.2.0) that the app carries under the renamed package
 * com.norbetor.android, together with its native kernel; no public registry serves it. A plain
 * renderer stand-in: maps open at once (no map files), layers and markers are kept in memory and
 * drawn flat onto the map view, fitted to the view; no native code is used.
 */
package com.norbetor.android.analysis.navi;

import com.norbetor.android.map.geometry.FMMapCoord;

/**
 * Calls into the native navigation kernel. The stand-in has no kernel and no line handles, so
 * line updates change nothing.
 */
public class JniNavi {

    private JniNavi() {
    }

    public static void updateNaviLineByLocation(long[] handles, int groupId, FMMapCoord coord, int acrossIndex,
                                                boolean ascending, boolean crossing) {
        // no native line to update
    }
}
