/*
 * Stand-in for the old WebRTC video engine's org.webrtc.videoengine.ViERenderer (native, served by
 * no registry): makes the view the remote video is drawn on. Plain stand-in: an empty SurfaceView.
 */
package org.webrtc.videoengine;

import android.content.Context;
import android.view.SurfaceView;

public class ViERenderer {

    public static SurfaceView CreateRenderer(Context context, boolean useOpenGLES2) {
        return new SurfaceView(context);
    }
}
