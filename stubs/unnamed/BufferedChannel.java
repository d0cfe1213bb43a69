/*
 * Returns fixed values (never closed, no segment, zero senders), where kotlinx.coroutines'
 * BufferedChannel derives them from its atomic counters.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicLongFieldUpdater;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/** Stand-in for the coroutine channel buffer that the build tool merged into the app; only lets the library-side files compile. */
public class BufferedChannel {
    public static final AtomicReferenceFieldUpdater receiveSegment = AtomicReferenceFieldUpdater.newUpdater(BufferedChannel.class, Object.class, "receiveSegmentValue");
    public static final AtomicLongFieldUpdater sendersAndCloseStatus = AtomicLongFieldUpdater.newUpdater(BufferedChannel.class, "sendersAndCloseStatusValue");
    public static final AtomicLongFieldUpdater receivers = AtomicLongFieldUpdater.newUpdater(BufferedChannel.class, "receiversValue");
    private volatile Object receiveSegmentValue;
    private volatile long sendersAndCloseStatusValue;
    private volatile long receiversValue;

    public boolean isClosed(long sendersAndCloseStatus, boolean forReceive) {
        return false;
    }

    public Throwable getCloseCause() {
        return null;
    }

    public ChannelSegment findSegmentReceive(long id, ChannelSegment start) {
        return null;
    }

    public Object updateCellReceive(ChannelSegment segment, int index, long counter, Object waiter) {
        return null;
    }

    public long getSendersCounter() {
        return 0L;
    }
}
