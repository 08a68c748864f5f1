/*
 * register checks the subscriber's own class chain for @Subscribe methods before it hands the
 * object to the default EventBus. Both register and unregister ask isRegistered first, so calls
 * repeated from lifecycle methods have no further effect. A null subscriber is ignored by both.
 */
package app.support;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

/**
 * EventBus 注册帮助类. Only objects that declare @Subscribe methods are registered with the default
 * EventBus (it refuses an object without any); unregister is safe for objects never registered.
 */
public final class EventBusHelper {

    private EventBusHelper() {
    }

    public static void register(Object subscriber) {
        if (subscriber == null || !hasSubscriberMethods(subscriber.getClass())) {
            return;
        }
        // EventBus throws when the same object is registered twice, so a second register call is
        // skipped.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        if (subscriber != null && EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    static boolean hasSubscriberMethods(Class<?> type) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            String name = c.getName();
            // The walk stops at the first platform class. Superclasses from java, javax, android
            // or androidx are not scanned, so only the app's own classes are searched for
            // annotated methods.
            if (name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.")
                    || name.startsWith("androidx.")) {
                break;
            }
            for (Method method : c.getDeclaredMethods()) {
                if (method.isAnnotationPresent(Subscribe.class)) {
                    return true;
                }
            }
        }
        return false;
    }
}
