package unnamed;

import android.content.Context;
import android.os.Trace;

/** Stand-in for the emoji font-provider lookup and other small library helpers the build tool merged into the app; only lets the library-side files compile. */
public class EmojiFontProvider {
    public static FontProviderResult createDefaultConfig(Context context) {
        return null;
    }

    public static String hexAddress(Object object) {
        return Integer.toHexString(System.identityHashCode(object));
    }

    public static int checkRadix(int radix) {
        return radix;
    }

    public static void beginTraceSection(String sectionName) {
        Trace.beginSection(sectionName);
    }
}
