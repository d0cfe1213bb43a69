/*
 * Captures a back-stack transaction as flat arrays and plain values so it can be written to a
 * Parcel and rebuilt from one. The TransactionRecord constructor flattens each operation into ops
 * and adds one entry each to fragmentTags, commandTypes and commandStates, all at the operation's
 * position. writeToParcel and the Parcel constructor must handle the fields in the same order,
 * because a Parcel is read back strictly in sequence.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;

// Parcelable momentopname van een transactie op de back stack; elke operatie neemt zes plaatsen in ops in.
public final class BackStackSnapshot implements Parcelable {

    /**
     * Slot layout for operation i, starting at 6*i: command, fromExpanded as 1 or 0, enterAnim,
     * exitAnim, popEnterAnim, popExitAnim. With three operations the array holds 18 ints and the
     * third operation starts at 12.
     */
    public final int[] ops;
    /**
     * Holds null for an operation that has no fragment, so position i still lines up with
     * operation i.
     */
    public final ArrayList fragmentTags;
    /**
     * Position i holds the ordinal of operation i's oldState, and commandStates holds the ordinal
     * of its newState.
     */
    public final int[] commandTypes;
    public final int[] commandStates;
    public final int transition;
    public final String name;
    public final int index;
    public final int breadCrumbTitleRes;
    public final CharSequence breadCrumbTitle;
    public final int breadCrumbShortTitleRes;
    public final CharSequence breadCrumbShortTitle;
    /**
     * These are the transaction's own list objects, not copies, so later changes to those lists
     * show here too.
     */
    public final ArrayList sharedElementSourceNames;
    public final ArrayList sharedElementTargetNames;
    public final boolean reorderingAllowed;

    public BackStackSnapshot(TransactionRecord transaction) {
        int size = transaction.ops.size();
        this.ops = new int[size * 6];
        // A transaction that was not added to the back stack is rejected. Even if Diagnostics.fail
        // returns, throw null ends construction with a NullPointerException.
        if (!transaction.addToBackStack) {
            Diagnostics.fail("Not on back stack");
            throw null;
        }
        this.fragmentTags = new ArrayList(size);
        this.commandTypes = new int[size];
        this.commandStates = new int[size];
        int opIndex = 0;
        for (int i = 0; i < size; i++) {
            Operation operation = (Operation) transaction.ops.get(i);
            ops[opIndex] = operation.command;
            FragmentNode fragment = operation.fragment;
            fragmentTags.add(fragment == null ? null : fragment.tag);
            ops[opIndex + 1] = operation.fromExpanded ? 1 : 0;
            ops[opIndex + 2] = operation.enterAnim;
            ops[opIndex + 3] = operation.exitAnim;
            ops[opIndex + 4] = operation.popEnterAnim;
            ops[opIndex + 5] = operation.popExitAnim;
            opIndex += 6;
            // Only the enum position is stored, so reading these values back depends on the enum
            // keeping the same constant order.
            commandTypes[i] = operation.oldState.ordinal();
            commandStates[i] = operation.newState.ordinal();
        }
        this.transition = transaction.transition;
        this.name = transaction.name;
        this.index = transaction.index;
        this.breadCrumbTitleRes = transaction.breadCrumbTitleRes;
        this.breadCrumbTitle = transaction.breadCrumbTitle;
        this.breadCrumbShortTitleRes = transaction.breadCrumbShortTitleRes;
        this.breadCrumbShortTitle = transaction.breadCrumbShortTitle;
        this.sharedElementSourceNames = transaction.sharedElementSourceNames;
        this.sharedElementTargetNames = transaction.sharedElementTargetNames;
        this.reorderingAllowed = transaction.reorderingAllowed;
    }

    /**
     * Android uses this field to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<BackStackSnapshot> CREATOR = new ParcelCreator(2);

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so a change on one side
     * must be mirrored on the other.
     */
    public BackStackSnapshot(Parcel parcel) {
        int[] intArray = parcel.createIntArray();
        this.ops = intArray;
        ArrayList fragmentTags = parcel.createStringArrayList();
        this.fragmentTags = fragmentTags;
        int[] intArray2 = parcel.createIntArray();
        this.commandTypes = intArray2;
        int[] intArray3 = parcel.createIntArray();
        this.commandStates = intArray3;
        int readInt = parcel.readInt();
        this.transition = readInt;
        String readString = parcel.readString();
        this.name = readString;
        int readInt2 = parcel.readInt();
        this.index = readInt2;
        int readInt3 = parcel.readInt();
        this.breadCrumbTitleRes = readInt3;
        // The same creator reads both titles and keeps any text spans that TextUtils.writeToParcel
        // wrote.
        Parcelable.Creator<CharSequence> creator = TextUtils.CHAR_SEQUENCE_CREATOR;
        CharSequence fromParcel = creator.createFromParcel(parcel);
        this.breadCrumbTitle = fromParcel;
        int readInt4 = parcel.readInt();
        this.breadCrumbShortTitleRes = readInt4;
        CharSequence fromParcel2 = creator.createFromParcel(parcel);
        this.breadCrumbShortTitle = fromParcel2;
        ArrayList stringArrayList = parcel.createStringArrayList();
        this.sharedElementSourceNames = stringArrayList;
        ArrayList stringArrayList2 = parcel.createStringArrayList();
        this.sharedElementTargetNames = stringArrayList2;
        // Booleans travel as ints: any non-zero value reads as true, which matches the 1 or 0
        // written in writeToParcel.
        boolean z = parcel.readInt() != 0;
        this.reorderingAllowed = z;
    }

    /**
     * Returning 0 marks that the parcelled data contains no file descriptors.
     */
    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeIntArray(this.ops);
        parcel.writeStringList(this.fragmentTags);
        parcel.writeIntArray(this.commandTypes);
        parcel.writeIntArray(this.commandStates);
        parcel.writeInt(this.transition);
        parcel.writeString(this.name);
        parcel.writeInt(this.index);
        parcel.writeInt(this.breadCrumbTitleRes);
        // TextUtils.writeToParcel is used here instead of writeString, so styled CharSequence
        // titles keep their spans.
        TextUtils.writeToParcel(this.breadCrumbTitle, parcel, 0);
        parcel.writeInt(this.breadCrumbShortTitleRes);
        TextUtils.writeToParcel(this.breadCrumbShortTitle, parcel, 0);
        parcel.writeStringList(this.sharedElementSourceNames);
        parcel.writeStringList(this.sharedElementTargetNames);
        parcel.writeInt(this.reorderingAllowed ? 1 : 0);
    }
}
