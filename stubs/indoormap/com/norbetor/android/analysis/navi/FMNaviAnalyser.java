/*
 * Stand-in for the indoor-map SDK (2.2.0) that the app carries under the renamed package
 * com.norbetor.android, together with its native kernel; no public registry serves it. A plain
 * renderer stand-in: maps open at once (no map files), layers and markers are kept in memory and
 * drawn flat onto the map view, fitted to the view; no native code is used.
 */
package com.norbetor.android.analysis.navi;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the planned route, one result per floor group in walking order.
 */
public class FMNaviAnalyser {

    private final ArrayList<FMNaviResult> results = new ArrayList<>();

    public ArrayList<FMNaviResult> getNaviResults() {
        return results;
    }

    public void setNaviResults(List<FMNaviResult> list) {
        results.clear();
        if (list != null) {
            results.addAll(list);
        }
    }
}
