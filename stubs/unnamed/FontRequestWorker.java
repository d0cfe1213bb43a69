package unnamed;

import java.util.concurrent.Executor;

/** Stand-in for the emoji library's font-request metadata loader merged into the app; only lets the library-side files compile. */
public class FontRequestWorker {
    public final Object f = new Object();
    public Executor h;

    public void d(EmojiLoadCallback callback) {
    }
}
