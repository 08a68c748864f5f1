// Part of the SIP peer stand-in (see SipPeer): waiting on a monitor with a timeout; not the vendor's code.
package standin.sippeer;

/**
 * Waits on an object's monitor until a condition holds or the time is up. The time is counted in
 * short Object.wait steps rather than read from System.nanoTime, because a host that fakes the
 * clock for the code it runs (Robolectric does) would otherwise stop the timeout from running out.
 */
final class Waiter {

    interface Condition {
        /** Called with the monitor held. */
        boolean met();
    }

    private static final long STEP_MS = 20;

    static boolean await(Object monitor, long timeoutMs, Condition condition) throws InterruptedException {
        long left = timeoutMs;
        synchronized (monitor) {
            while (!condition.met()) {
                if (left <= 0) {
                    return false;
                }
                long step = Math.min(STEP_MS, left);
                monitor.wait(step);
                left -= step;
            }
            return true;
        }
    }

    private Waiter() {
    }
}
