/*
 * Rebuilds a ClientIdentity from a safe-parcel encoded Parcel by walking its field headers up to
 * the object's end. Field 1 is read as an int and field 2 as a string, and any other field is
 * skipped; absent fields keep 0 and null.
 */
package playservices;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.ClientIdentity;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Creates {@link ClientIdentity} instances from a {@link Parcel}.
 */
public final class ClientIdentityCreator implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(Parcel parcel)
    {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int intValue = 0;
        String stringValue = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                default:
                    // Skipping by the header's length keeps the loop aligned on the start of the
                    // next field.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
                case 1:
                    intValue = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    stringValue = SafeParcelReader.createString(parcel, header);
                    break;
            }
        }
        // Fails if reading stopped anywhere other than the declared end of the object.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new ClientIdentity(intValue, stringValue);
    }

    @Override
    public final Object[] newArray(int size)
    {
        return new ClientIdentity[size];
    }
}
