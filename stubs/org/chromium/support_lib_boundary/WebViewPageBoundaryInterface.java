package org.chromium.support_lib_boundary;

/** Stand-in for the webkit boundary interface of a page, missing from webkit 1.4.0; only lets the library-side files compile. */
public interface WebViewPageBoundaryInterface extends IsomorphicObjectBoundaryInterface {
    String getUrl();
}
