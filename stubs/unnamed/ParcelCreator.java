package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/** Stand-in for androidx's merged saved-state Parcelable creators; only lets the library-side files compile. */
public final class ParcelCreator implements Parcelable.Creator {
    public final int kind;

    public ParcelCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return null;
    }

    @Override
    public Object[] newArray(int size) {
        return new Object[size];
    }
}
