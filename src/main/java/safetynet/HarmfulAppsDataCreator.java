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
		int end = SafeParcelReader.J(parcel);
		String stringField = null;
		byte[] bytesField = null;
		int intField = 0;
		while (parcel.dataPosition() < end) {
			int header = SafeParcelReader.B(parcel);
			switch (SafeParcelReader.u(header)) {
				case 2: {
					stringField = SafeParcelReader.o(parcel, header);
					break;
				}
				case 3: {
					bytesField = SafeParcelReader.g(parcel, header);
					break;
				}
				case 4: {
					intField = SafeParcelReader.D(parcel, header);
					break;
				}
				default: {
					SafeParcelReader.I(parcel, header);
					break;
				}
			}
		}
		SafeParcelReader.t(parcel, end);
		return new HarmfulAppsData(stringField, bytesField, intField);
	}
}
