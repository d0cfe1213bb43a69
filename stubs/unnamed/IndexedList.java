package unnamed;

/** Stand-in for androidx's SimpleArrayMap as renamed and merged into the app; only lets the library-side files compile. */
public class IndexedList {
    public int size;

    public Object getKey(int index) {
        return null;
    }

    public Object getValue(int index) {
        return null;
    }

    public Object removeAt(int index) {
        return null;
    }
}
