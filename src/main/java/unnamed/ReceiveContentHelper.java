/*
 * Bridges the compat content wrapper to the platform View calls for receiving content.
 */
package unnamed;

import android.view.ContentInfo;
import android.view.View;

import java.util.Objects;

public abstract class ReceiveContentHelper {
    public static ContentInfoCompat performReceiveContent(View view, ContentInfoCompat contentInfoCompat) {
        // getWrapped must yield a platform ContentInfo; a null one fails here with
        // NullPointerException before reaching the view.
        ContentInfo contentInfo = contentInfoCompat.compat.getWrapped();
        Objects.requireNonNull(contentInfo);
        ContentInfo receivedContentInfo = view.performReceiveContent(contentInfo);
        if (receivedContentInfo == null) {
            return null;
        }
        // When the view returns the same object, the caller's wrapper is reused; a different
        // object gets a new wrapper, and null is passed back when nothing remains.
        return receivedContentInfo == contentInfo ? contentInfoCompat : new ContentInfoCompat(new ContentInfoWrapper(receivedContentInfo));
    }

    public static String[] getReceiveMimeTypes(View view) {
        return view.getReceiveContentMimeTypes();
    }
}
