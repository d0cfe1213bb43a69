package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/** Stand-in for the fragment library's merged Parcelable creators; only lets the library-side files compile. */
public final class ParcelCreators implements Parcelable.Creator {
    public final int kind;

    public ParcelCreators(int kind) {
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
