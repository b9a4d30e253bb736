package advertising.identifier.ipc;

import android.os.Parcel;

/**
 * Reads and writes the values of the binder calls the way AIDL does (a boolean travels as an int).
 */
public final class ParcelHelper {

    private ParcelHelper() {
    }

    public static void writeBoolean(Parcel parcel, boolean value) {
        parcel.writeInt(value ? 1 : 0);
    }

    public static boolean readBoolean(Parcel parcel) {
        return parcel.readInt() != 0;
    }
}
