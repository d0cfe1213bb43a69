package androidx.webkit;

/** Stand-in for webkit's WebViewOutcomeReceiver, missing from webkit 1.4.0; only lets the library-side files compile. */
public interface WebViewOutcomeReceiver {
}
