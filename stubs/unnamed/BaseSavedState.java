package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/** Stand-in for androidx's AbsSavedState that the build tool merged into the app; only lets the library-side files compile. */
public abstract class BaseSavedState implements Parcelable {
    public BaseSavedState(Parcel parcel, ClassLoader classLoader) {
    }

    public BaseSavedState(Parcelable superState) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
    }
}
