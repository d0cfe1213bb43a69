package unnamed;

import android.graphics.Typeface;

/** Stand-in for androidx's font-retrieved callback (under AppState in the first commit); only lets the library-side files compile. */
public class TypefaceCallback {
    public void applyTypeface(Typeface typeface) {
    }
}
