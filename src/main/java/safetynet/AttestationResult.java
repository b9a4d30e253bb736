package safetynet;

import apiresult.ResponseHolder;

public class AttestationResult extends ResponseHolder<SafetyNetOptions> {

	public String getJws() {
		return getResult().getJws();
	}

}
