package unnamed;

import java.util.ArrayList;

/** Stand-in for the fragment library's back-stack record merged into the app; only lets the library-side files compile. */
public class TransactionRecord {
    public final ArrayList ops = new ArrayList();
    public boolean addToBackStack;
    public int transition;
    public String name;
    public int index;
    public int breadCrumbTitleRes;
    public CharSequence breadCrumbTitle;
    public int breadCrumbShortTitleRes;
    public CharSequence breadCrumbShortTitle;
    public ArrayList sharedElementSourceNames;
    public ArrayList sharedElementTargetNames;
    public boolean reorderingAllowed;
}
