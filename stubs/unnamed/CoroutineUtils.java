package unnamed;

import java.nio.MappedByteBuffer;

/** Stand-in for coroutine and emoji helper functions the build tool merged into the app; only lets the library-side files compile. */
public final class CoroutineUtils {
    public static CancellableContinuation getOrCreateCancellableContinuation(Continuation2 continuation) {
        return null;
    }

    public static Object parseMetadata(MappedByteBuffer buffer) {
        return null;
    }
}
