/*
 * Stand-in for the indoor-map SDK (2.2.0) that the app carries under the renamed package
 * com.norbetor.android, together with its native kernel; no public registry serves it. A plain
 * renderer stand-in: maps open at once (no map files), layers and markers are kept in memory and
 * drawn flat onto the map view, fitted to the view; no native code is used.
 */
package com.norbetor.android.map.marker;

import android.graphics.Color;

import com.norbetor.android.map.geometry.FMMapCoord;

import java.util.ArrayList;
import java.util.List;

/**
 * A filled polygon.
 */
public class FMPolygonMarker extends FMMarker {

    /**
     * Where the polygon is drawn in height: above the map's models, or at a custom height.
     */
    public enum FMPolygonMarkerOffsetMode {
        FMNODE_FMMODEL_ABOVE,
        FMNODE_CUSTOM_HEIGHT
    }

    private final List<FMMapCoord> points;
    private FMPolygonMarkerOffsetMode offsetMode = FMPolygonMarkerOffsetMode.FMNODE_FMMODEL_ABOVE;
    private int polygonColor = Color.BLUE;
    private float strokeWidth = 1f;
    private float polygonAlpha = 1f;

    public FMPolygonMarker(ArrayList<FMMapCoord> points) {
        this.points = points == null ? new ArrayList<FMMapCoord>() : new ArrayList<>(points);
    }

    public List<FMMapCoord> getPoints() {
        return new ArrayList<>(points);
    }

    public void setFMPolygonMarkerOffsetMode(FMPolygonMarkerOffsetMode mode) {
        this.offsetMode = mode;
    }

    public FMPolygonMarkerOffsetMode getFMPolygonMarkerOffsetMode() {
        return offsetMode;
    }

    public void setPolygonColor(int color) {
        this.polygonColor = color;
    }

    public int getPolygonColor() {
        return polygonColor;
    }

    public void setStrokeWidth(float width) {
        this.strokeWidth = width;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setPolygonAlpha(float alpha) {
        this.polygonAlpha = Math.max(0f, Math.min(1f, alpha));
    }

    public float getPolygonAlpha() {
        return polygonAlpha;
    }

    /**
     * Whether the point lies inside the polygon (ray casting in x/y; points on the border may fall
     * either way).
     */
    public boolean contain(FMMapCoord coord) {
        if (coord == null || points.size() < 3) {
            return false;
        }
        boolean inside = false;
        for (int i = 0, j = points.size() - 1; i < points.size(); j = i++) {
            FMMapCoord a = points.get(i);
            FMMapCoord b = points.get(j);
            if ((a.y > coord.y) != (b.y > coord.y)
                    && coord.x < (b.x - a.x) * (coord.y - a.y) / (b.y - a.y) + a.x) {
                inside = !inside;
            }
        }
        return inside;
    }
}
