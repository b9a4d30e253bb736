/*
 * Lifecycle states of the capture page; each constant carries its own name as its label.
 */
package com.drabelio.zeta.a4.task;

public enum PageState {
	INIT("INIT"),
	CREATEVIEW("CREATEVIEW"),
	RUNNING("RUNNING"),
	EXIT("EXIT"),
	PAUSED("PAUSED");

	private String label;

	PageState(String label) {
		this.label = label;
	}
}
