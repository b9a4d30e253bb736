package com.telletro.boc.sotp.model;

/**
 * Registration facts of a soft token kept by the relying party.
 */
public class SoftTokenRegistrationInfoResponse {
	private String registrationDate;

	public String getRegistrationDate() {
		return registrationDate;
	}
}
