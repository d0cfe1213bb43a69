package unnamed;

/** Stand-in for androidx's ContentInfoCompat that the build tool merged into the app; only lets the library-side files compile. */
public final class ContentInfoCompat {
    public final ContentInfoWrapper compat;

    public ContentInfoCompat(ContentInfoWrapper wrapper) {
        this.compat = wrapper;
    }
}
