package unnamed;

import android.net.Uri;

/** Stand-in for androidx's font-info result that the build tool merged into the app; only lets the library-side files compile. */
public final class FontInfo {
    public int resultCode;
    public Uri uri;
}
