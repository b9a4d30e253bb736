/*
 * Rebuilds a HarmfulAppsData from a SafeParcel-encoded Parcel. Field 2 is read as a string, field
 * 3 as a byte array and field 4 as an int, and unknown field IDs are skipped so extra fields do
 * not break parsing.
 */
package safetynet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.safetynet.HarmfulAppsData;

public final class HarmfulAppsDataCreator implements Parcelable.Creator {
	@Override
	public final Object[] newArray(int size) {
		return new HarmfulAppsData[size];
	}
	@Override
	public final Object createFromParcel(Parcel parcel) {
		int end = SafeParcelReader.validateObjectHeader(parcel);
		// Any field missing from the parcel is passed to the constructor as null, null or 0.
		String stringField = null;
		byte[] bytesField = null;
		int intField = 0;
		while (parcel.dataPosition() < end) {
			int header = SafeParcelReader.readHeader(parcel);
			switch (SafeParcelReader.getFieldId(header)) {
				case 2: {
					stringField = SafeParcelReader.createString(parcel, header);
					break;
				}
				case 3: {
					bytesField = SafeParcelReader.createByteArray(parcel, header);
					break;
				}
				case 4: {
					intField = SafeParcelReader.readInt(parcel, header);
					break;
				}
				default: {
					SafeParcelReader.skipUnknownField(parcel, header);
					break;
				}
			}
		}
		// Confirms that the loop consumed the object exactly up to the end offset.
		SafeParcelReader.ensureAtEnd(parcel, end);
		return new HarmfulAppsData(stringField, bytesField, intField);
	}
}
