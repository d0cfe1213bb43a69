/*
 * Answers whether a BufferedChannel has another element, taking it when it does. receive reserves
 * the next receive cell by incrementing the channel's receivers counter and tries to take an
 * element without a waiter. Only if the cell is still empty does it install itself as the waiter
 * and suspend. The element taken is kept in state; noReceiveResult and closed are the markers
 * meaning none is held. continuation holds the parked coroutine between suspension and resumption,
 * and deliver registers the waiting cell for cancellation cleanup. receive yields TRUE when an
 * element is held, and FALSE or the close cause as an exception when the channel is closed.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicLongFieldUpdater;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class ChannelReceiver implements CancelHandler {
    /**
     * Non-null only while a coroutine waits in a cell; cleared before it is resumed with a result.
     */
    public CancellableContinuation continuation;
    public final BufferedChannel channel;
    /**
     * Either the element just received or one of the two markers; it starts as noReceiveResult.
     */
    public Object state;

    public ChannelReceiver(BufferedChannel channel) {
        this.channel = channel;
        this.state = ChannelConstants.noReceiveResult;
    }

    /**
     * Called after this receiver is parked in cell index of the given segment; it forwards to
     * invokeOnCancellation so cancelling the waiter can clean that cell. It does nothing when no
     * continuation is set.
     */
    @Override
    public final void deliver(SelectBuilder select, int index) {
        CancellableContinuation continuation1 = this.continuation;
        if (continuation1 != null) {
            continuation1.invokeOnCancellation(select, index);
        }
    }

    public final Object receive(SuspendContinuation continuation) {
        BufferedChannel channel = this.channel;
        Object objState = this.state;
        Symbol symbolNoResult = ChannelConstants.noReceiveResult;
        // If state already holds an element, no cell is reserved and TRUE is returned at the end;
        // a new receive happens only after state is set back to a marker.
        if (objState == symbolNoResult || objState == ChannelConstants.closed) {
            // fast path -- try do not suspend
            AtomicReferenceFieldUpdater atomicReferenceFieldUpdater = BufferedChannel.receiveSegment;
            ChannelSegment channelSegment = (ChannelSegment) atomicReferenceFieldUpdater.get(channel);
            while (true) {
                // The close status is checked before every reservation; once closed, state becomes
                // closed and the close cause is thrown, or FALSE returned if there is none.
                if (channel.isClosed(BufferedChannel.sendersAndCloseStatus.get(channel), true)) {
                    this.state = ChannelConstants.closed;
                    Throwable closeCause = channel.getCloseCause();
                    if (closeCause != null) {
                        throw sneakyThrow(closeCause);
                    }
                    return Boolean.FALSE;
                } else {
                    AtomicLongFieldUpdater atomicLongFieldUpdater = BufferedChannel.receivers;
                    // getAndIncrement gives each receiver its own cell index, split into segment
                    // id and cell position: with a segment size of 32, index 70 maps to segment 2,
                    // cell 6.
                    long andIncrement = atomicLongFieldUpdater.getAndIncrement(channel);
                    long channelSegmentSize = ChannelConstants.segmentSize;
                    long j = andIncrement / channelSegmentSize;
                    int i2 = (int) (andIncrement % channelSegmentSize);
                    ChannelSegment segment;
                    // The cached segment is reused only when its id matches; if findSegmentReceive
                    // returns null, the loop starts again, rechecks closing and reserves a fresh
                    // index.
                    if (channelSegment.id != j) {
                        segment = channel.findSegmentReceive(j, channelSegment);
                        if (segment == null) {
                            continue;
                        }
                    } else {
                        segment = channelSegment;
                    }
                    // The first attempt passes null as waiter, so the cell is tried without any
                    // suspension.
                    Object objF = channel.updateCellReceive(segment, i2, andIncrement, null);
                    Symbol symbolSuspend = ChannelConstants.suspend;
                    if (objF != symbolSuspend) {
                        Symbol symbolFailed = ChannelConstants.failed;
                        // The cell could not be used, so the loop moves on to a new index from
                        // this segment. cleanPrev is called only when the index is below the
                        // senders counter.
                        if (objF == symbolFailed) {
                            if (andIncrement < channel.getSendersCounter()) {
                                segment.cleanPrev();
                            }
                            channelSegment = segment;
                        } else if (objF == ChannelConstants.suspendNoWaiter) {
                            // try to suspend
                            CancellableContinuation cancellableContinuationImplV = CoroutineUtils.getOrCreateCancellableContinuation(CollectionsUtils.intercepted(continuation));
                            try {
                                // Stored before the cell update that installs this receiver, so
                                // continuation is already set if the cell is resumed.
                                this.continuation = cancellableContinuationImplV;
                                // Second attempt on the same reserved cell, now passing this
                                // receiver as waiter.
                                Object objF2 = channel.updateCellReceive(segment, i2, andIncrement, this);
                                if (objF2 == symbolSuspend) {
                                    // Parked in the cell: register cancellation cleanup and return
                                    // the suspension result below.
                                    deliver(segment, i2);
                                } else if (objF2 == symbolFailed) {
                                    if (andIncrement < channel.getSendersCounter()) {
                                        segment.cleanPrev();
                                    }
                                    // Retry loop that matches the fast path, except each attempt
                                    // installs this receiver as the waiter because the
                                    // continuation already exists.
                                    ChannelSegment channelSegment2 = (ChannelSegment) BufferedChannel.receiveSegment.get(channel);
                                    while (true) {
                                        if (!channel.isClosed(BufferedChannel.sendersAndCloseStatus.get(channel), true)) {
                                            long andIncrement2 = atomicLongFieldUpdater.getAndIncrement(channel);
                                            long channelSegmentSize2 = ChannelConstants.segmentSize;
                                            long j2 = andIncrement2 / channelSegmentSize2;
                                            int i3 = (int) (andIncrement2 % channelSegmentSize2);
                                            ChannelSegment channelSegment3;
                                            if (channelSegment2.id != j2) {
                                                channelSegment3 = channel.findSegmentReceive(j2, channelSegment2);
                                                if (channelSegment3 == null) {
                                                    continue;
                                                }
                                            } else {
                                                channelSegment3 = channelSegment2;
                                            }
                                            Object objF3 = channel.updateCellReceive(channelSegment3, i3, andIncrement2, this);
                                            if (objF3 == ChannelConstants.suspend) {
                                                deliver(channelSegment3, i3);
                                                break;
                                            }
                                            if (objF3 == ChannelConstants.failed) {
                                                if (andIncrement2 < channel.getSendersCounter()) {
                                                    channelSegment3.cleanPrev();
                                                }
                                                channelSegment2 = channelSegment3;
                                            } else {
                                                if (objF3 == ChannelConstants.suspendNoWaiter) {
                                                    // With a waiter passed, suspendNoWaiter should not
                                                    // be returned, so it is treated as an error.
                                                    throw new IllegalStateException("unexpected");
                                                }
                                                channelSegment3.cleanPrev();
                                                this.state = objF3;
                                                this.continuation = null;
                                                // An element turned up during retry, so the
                                                // continuation is resumed at once and getResult
                                                // below returns TRUE without suspending.
                                                cancellableContinuationImplV.resume(Boolean.TRUE, null);
                                                break;
                                            }
                                        } else {
                                            // Closed while retrying: the waiter is cleared and
                                            // state marked closed before resuming with FALSE or
                                            // with a Failure carrying the close cause.
                                            CancellableContinuation cancellableContinuation = this.continuation;
                                            cancellableContinuation.getClass();
                                            this.continuation = null;
                                            this.state = ChannelConstants.closed;
                                            Throwable closeCause2 = channel.getCloseCause();
                                            if (closeCause2 == null) {
                                                Boolean bool = Boolean.FALSE;
                                                cancellableContinuation.resumeWith(bool);
                                            } else {
                                                Failure failure = new Failure(closeCause2);
                                                cancellableContinuation.resumeWith(failure);
                                            }
                                            break;
                                        }
                                    }
                                } else {
                                    segment.cleanPrev();
                                    this.state = objF2;
                                    this.continuation = null;
                                    // The element arrived on the second attempt; resuming at once
                                    // makes getResult return TRUE immediately.
                                    cancellableContinuationImplV.resume(Boolean.TRUE, null);
                                }
                                // Returns the value if the continuation was already resumed,
                                // otherwise the suspension marker.
                                return cancellableContinuationImplV.getResult();
                            } catch (Throwable th) {
                                // Releases the claimed reusable continuation before rethrowing so
                                // it is not left claimed.
                                cancellableContinuationImplV.releaseClaimedReusableContinuation();
                                throw th;
                            }
                        } else {
                            // An element was available at once: keep it in state and answer TRUE
                            // with no continuation created.
                            segment.cleanPrev();
                            this.state = objF;
                            return Boolean.TRUE;
                        }
                    } else {
                        // With a null waiter the cell update is not expected to return suspend.
                        CoroutineErrors.fail("unreachable");
                        return null;
                    }
                }
            }
        }
        // Reached only when state already held an element on entry.
        return Boolean.TRUE;
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the close cause is thrown itself.
        throw (T) thrown;
    }
}
