/*
 * Stand-in for the indoor-map SDK (2.2.0) that the app carries under the renamed package
 * com.norbetor.android, together with its native kernel; no public registry serves it. A plain
 * renderer stand-in: maps open at once (no map files), layers and markers are kept in memory and
 * drawn flat onto the map view, fitted to the view; no native code is used.
 */
package com.norbetor.android.analysis.navi;

/**
 * Options of a navigation: whether map gestures are off while navigating, and the zoom level to
 * start at (0 or less: no zoom animation).
 */
public class FMNaviOption {

    private boolean disableGesture;
    private double zoomLevel;

    public boolean isDisableGesture() {
        return disableGesture;
    }

    public void setDisableGesture(boolean disableGesture) {
        this.disableGesture = disableGesture;
    }

    public double getZoomLevel() {
        return zoomLevel;
    }

    public void setZoomLevel(double zoomLevel) {
        this.zoomLevel = zoomLevel;
    }
}
