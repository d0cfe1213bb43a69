package unnamed;

import android.content.Context;

/** Stand-in for the emoji library's font-request loader state merged into the app; only lets the library-side files compile. */
public class EmojiCompatState {
    public final Object lock = new Object();
    public MetadataLoaderCallback callback;
    public FontRequest fontRequest;
    public Context context;

    public FontInfo fetchFontInfo() {
        return null;
    }

    public void cleanUp() {
    }
}
