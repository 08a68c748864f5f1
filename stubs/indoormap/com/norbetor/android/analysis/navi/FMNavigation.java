/*
 * Stand-in for the indoor-map SDK (2.2.0) that the app carries under the renamed package
 * com.norbetor.android, together with its native kernel; no public registry serves it. A plain
 * renderer stand-in: maps open at once (no map files), layers and markers are kept in memory and
 * drawn flat onto the map view, fitted to the view; no native code is used.
 */
package com.norbetor.android.analysis.navi;

import com.norbetor.android.map.FMMap;
import com.norbetor.android.map.event.OnFMAnimationEvent;
import com.norbetor.android.map.geometry.FMGeoCoord;
import com.norbetor.android.map.geometry.FMMapCoord;
import com.norbetor.android.map.marker.FMImageMarker;

import java.util.ArrayList;

/**
 * Base of the navigations: the planned route (mNaviAnalyser), its line, its start marker and
 * options, and the listener told of progress. Distances are in map metres.
 */
public abstract class FMNavigation {

    protected final FMMap mMap;
    protected FMNaviAnalyser mNaviAnalyser = new FMNaviAnalyser();
    protected OnFMNavigationListener mOnNavigationListener;
    /** Whether the line must be updated as the walker moves along it. */
    protected boolean mNaviAcrossChange;
    protected FMNaviLineMarker mLineMarker;
    protected FMNaviOption mNaviOption = new FMNaviOption();
    protected FMImageMarker mStartMarker;
    private boolean started;
    private boolean paused;

    public FMNavigation(FMMap map) {
        this.mMap = map;
    }

    public void setOnNavigationListener(OnFMNavigationListener listener) {
        this.mOnNavigationListener = listener;
    }

    public FMNaviOption getNaviOption() {
        return mNaviOption;
    }

    public FMNaviAnalyser getNaviAnalyser() {
        return mNaviAnalyser;
    }

    public void setStartMarker(FMImageMarker startMarker) {
        this.mStartMarker = startMarker;
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * The walker's place on the route: the current position, and the straight distance from it to
     * the end of the route (the last point of the last result). Null without a route or position.
     */
    protected FMNavigationInfo createNavigationInfo(FMGeoCoord last, FMGeoCoord current, float angle) {
        ArrayList<FMNaviResult> results = mNaviAnalyser.getNaviResults();
        if (current == null || current.getCoord() == null || results.isEmpty()) {
            return null;
        }
        ArrayList<FMMapCoord> endPoints = results.get(results.size() - 1).getPointList();
        if (endPoints.isEmpty()) {
            return null;
        }
        FMMapCoord end = endPoints.get(endPoints.size() - 1);
        return new FMNavigationInfo(current.getGroupId(), current.getCoord(), current.getCoord().distance(end), angle);
    }

    /** Turns the map towards the walker; the stand-in redraws. */
    protected void controlMapView(FMMapCoord position, float angle) {
        mMap.updateMap();
    }

    /** Zooms and moves the map; the stand-in has no animation and ends at once. */
    protected void animateZoomAndMove(double zoomLevel, FMMapCoord target, FMMapCoord from, OnFMAnimationEvent event) {
        if (event != null) {
            event.onAnimationStart();
        }
        mMap.updateMap();
        if (event != null) {
            event.onAnimationEnd();
        }
    }

    public void start() {
        started = true;
        paused = false;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void stop() {
        started = false;
    }

    public void clear() {
        started = false;
        paused = false;
        mNaviAnalyser.setNaviResults(null);
        mLineMarker = null;
    }
}
