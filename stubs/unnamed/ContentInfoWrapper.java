package unnamed;

import android.view.ContentInfo;

/** Stand-in for androidx's content-info wrapper (merged with the emoji loader's config) that the build tool merged into the app; only lets the library-side files compile. */
public final class ContentInfoWrapper {
    public Object d;

    public ContentInfoWrapper(ContentInfo contentInfo) {
        this.d = contentInfo;
    }

    public ContentInfo getWrapped() {
        return (ContentInfo) this.d;
    }
}
