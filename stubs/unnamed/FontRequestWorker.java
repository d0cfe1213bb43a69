package unnamed;

import java.util.concurrent.Executor;

/** Stand-in for the emoji library's font-request metadata loader merged into the app; only lets the library-side files compile. */
public class FontRequestWorker {
    public final Object lock = new Object();
    public Executor executor;

    public void load(EmojiLoadCallback callback) {
    }
}
