package unnamed;

import java.text.Normalizer;

/** Text clean-up for what is typed in the setup screen. */
public final class CoroutineUtilsKt {
    private CoroutineUtilsKt() {
    }

    /** Folds compatibility characters (full-width letters and digits, ligatures) to their plain form. */
    public static String normalize(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFKC);
    }
}
