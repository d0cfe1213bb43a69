package unnamed;

/** Stand-in for the material side sheet's settle runnable merged into the app; only lets the library-side files compile. */
public class SideSheetTask {
    public boolean pending;
    public Object host;
    public int targetState;

    public void runSettle(int state) {
    }
}
