package unnamed;

/** Stand-in for appcompat's MenuItemImpl as renamed and merged into the app; only lets the library-side files compile. */
public class MenuItemImpl {
    public int groupId;
}
