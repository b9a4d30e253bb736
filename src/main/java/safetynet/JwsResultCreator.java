/*
 * Rebuilds a zza from a SafeParcel-encoded Parcel whose only field read is the JWS string in field
 * 2.
 */
package safetynet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.safetynet.zza;

public final class JwsResultCreator implements Parcelable.Creator {
	@Override
	public final Object[] newArray(int size) {
		return new zza[size];
	}
	@Override
	public final Object createFromParcel(Parcel parcel) {
		int end = SafeParcelReader.validateObjectHeader(parcel);
		String jws = null;
		while (parcel.dataPosition() < end) {
			int header = SafeParcelReader.readHeader(parcel);
			// Every other field ID is skipped. If field 2 repeats, the last value wins, and if it
			// is absent, jws stays null.
			if (SafeParcelReader.getFieldId(header) != 2) {
				SafeParcelReader.skipUnknownField(parcel, header);
			} else {
				jws = SafeParcelReader.createString(parcel, header);
			}
		}
		SafeParcelReader.ensureAtEnd(parcel, end);
		return new zza(jws);
	}
}
