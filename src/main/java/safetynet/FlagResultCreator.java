/*
 * Rebuilds a zzh from a SafeParcel-encoded Parcel. Field 2 is read as an int and field 3 as a
 * boolean, and any other field ID is skipped.
 */
package safetynet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.safetynet.zzh;

public final class FlagResultCreator implements Parcelable.Creator {
	@Override
	public final Object[] newArray(int size) {
		return new zzh[size];
	}
	@Override
	public final Object createFromParcel(Parcel parcel) {
		// The returned end offset bounds the loop. Fields absent from the parcel keep the defaults
		// 0 and false.
		int end = SafeParcelReader.validateObjectHeader(parcel);
		int intField = 0;
		boolean flag = false;
		while (parcel.dataPosition() < end) {
			int header = SafeParcelReader.readHeader(parcel);
			switch (SafeParcelReader.getFieldId(header)) {
				case 2: {
					intField = SafeParcelReader.readInt(parcel, header);
					break;
				}
				case 3: {
					flag = SafeParcelReader.readBoolean(parcel, header);
					break;
				}
				default: {
					SafeParcelReader.skipUnknownField(parcel, header);
					break;
				}
			}
		}
		// Confirms that reading stopped exactly at the object's end offset.
		SafeParcelReader.ensureAtEnd(parcel, end);
		return new zzh(intField, flag);
	}
}
