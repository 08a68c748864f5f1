/*
 * Stand-in for nekocode RxLifecycle 2.x (cn.nekocode.rxlifecycle.LifecycleEvent), which no reachable
 * registry serves: the lifecycle events of an activity a stream can be tied to.
 */
package cn.nekocode.rxlifecycle;

public enum LifecycleEvent {
    CREATE,
    START,
    RESUME,
    PAUSE,
    STOP,
    DESTROY
}
