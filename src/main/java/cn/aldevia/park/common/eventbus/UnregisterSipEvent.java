/*
 * No payload; receiving this type is the complete instruction.
 */
package cn.aldevia.park.common.eventbus;

/**
 * 解绑sip
 */
public class UnregisterSipEvent {

    public UnregisterSipEvent() {
    }
}
