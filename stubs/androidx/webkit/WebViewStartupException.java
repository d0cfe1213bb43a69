package androidx.webkit;

/** Stand-in for webkit's WebViewStartupException, missing from webkit 1.4.0; only lets the library-side files compile. */
public class WebViewStartupException extends Exception {
}
