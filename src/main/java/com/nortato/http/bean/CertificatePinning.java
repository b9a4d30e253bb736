/*
 * Holds a bank ID and a list of pinning path entries; getCertificatesListJson returns an instance
 * of this class. Either field is null when it is not set.
 */
package com.nortato.http.bean;

import java.util.List;

public class CertificatePinning {
	
	private String bankId;
	private List<CertificatePinningPath> result;

	public String getBankId() {
		return bankId;
	}

	public List<CertificatePinningPath> getResult() {
		return result;
	}

	public void setBankId(String bankId) {
		this.bankId = bankId;
	}

	public void setResult(List<CertificatePinningPath> result) {
		this.result = result;
	}

}
