/*
 * CellInfo subclass with four int fields, CID, LAC, PSC and UARFCN, each 0 until its setter runs;
 * getters and setters do no range checks.
 */
package com.qualevik.fido.client.sdk.model;

public class CellInfoWcdma extends CellInfo {

    private int CID;
    private int LAC;
    private int PSC;
    private int UARFCN;
    
	public int getCID() {
		return CID;
	}
	public int getLAC() {
		return LAC;
	}
	public int getPSC() {
		return PSC;
	}
	public int getUARFCN() {
		return UARFCN;
	}
	public void setCID(int cID) {
		CID = cID;
	}
	public void setLAC(int lAC) {
		LAC = lAC;
	}
	public void setPSC(int pSC) {
		PSC = pSC;
	}
	public void setUARFCN(int uARFCN) {
		UARFCN = uARFCN;
	}
}
