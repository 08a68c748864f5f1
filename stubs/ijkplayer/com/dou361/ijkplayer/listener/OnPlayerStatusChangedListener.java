/*
 * Stand-in for the locally modified dou361 ijkplayer library (com.dou361.ijkplayer), which no
 * public registry serves in this form and which needs the native ijk decoders.
 */
package com.dou361.ijkplayer.listener;

/**
 * Told of every status change of the player. Returning null swallows the change (the player shows
 * nothing for it); returning a text shows that text as the status.
 */
public interface OnPlayerStatusChangedListener {

    String interruptPlayerStatusChanged(int ijkPlayerStatus, int playerStatus, String defaultStatus);
}
