package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/** Stand-in for the Parcelable creators of androidx saved state and fragments that the build tool merged; only lets the library-side files compile. */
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
