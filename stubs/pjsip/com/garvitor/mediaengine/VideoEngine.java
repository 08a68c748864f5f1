/*
 * Stand-in for the SIP SDK's video engine (com.garvitor.mediaengine, a native library no registry
 * serves). Plain stand-in for a camera and a video stream: it keeps the channel settings, which
 * camera sends and which view receives, and reports the frame size of a started channel to the
 * observer. No picture is captured, sent or drawn.
 */
package com.garvitor.mediaengine;

import android.hardware.Camera;
import android.view.SurfaceView;

public class VideoEngine {
    private int mWidth;
    private int mHeight;
    private int mFps;
    private int mBitrate;
    private int mCaptureRotation;
    private int mCameraIndex = -1;
    private SurfaceView mRemoteView;
    private boolean mSending;
    private boolean mReceiving;
    private VideoStreamObserver mObserver;

    public int SetupVideoChannel(int width, int height, int fps, int bitrate) {
        mWidth = width;
        mHeight = height;
        mFps = fps;
        mBitrate = bitrate;
        return 0;
    }

    public int StartReceiving(SurfaceView remoteView) {
        mRemoteView = remoteView;
        mReceiving = true;
        if (mObserver != null) {
            mObserver.OnVideoFrameSizeChanged(0, mWidth, mHeight);
        }
        return 0;
    }

    public int StopReceiving() {
        mReceiving = false;
        mRemoteView = null;
        return 0;
    }

    public int StartSending(int cameraIndex, int rotation, SurfaceView localView) {
        mCameraIndex = cameraIndex;
        mCaptureRotation = rotation;
        mSending = true;
        return 0;
    }

    public int StopSending() {
        mSending = false;
        return 0;
    }

    public int ChangeCaptureRotation(int rotation) {
        mCaptureRotation = rotation;
        return 0;
    }

    /**
     * The mounting angle of the camera's sensor (0 when the device has no such camera).
     */
    public int GetCameraOrientation(int cameraIndex) {
        if (cameraIndex < 0 || cameraIndex >= Camera.getNumberOfCameras()) {
            return 0;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraIndex, info);
        return info.orientation;
    }

    public void RegisterVideoStreamObserver(VideoStreamObserver observer) {
        mObserver = observer;
    }

    public int SetVideoCodecHwEncoderAcceleration(int enable) {
        return 0;
    }

    public int SetVideoCodecHwDecoderAcceleration(int enable) {
        return 0;
    }

    public boolean isSending() {
        return mSending;
    }

    public boolean isReceiving() {
        return mReceiving;
    }

    public int getCaptureRotation() {
        return mCaptureRotation;
    }
}
