package unnamed;

/** Stand-in for androidx's ViewDragHelper as renamed and merged into the app; only lets the library-side files compile. */
public class DragHelper {
    public boolean continueSettling() {
        return false;
    }
}
