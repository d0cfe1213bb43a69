package androidx.webkit;

/** Stand-in for webkit's WebViewCompat.WebViewStartUpCallback, missing from webkit 1.4.0; only lets the library-side files compile. */
public interface WebViewStartUpCallback {
}
