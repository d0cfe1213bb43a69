package unnamed;

/** Stand-in for the emoji library's metadata-loader callback (under AppState in the first commit); only lets the library-side files compile. */
public class MetadataLoaderCallback {
    public void onLoaded(EmojiMetadataRepo metadataRepo) {
    }

    public void onFailed(Throwable throwable) {
    }
}
