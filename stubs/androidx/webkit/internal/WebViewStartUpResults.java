package androidx.webkit.internal;

import androidx.webkit.WebViewOutcomeReceiver;
import androidx.webkit.WebViewStartupException;

/** Stand-in for webkit's renamed WebViewProviderFactoryAdapter start-up result calls, missing from webkit 1.4.0 (the real adapter is kept); only lets the library-side files compile. */
public final class WebViewStartUpResults {
    public static void a(WebViewOutcomeReceiver receiver, WebViewStartupException exception) {
    }

    public static void d(WebViewOutcomeReceiver receiver, WebViewStartupResultImpl result) {
    }
}
