package unnamed;

/** Something on screen that can be taken away, such as the system-UI guard. */
public interface Dismissable {
    void dismiss();
}
