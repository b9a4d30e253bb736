package safetynet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.safetynet.zzf;

public final class StringResultCreator implements Parcelable.Creator {
	@Override
	public final Object[] newArray(int size) {
		return new zzf[size];
	}
	@Override
	public final Object createFromParcel(Parcel parcel) {
		int end = SafeParcelReader.J(parcel);
		String value = null;
		while (parcel.dataPosition() < end) {
			int header = SafeParcelReader.B(parcel);
			if (SafeParcelReader.u(header) != 2) {
				SafeParcelReader.I(parcel, header);
			} else {
				value = SafeParcelReader.o(parcel, header);
			}
		}
		SafeParcelReader.t(parcel, end);
		return new zzf(value);
	}
}
