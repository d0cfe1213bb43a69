package unnamed;

/** Stand-in for the spring-animation library's delayed-start map merged into the app; only lets the library-side files compile. */
public class TimeMap {
    public Object get(Object key) {
        return null;
    }

    public Object remove(Object key) {
        return null;
    }
}
