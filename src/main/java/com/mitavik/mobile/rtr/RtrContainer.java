/*
 * Copies raw container data into parsed form: the id is copied every time, and when an XML token
 * is present, the request time, license signature and parsed RtrToken are copied too.
 */
package com.mitavik.mobile.rtr;

// Parsed RTR token container data
class RtrContainer {
    String ContainerId;
    String LicenseSignature;
    String RequestTime;
    RtrToken Token;

    public boolean ParseContainerData(RtrContainerData containerData) {
        ContainerId = containerData.ContainerId;
        // A container without a token counts as parsed successfully.
        if(containerData.XmlToken == null) {
            return true;
        }
        RequestTime = containerData.RequestTime;
        LicenseSignature = containerData.LicenseSignature;
        RtrToken token = new RtrToken();
        // On failure, RequestTime and LicenseSignature are already overwritten while Token keeps
        // its old value.
        if(token.ParseXmlToken(containerData.XmlToken)) {
            Token = token;
            return true;
        }
        return false;
    }
}
