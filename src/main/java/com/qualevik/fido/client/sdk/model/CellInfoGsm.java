/*
 * CellInfo subclass with four int fields, ARFCN, BSIC, CID and LAC, each 0 until its setter runs;
 * getters and setters do no range checks.
 */
package com.qualevik.fido.client.sdk.model;

public class CellInfoGsm extends CellInfo {
	
	private int ARFCN;
    private int BSIC;
    private int CID;
    private int LAC;
    
	public int getARFCN() {
		return ARFCN;
	}
	public int getBSIC() {
		return BSIC;
	}
	public int getCID() {
		return CID;
	}
	public int getLAC() {
		return LAC;
	}
	public void setARFCN(int aRFCN) {
		ARFCN = aRFCN;
	}
	public void setBSIC(int bSIC) {
		BSIC = bSIC;
	}
	public void setCID(int cID) {
		CID = cID;
	}
	public void setLAC(int lAC) {
		LAC = lAC;
	}
}
