package unnamed;

/** Stand-in for the coroutine channel's marker symbols merged into the app; only lets the library-side files compile. */
public final class ChannelConstants {
    public static final Symbol noReceiveResult = new Symbol("NO_RECEIVE_RESULT");
    public static final Symbol closed = new Symbol("CLOSED");
    public static final Symbol suspend = new Symbol("SUSPEND");
    public static final Symbol failed = new Symbol("FAILED");
    public static final Symbol suspendNoWaiter = new Symbol("SUSPEND_NO_WAITER");
    public static final long segmentSize = 32L;
}
