package androidx.webkit;

import android.content.Context;

/** Stand-in for webkit's renamed WebViewCompat start-up methods, missing from webkit 1.4.0 (the real WebViewCompat is kept); only lets the library-side files compile. */
public final class WebViewStartUp {
    public static void a(WebViewOutcomeReceiver receiver) {
    }

    public static void b(WebViewStartUpCallback callback) {
    }

    public static void c(WebViewStartUpConfig config, WebViewStartUpCallback callback, Context context) {
    }

    public static void d(WebViewStartUpConfig config, WebViewOutcomeReceiver receiver, Context context) {
    }
}
