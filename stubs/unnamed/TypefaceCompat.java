package unnamed;

/** Stand-in for androidx's TypefaceCompat that the build tool merged into the app; only lets the library-side files compile. */
public final class TypefaceCompat {
    public static final CollectionsUtils impl = new CollectionsUtils();
}
