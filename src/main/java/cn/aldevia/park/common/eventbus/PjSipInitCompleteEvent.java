/*
 * Field-less event whose type alone tells subscribers the signal occurred.
 */
package cn.aldevia.park.common.eventbus;

/**
 * sip初始化完成（粘性事件）
 */
public class PjSipInitCompleteEvent {

    public PjSipInitCompleteEvent() {
    }
}
