package unnamed;

/** Stand-in for a library holder of one delegate object (under ActivityMainBinding in the first commit); only lets the library-side files compile. */
public class DelegateHolder {
    public Object delegate;
}
