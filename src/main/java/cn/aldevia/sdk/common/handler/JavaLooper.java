/*
 * One daemon thread takes entries from a priority queue ordered by due time and hands each one to
 * its target handler. enqueue, has, remove and quitXLooper hold this object's monitor. The loop
 * waits on the same monitor, and notifyAll wakes it to re-examine the head. After quitXLooper, the
 * queue is empty, enqueue refuses new entries, the loop returns, and start will not run the thread
 * again.
 */
package cn.aldevia.sdk.common.handler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.PriorityQueue;

import org.jetbrains.annotations.NotNull;

/**
 * 纯 Java 的消息循环：一个线程按到期时间依次分发消息
 */
public class JavaLooper implements XLooperable {

    /**
     * Orders entries by due time; seq breaks ties so that entries due at the same moment run in
     * enqueue order.
     */
    private static final class Entry implements Comparable<Entry> {
        final long when;
        final long seq;
        final JavaHandler target;
        final XMessageable msg;

        Entry(long when, long seq, JavaHandler target, XMessageable msg) {
            this.when = when;
            this.seq = seq;
            this.target = target;
            this.msg = msg;
        }

        @Override
        public int compareTo(@NotNull Entry o) {
            if (when != o.when) {
                return when < o.when ? -1 : 1;
            }
            // Example: two entries both due at 1500 with seq 3 and 4; seq 3 sorts first and is
            // dispatched first.
            return seq < o.seq ? -1 : (seq == o.seq ? 0 : 1);
        }
    }

    private final PriorityQueue<Entry> mQueue = new PriorityQueue<>();
    private final Thread mThread;
    /**
     * Only changed under the monitor in enqueue, so every entry gets a distinct sequence number.
     */
    private long mSeq;
    private boolean mQuit;

    public JavaLooper(@NotNull String name) {
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                loop();
            }
        }, name);
        // A daemon thread does not keep the JVM alive when only loopers are left running.
        mThread.setDaemon(true);
    }

    public synchronized void start() {
        // Thread.start may only be called once, and the NEW-state check turns repeated start calls
        // into no-ops.
        if (!mThread.isAlive() && !mQuit && mThread.getState() == Thread.State.NEW) {
            mThread.start();
        }
    }

    synchronized boolean enqueue(JavaHandler target, XMessageable msg, long delayMillis) {
        if (mQuit) {
            return false;
        }
        // A negative delay is clamped to zero. Example: a delay of 500 at time 1000 gives a due
        // time of 1500.
        mQueue.add(new Entry(System.currentTimeMillis() + Math.max(0, delayMillis), mSeq++, target, msg));
        // Wakes the loop, which may be sleeping until a later head, so it can re-check whether
        // this new entry is earlier.
        notifyAll();
        return true;
    }

    synchronized boolean has(JavaHandler target, int msgId) {
        for (Entry entry : mQueue) {
            // Posted runnables are excluded, so id queries only match plain messages.
            if (entry.target == target && entry.msg.getMsgId() == msgId && entry.msg.getRunnable() == null) {
                return true;
            }
        }
        return false;
    }

    synchronized void remove(JavaHandler target, int msgId, boolean all) {
        Iterator<Entry> iterator = mQueue.iterator();
        while (iterator.hasNext()) {
            Entry entry = iterator.next();
            // With all, any entry for the target matches; otherwise only plain messages with the
            // given id match.
            if (entry.target == target && (all || (entry.msg.getMsgId() == msgId && entry.msg.getRunnable() == null))) {
                iterator.remove();
            }
        }
    }

    private void loop() {
        while (true) {
            Entry entry;
            synchronized (this) {
                while (true) {
                    // Checked on every wake-up, so the notifyAll in quitXLooper ends the loop even
                    // while it is waiting.
                    if (mQuit) {
                        return;
                    }
                    Entry head = mQueue.peek();
                    long now = System.currentTimeMillis();
                    // Only a head that is already due is taken; otherwise the thread sleeps and
                    // checks again, because an earlier entry may arrive meanwhile.
                    if (head != null && head.when <= now) {
                        entry = mQueue.poll();
                        break;
                    }
                    try {
                        if (head == null) {
                            wait();
                        } else {
                            // This branch is reached only when head.when is later than now, so the
                            // timeout is positive; wait(0) would block until notified. Example:
                            // head due at 1500 at time 1200 waits up to 300 ms.
                            wait(head.when - now);
                        }
                    } catch (InterruptedException e) {
                        // An interrupt stops the loop for good, and queued entries stay
                        // undelivered.
                        return;
                    }
                }
            }
            try {
                // Dispatch runs outside the monitor, so other threads can enqueue, and handlers
                // can send messages, while a message is being handled.
                entry.target.dispatch(entry.msg);
            } catch (Throwable t) {
                // 单条消息的异常不终止循环
                t.printStackTrace();
            }
        }
    }

    @Override
    public Thread getXThread() {
        return mThread;
    }

    @Override
    public boolean isCurrentXThread() {
        return Thread.currentThread() == mThread;
    }

    @Override
    public boolean isSameXLooperable(XLooperable looperable) {
        return looperable == this;
    }

    @Override
    public synchronized void quitXLooper() {
        mQuit = true;
        // Pending entries are discarded, not delivered.
        mQueue.clear();
        notifyAll();
    }

    /**
     * A copy taken under the monitor; its order is the heap's internal order, not necessarily the
     * order by due time.
     */
    synchronized List<Entry> pending() {
        return new ArrayList<>(mQueue);
    }
}
