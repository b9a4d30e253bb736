/*
 * Rebuilds a zzd from a SafeParcel-encoded Parcel. Field 2 is read as a long, field 3 as a typed
 * HarmfulAppsData array, field 4 as an int and field 5 as a boolean. Other field IDs are skipped.
 */
package safetynet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.safetynet.HarmfulAppsData;
import com.google.android.gms.safetynet.zzd;

public final class HarmfulAppsResultCreator implements Parcelable.Creator {
	@Override
	public final Object[] newArray(int size) {
		return new zzd[size];
	}
	@Override
	public final Object createFromParcel(Parcel parcel) {
		int end = SafeParcelReader.validateObjectHeader(parcel);
		long longField = 0;
		HarmfulAppsData[] harmfulApps = null;
		int intField = 0;
		boolean flag = false;
		while (parcel.dataPosition() < end) {
			int header = SafeParcelReader.readHeader(parcel);
			switch (SafeParcelReader.getFieldId(header)) {
				case 2: {
					longField = SafeParcelReader.readLong(parcel, header);
					break;
				}
				case 3: {
					// Each array element is decoded with HarmfulAppsData.CREATOR. The array stays
					// null if field 3 never appears.
					harmfulApps = SafeParcelReader.createTypedArray(parcel, header, HarmfulAppsData.CREATOR);
					break;
				}
				case 4: {
					intField = SafeParcelReader.readInt(parcel, header);
					break;
				}
				case 5: {
					flag = SafeParcelReader.readBoolean(parcel, header);
					break;
				}
				default: {
					SafeParcelReader.skipUnknownField(parcel, header);
					break;
				}
			}
		}
		// Confirms that the position matches the object's end offset before the object is
		// constructed.
		SafeParcelReader.ensureAtEnd(parcel, end);
		return new zzd(longField, harmfulApps, intField, flag);
	}
}
