/*
 * Wraps a WebView page boundary object so callers get a Page whose getUrl forwards to it.
 * Instances come only from newPage, reached through createPeer. forInvocationHandler asks the
 * boundary for its peer, creating one if needed, and returns it as a Page.
 */
package androidx.webkit;

import java.lang.reflect.InvocationHandler;
import java.util.Objects;

import org.chromium.support_lib_boundary.IsomorphicObjectBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewPageBoundaryInterface;
import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil;

import unnamed.PeerCreator;

public final class Page {
    private final WebViewPageBoundaryInterface mPageImpl;

    private Page(WebViewPageBoundaryInterface pageImpl) {
        this.mPageImpl = pageImpl;
    }

    public static Object createPeer(WebViewPageBoundaryInterface page) {
        return newPage(page);
    }

    public static Page forInvocationHandler(InvocationHandler invHandler) {
        IsomorphicObjectBoundaryInterface boundary = BoundaryInterfaceReflectionUtil.castToSuppLibClass(WebViewPageBoundaryInterface.class, invHandler);
        // Throws NullPointerException if no peer is returned, and the cast assumes the peer is a
        // Page.
        return (Page) Objects.requireNonNull(boundary.getOrCreatePeer(new PeerCreator(boundary, 2)));
    }

    private static Object newPage(WebViewPageBoundaryInterface pageImpl) {
        return new Page(pageImpl);
    }

    public String getUrl() {
        return this.mPageImpl.getUrl();
    }
}
