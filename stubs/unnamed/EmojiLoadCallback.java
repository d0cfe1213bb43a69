package unnamed;

import java.util.concurrent.ThreadPoolExecutor;

/** Stand-in for the emoji library's background loader callback merged into the app; only lets the library-side files compile. */
public final class EmojiLoadCallback {
    public final MetadataLoaderCallback callback;
    public final ThreadPoolExecutor executor;

    public EmojiLoadCallback(MetadataLoaderCallback callback, ThreadPoolExecutor executor) {
        this.callback = callback;
        this.executor = executor;
    }
}
