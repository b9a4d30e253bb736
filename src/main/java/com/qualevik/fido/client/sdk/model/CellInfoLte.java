/*
 * CellInfo subclass with four int fields, CI, EARFCN, PCI and TAC, each 0 until its setter runs;
 * getters and setters do no range checks.
 */
package com.qualevik.fido.client.sdk.model;

public class CellInfoLte extends CellInfo {

	private int CI;	
    private int EARFCN;
    private int PCI;
    private int TAC;
    
	public int getCI() {
		return CI;
	}
	public int getEARFCN() {
		return EARFCN;
	}
	public int getPCI() {
		return PCI;
	}
	public int getTAC() {
		return TAC;
	}
	
	public void setCI(int cI) {
		CI = cI;
	}
	public void setEARFCN(int eARFCN) {
		EARFCN = eARFCN;
	}
	public void setPCI(int pCI) {
		PCI = pCI;
	}
	public void setTAC(int tAC) {
		TAC = tAC;
	}	
}
