package unnamed;

/** Supplies a value each time it is asked, such as whether the foreground guard is enabled. */
public interface Supplier {
    Object get();
}
