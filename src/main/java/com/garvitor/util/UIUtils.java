/*
 * Stands in for the SIP SDK's UIUtils (its source is not in the tree): call sounds, vibration and
 * the choice of camera for a video call.
 */
package com.garvitor.util;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.util.Log;

public class UIUtils {
    private static final String TAG = "UIUtils";
    /** Vibrate 1 s, pause 1 s. */
    private static final long[] VIBRATE_PATTERN = {0, 1000, 1000};

    /**
     * The waiting tone of an outgoing call (the system notification sound, looped), already
     * playing. Null when the device has no such sound.
     */
    public static MediaPlayer phoneWaitSound(Context context) {
        MediaPlayer player = create(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        if (player != null) {
            try {
                player.start();
            } catch (IllegalStateException e) {
                Log.e(TAG, "phoneWaitSound: " + e);
            }
        }
        return player;
    }

    /**
     * The ring of an incoming call (the system ringtone, looped), prepared but not started. Null
     * when the device has no ringtone.
     */
    public static MediaPlayer phoneSound(Context context) {
        return create(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
    }

    /**
     * Starts vibrating (over and over when repeat is true, once otherwise) and returns the vibrator,
     * whose cancel() stops it. Null when the device cannot vibrate.
     */
    public static Vibrator Vibrate(Context context, boolean repeat) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null || !vibrator.hasVibrator()) {
            return null;
        }
        vibrator.vibrate(VIBRATE_PATTERN, repeat ? 1 : -1);
        return vibrator;
    }

    public static int getNumberOfCameras() {
        return Camera.getNumberOfCameras();
    }

    /**
     * True when a front camera exists (a video call shows the caller the user's face), false when
     * only the back camera can be used.
     */
    public static boolean checkCameraAndChoiceBetter() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return true;
            }
        }
        return false;
    }

    private static MediaPlayer create(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        try {
            MediaPlayer player = MediaPlayer.create(context, uri);
            if (player != null) {
                player.setLooping(true);
            }
            return player;
        } catch (Exception e) {
            Log.e(TAG, "no sound at " + uri + ": " + e);
            return null;
        }
    }
}
