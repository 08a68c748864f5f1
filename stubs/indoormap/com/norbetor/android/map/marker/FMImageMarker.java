/*
 * Stand-in for the indoor-map SDK (2.2.0) that the app carries under the renamed package
 * com.norbetor.android, together with its native kernel; no public registry serves it. A plain
 * renderer stand-in: maps open at once (no map files), layers and markers are kept in memory and
 * drawn flat onto the map view, fitted to the view; no native code is used.
 */
package com.norbetor.android.map.marker;

import android.graphics.Bitmap;

import com.norbetor.android.map.geometry.FMMapCoord;

/**
 * An icon at a point.
 */
public class FMImageMarker extends FMMarker {

    /**
     * Where the icon is drawn in height: above the map's models, or at a custom height.
     */
    public enum FMImageMarkerOffsetMode {
        FMNODE_FMMODEL_ABOVE,
        FMNODE_CUSTOM_HEIGHT
    }

    private FMMapCoord position;
    private Bitmap bitmap;
    private int markerWidth;
    private int markerHeight;
    private FMImageMarkerOffsetMode offsetMode = FMImageMarkerOffsetMode.FMNODE_FMMODEL_ABOVE;
    private float customOffsetHeight;

    public FMImageMarker(FMMapCoord position, Bitmap bitmap) {
        this.position = position;
        this.bitmap = bitmap;
        this.markerWidth = bitmap != null ? bitmap.getWidth() : 32;
        this.markerHeight = bitmap != null ? bitmap.getHeight() : 32;
    }

    public FMMapCoord getPosition() {
        return position;
    }

    public void setPosition(FMMapCoord position) {
        this.position = position;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setMarkerWidth(int width) {
        this.markerWidth = width;
    }

    public int getMarkerWidth() {
        return markerWidth;
    }

    public void setMarkerHeight(int height) {
        this.markerHeight = height;
    }

    public int getMarkerHeight() {
        return markerHeight;
    }

    public void setFMImageMarkerOffsetMode(FMImageMarkerOffsetMode mode) {
        this.offsetMode = mode;
    }

    public FMImageMarkerOffsetMode getFMImageMarkerOffsetMode() {
        return offsetMode;
    }

    public void setCustomOffsetHeight(float height) {
        this.customOffsetHeight = height;
    }

    public float getCustomOffsetHeight() {
        return customOffsetHeight;
    }
}
