package unnamed;

import android.content.Context;
import android.net.Uri;
import java.nio.MappedByteBuffer;

/** Stand-in for androidx's font file mapping helper that the build tool merged into the app; only lets the library-side files compile. */
public final class CoroutineBuilders {
    public static MappedByteBuffer mapFile(Context context, Uri uri) {
        return null;
    }
}
