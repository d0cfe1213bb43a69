package unnamed;

/** Stand-in for androidx's TintTypedArray (its TypedArray in d) as merged into the app; only lets the library-side files compile. */
public class StyleSource {
    public Object d;
}
