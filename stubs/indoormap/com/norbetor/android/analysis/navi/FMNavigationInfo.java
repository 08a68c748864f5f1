/*
 * Stand-in for the indoor-map SDK (2.2.0) that the app carries under the renamed package
 * com.norbetor.android, together with its native kernel; no public registry serves it. A plain
 * renderer stand-in: maps open at once (no map files), layers and markers are kept in memory and
 * drawn flat onto the map view, fitted to the view; no native code is used.
 */
package com.norbetor.android.analysis.navi;

import com.norbetor.android.map.geometry.FMMapCoord;

/**
 * Where the walker is on the route and how far it still is to the end.
 */
public class FMNavigationInfo {

    private final int groupId;
    private final FMMapCoord position;
    private final double surplusDistance;
    private final float angle;

    public FMNavigationInfo(int groupId, FMMapCoord position, double surplusDistance, float angle) {
        this.groupId = groupId;
        this.position = position;
        this.surplusDistance = surplusDistance;
        this.angle = angle;
    }

    public int getGroupId() {
        return groupId;
    }

    public FMMapCoord getPosition() {
        return position;
    }

    public double getSurplusDistance() {
        return surplusDistance;
    }

    public float getAngle() {
        return angle;
    }
}
