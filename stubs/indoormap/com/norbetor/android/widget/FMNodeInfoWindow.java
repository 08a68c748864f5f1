/*
 * Stand-in for the indoor-map SDK (2.2.0) that the app carries under the renamed package
 * com.norbetor.android, together with its native kernel; no public registry serves it. A plain
 * renderer stand-in: maps open at once (no map files), layers and markers are kept in memory and
 * drawn flat onto the map view, fitted to the view; no native code is used.
 */
package com.norbetor.android.widget;

import android.view.View;

import com.norbetor.android.map.FMMapView;
import com.norbetor.android.map.geometry.FMMapCoord;
import com.norbetor.android.map.marker.FMImageMarker;

/**
 * A view shown on the map next to a point (for example a label by a marker).
 */
public class FMNodeInfoWindow {

    private final FMMapView mapView;
    private final View view;
    private int groupId;
    private FMMapCoord position;
    private int offsetX;
    private int offsetY;
    private boolean opened;

    public FMNodeInfoWindow(FMMapView mapView, View view) {
        this.mapView = mapView;
        this.view = view;
    }

    public View getView() {
        return view;
    }

    public void setPosition(int groupId, FMMapCoord position) {
        this.groupId = groupId;
        this.position = position;
    }

    public FMMapCoord getPosition() {
        return position;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setOffset(int x, int y) {
        this.offsetX = x;
        this.offsetY = y;
        if (opened) {
            mapView.requestLayout();
        }
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    /** Opens the window at the marker's position. */
    public void openOnTarget(FMImageMarker marker) {
        if (marker != null && position == null) {
            position = marker.getPosition();
            groupId = marker.getGroupId();
        }
        open();
    }

    public void open() {
        if (!opened) {
            opened = true;
            mapView.addInfoWindow(this);
        }
    }

    public boolean isOpened() {
        return opened;
    }

    public void close() {
        if (opened) {
            opened = false;
            mapView.removeInfoWindow(this);
        }
    }
}
