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
		int end = SafeParcelReader.J(parcel);
		String jws = null;
		while (parcel.dataPosition() < end) {
			int header = SafeParcelReader.B(parcel);
			if (SafeParcelReader.u(header) != 2) {
				SafeParcelReader.I(parcel, header);
			} else {
				jws = SafeParcelReader.o(parcel, header);
			}
		}
		SafeParcelReader.t(parcel, end);
		return new zza(jws);
	}
}
