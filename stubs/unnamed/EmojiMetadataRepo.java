package unnamed;

import android.graphics.Typeface;

/** Stand-in for the emoji library's metadata repository (under CommandHandler in the first commit); only lets the library-side files compile. */
public final class EmojiMetadataRepo {
    public final Typeface typeface;
    public final Object metadata;

    public EmojiMetadataRepo(Typeface typeface, Object metadata) {
        this.typeface = typeface;
        this.metadata = metadata;
    }
}
