package unnamed;

/** Stand-in for the emoji library's font-request config that the build tool merged into the app; only lets the library-side files compile. */
public final class FontProviderResult {
    public Object metadataLoader;
}
