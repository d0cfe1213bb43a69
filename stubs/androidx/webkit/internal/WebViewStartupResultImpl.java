package androidx.webkit.internal;

/** Stand-in for webkit's WebViewStartupResultImpl, missing from webkit 1.4.0; only lets the library-side files compile. */
public class WebViewStartupResultImpl {
}
