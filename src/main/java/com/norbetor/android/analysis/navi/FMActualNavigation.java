/*
 * Drives navigation from position fixes supplied from outside. start turns navigation on either at
 * once or after a zoom-and-move animation, and locate ignores fixes until the navigating flag is
 * set; pause, stop and clear reset that flag. Each accepted fix produces navigation info that
 * either ends navigation once the remaining distance falls under a threshold, or reports progress,
 * redraws the guide line and steers the camera.
 */
package com.norbetor.android.analysis.navi;

import com.norbetor.android.map.FMMap;
import com.norbetor.android.map.event.OnFMAnimationEvent;
import com.norbetor.android.map.geometry.FMGeoCoord;
import com.norbetor.android.utils.FMLog;

import java.util.ArrayList;

/**
 * 实景导航类
 */
public class FMActualNavigation extends FMNavigation {

    /**
     * Volatile so that the write from the animation-end callback in start is seen by locate on
     * whatever thread calls it.
     */
    private volatile boolean navigating;
    /**
     * Remaining distance below which a fix counts as arrival, in the units of getSurplusDistance;
     * the default is 3.0.
     */
    private double completeDistanceToEnd = 3.0;
    /**
     * The previous accepted fix. It feeds createNavigationInfo and group-change detection, and is
     * updated at the end of each locate that passes the route and group checks, even when no
     * navigation info results.
     */
    private FMGeoCoord lastPosition;

    public FMActualNavigation(FMMap map) {
        super(map);
    }

    /**
     * 将定位结果传入蜂鸟sdk
     *
     * @param position 定位点坐标
     * @param angle    角度
     */
    public void locate(FMGeoCoord position, float angle) {
        if (!navigating) return;
        ArrayList<FMNaviResult> results = mNaviAnalyser.getNaviResults();
        if (results.size() == 0) {
            FMLog.le("FMActualNavigation locate Error", "Route Planning is not implemented or success");
            return;
        }
        boolean isContain = false;
        // A fix on a group that no planned result covers is dropped without touching lastPosition.
        for (int i = 0; i < results.size(); i++) {
            if (results.get(i).getGroupId() == position.getGroupId()) {
                isContain = true;
                break;
            }
        }
        if (!isContain) return;
        FMNavigationInfo navigationInfo = createNavigationInfo(lastPosition, position, angle);
        if (navigationInfo != null) {
            // With the default of 3.0, a remaining distance of 2.5 stops navigation and fires
            // onComplete, while exactly 3.0 still reports onWalking.
            if (navigationInfo.getSurplusDistance() < completeDistanceToEnd) {
                this.stop();
                if (mOnNavigationListener != null) {
                    mOnNavigationListener.onComplete();
                    return;
                }
            } else {
                if (mOnNavigationListener != null) {
                    mOnNavigationListener.onWalking(navigationInfo);
                }
                if (mNaviAcrossChange) {
                    // 更新引导线
                    mMap.batchExecuteInGLThread(new Runnable() {
                        @Override
                        public void run() {
                            mLineMarker.updateNaviLineByLocation(position);
                        }
                    });
                }
            }

            // The comparison is with the previous accepted fix, so the first fix after start never
            // reports a group change.
            if (lastPosition != null
                    && lastPosition.getGroupId() != position.getGroupId()) {
                if (mOnNavigationListener != null) {
                    mOnNavigationListener.onCrossGroupId(lastPosition.getGroupId(),
                            position.getGroupId());
                }
            }

            // 控制地图视角
            controlMapView(navigationInfo.getPosition(), -angle);
        }
        lastPosition = position;
    }

    public void setCompleteDistanceToEnd(double completeDistanceToEnd) {
        this.completeDistanceToEnd = completeDistanceToEnd;
    }

    /**
     * 开始实景导航
     */
    @Override
    public void start() {
        super.start();
        if (mNaviOption.isDisableGesture()) {
            mMap.getFMMapView().getFMMapGestureEnableController().setEnableMapGesture(false);
        }
        // With a positive zoom level, navigating is set only when the animation ends, so fixes
        // that arrive during the animation are ignored.
        if (mNaviOption.getZoomLevel() > 0) {
            animateZoomAndMove(mNaviOption.getZoomLevel(), mStartMarker.getPosition(), mMap.getMapCenter(), new OnFMAnimationEvent() {
                @Override
                public void onAnimationStart() {

                }

                @Override
                public void onAnimationEnd() {
                    navigating = true;
                }
            });
        } else {
            this.navigating = true;
        }
    }

    /**
     * 暂停实景导航
     */
    @Override
    public void pause() {
        this.navigating = false;
        super.pause();
    }

    /**
     * 继续实景导航
     */
    @Override
    public void resume() {
        this.navigating = true;
        super.resume();
    }

    /**
     * 停止实景导航
     */
    @Override
    public void stop() {
        this.navigating = false;
        // Gestures are re-enabled only under the same option that made start disable them.
        if (mNaviOption.isDisableGesture()) {
            mMap.getFMMapView().getFMMapGestureEnableController().setEnableMapGesture(true);
        }
    }

    @Override
    public void clear() {
        // Gesture animation is stopped and navigation turned off before the base clear, and then
        // the map is redrawn.
        mMap.getFMMapView().stopGestureAnimation();
        this.navigating = false;
        super.clear();
        mMap.updateMap();
    }
}
