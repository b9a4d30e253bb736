/*
 * Parses token XML with a Token root into a binding key, validity bounds and a blocked flag.
 * ParseXmlToken turns the string into a DOM, then reads each child element's text by XPath through
 * helpers that convert any exception into null. A null result, or a blocked value other than true
 * or false ignoring case, fails the whole parse. Fields are assigned only after every check
 * passes. ValidFrom and ValidTill stay raw strings and are not parsed as dates.
 */
package com.mitavik.mobile.rtr;

import androidx.annotation.Nullable;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;

// Parsed RTR token
class RtrToken {
    String BindingKey;
    String ValidFrom;
    String ValidTill;
    /**
     * Stays false until a successful parse sets it.
     */
    boolean IsBlocked = false;

    private static boolean isValidBooleanString(String str)
    {
        // Case-insensitive: "TRUE" passes, while "1" or "yes" fails.
        return str.equalsIgnoreCase("true") || str.equalsIgnoreCase("false");
    }

    private static boolean parseBooleanString(String str)
    {
        // Called only after isValidBooleanString, so anything other than true means false.
        return str.equalsIgnoreCase("true");
    }

    @Nullable
    private static Document parseXMLString(String xml) {
        try {
            DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            InputStream inStream = new ByteArrayInputStream(xml.getBytes("UTF-8"));
            return db.parse(inStream);
        } catch (Exception e) {
            return null;
        }
    }


    @Nullable
    private static String readBindingKey(Document keyDocument, XPath xpathself) {
        try {
            return xpathself.compile("/Token/BindingKey").evaluate(keyDocument);
        } catch (Exception e) {
            return null;
        }
    }

    @Nullable
    private static String readIsBlockedString(Document keyDocument, XPath xpathself) {
        try {
            // The element is named IsAppIDBlocked, not IsBlocked.
            return xpathself.compile("/Token/IsAppIDBlocked").evaluate(keyDocument);
        } catch (Exception e) {
            return null;
        }
    }

    @Nullable
    private static String readValidFromDate(Document keyDocument, XPath xpathself) {
        try {
            return xpathself.compile("/Token/ValidFrom").evaluate(keyDocument);
        } catch (Exception e) {
            return null;
        }
    }

    @Nullable
    private static String readValidTillDate(Document keyDocument, XPath xpathself) {
        try {
            return xpathself.compile("/Token/ValidTill").evaluate(keyDocument);
        } catch (Exception e) {
            return null;
        }
    }

    public boolean ParseXmlToken(String xmlToken)
    {
        Document tokenDocument = parseXMLString(xmlToken);
        if(tokenDocument == null)
        {
            return false;
        }
        // One XPath object serves all four reads.
        XPath xpathself = XPathFactory.newInstance().newXPath();
        String bindingKey = readBindingKey(tokenDocument, xpathself);
        if(bindingKey == null)
        {
            return false;
        }
        String validFromStr = readValidFromDate(tokenDocument, xpathself);
        if(validFromStr == null)
        {
            return false;
        }
        String validTillStr = readValidTillDate(tokenDocument, xpathself);
        if(validTillStr == null)
        {
            return false;
        }
        String isBlockedStr = readIsBlockedString(tokenDocument, xpathself);
        if(isBlockedStr == null)
        {
            return false;
        }

        // A missing IsAppIDBlocked element evaluates to an empty string and is rejected here.
        if(!isValidBooleanString(isBlockedStr))
        {
            return false;
        }

        // The four fields are set together only after every check, so a failed parse leaves them
        // all as they were.
        BindingKey = bindingKey;
        ValidFrom = validFromStr;
        ValidTill = validTillStr;
        IsBlocked = parseBooleanString(isBlockedStr);

        return true;
    }
}
