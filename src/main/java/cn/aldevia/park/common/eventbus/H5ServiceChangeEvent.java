/*
 * Field-less event; its arrival alone is the signal to subscribers.
 */
package cn.aldevia.park.common.eventbus;

/**
 * 我的服务/最近访问服务已变更
 */
public class H5ServiceChangeEvent {

    public H5ServiceChangeEvent() {
    }
}
