package unnamed;

import android.content.Context;
import android.graphics.Typeface;

/** Stand-in for the coroutine interception helper and the typeface-compat implementation the build tool merged into the app; only lets the library-side files compile. */
public class CollectionsUtils {
    public static Continuation2 intercepted(Continuation2 continuation) {
        return continuation;
    }

    public Typeface createFromFontInfo(Context context, FontInfo[] fonts, int style) {
        return null;
    }
}
