/*
 * Verifies SHA256withRSA signatures against an RSA public key embedded as an XML RSAKeyValue
 * document. The constructor builds the key once. The XML is parsed into a DOM, and XPath reads the
 * Base64 Modulus and Exponent text. Each is decoded into a non-negative BigInteger, and KeyFactory
 * turns the pair into a PublicKey that the instance keeps. IsValidSignature then checks the UTF-8
 * bytes of the data against a Base64-decoded signature using that key. Parse and key-construction
 * failures reach the caller as checked exceptions from the constructor.
 */
package com.mitavik.mobile.rtr;

import android.util.Base64;

import androidx.annotation.Nullable;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

// Validates data using RSA cryptographic signature
class RsaSignatureValidator {

    /**
     * Key in XML RSAKeyValue form, with Base64 Modulus and Exponent elements under the root;
     * renaming these elements breaks the XPath paths used by the read helpers.
     */
    private final static String RsaXmlPublicKey = "<RSAKeyValue>"
            + "<Modulus>zEhxavJUWpzhdm88m2Te7nYUHDDifsszR+M58VkgdT0UyhnmhrPAXkf/MZp02NdBZerNHfsBzcCLTzcnk5A7yqQCtdHblM6NNvVzPd2VpSINWmX8JAAr+SB9Ti1wdZDmMTOT6W8IoWUJrPIR2tY32NBSOGDl1oVpH+JcSo1dG6/dXUYok4mKXMmA9bEGY9z0IXCzyQbSRAcpOV3PWmcr6WNKPcDWpNVmFUzBAyq338CFf49gLaxQT2vqDFznJp+6185J5S02L0Qm7FDMpCc5qfLsndiHiFwJWl3lm1Iv6hHopucMRxXA4zes3ZuSMsAQw7R+melr+6C5WMqiT/ktcw==</Modulus>"
            + "<Exponent>AQAB</Exponent>"
            + "</RSAKeyValue>";

    /**
     * Set once by the constructor; it stays null if loadPublicKey read a null modulus or exponent.
     */
    private PublicKey publicKey;


    RsaSignatureValidator () throws ParserConfigurationException, NoSuchAlgorithmException, IOException, XPathExpressionException, SAXException, InvalidKeySpecException {
        publicKey = loadPublicKey();
    }

    /**
     * Returns null instead of throwing when either component reads as null; otherwise the "RSA"
     * KeyFactory generates the key from the modulus and exponent spec.
     */
    private static PublicKey loadPublicKey() throws IOException, SAXException, ParserConfigurationException, XPathExpressionException, NoSuchAlgorithmException, InvalidKeySpecException {
        PublicKey publicKey = null;
        Document keyDocument = parseXMLString(RsaXmlPublicKey);
        // One XPath object serves both component reads.
        XPath xpathself = XPathFactory.newInstance().newXPath();
        BigInteger modulus = readKeyModulus(keyDocument, xpathself );
        BigInteger exponent = readKeyExponent(keyDocument, xpathself );
        if (modulus != null && exponent != null) {
            RSAPublicKeySpec spec = new RSAPublicKeySpec(modulus, exponent);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            publicKey = keyFactory.generatePublic(spec);
        }
        return publicKey;
    }

    private static Document parseXMLString(String xml) throws ParserConfigurationException, IOException, SAXException {
        Document result;
        DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        InputStream inStream = new ByteArrayInputStream(RsaXmlPublicKey.getBytes("UTF-8"));
        result = db.parse(inStream);
        return result;
    }

    @Nullable
    private static BigInteger readKeyExponent(Document key, XPath xpathself) throws XPathExpressionException {
        String exponent = xpathself.compile("/RSAKeyValue/Exponent").evaluate(key);
        if(exponent == null) {
            return null;
        }
        byte[] byte_exponent = Base64.decode(exponent, Base64.DEFAULT);
        // Signum 1 reads the decoded bytes as a positive magnitude; without it, a leading byte
        // with the high bit set, such as 0x80, would give a negative number.
        return new BigInteger(1, byte_exponent);
    }

    @Nullable
    private static BigInteger readKeyModulus(Document key, XPath xpathself) throws XPathExpressionException {
        String modulus = xpathself.compile("/RSAKeyValue/Modulus").evaluate(key);
        if(modulus == null) {
            return null;
        }
        byte[] byte_modulus = Base64.decode(modulus, Base64.DEFAULT);
        // The same positive-magnitude conversion as the exponent, applied to the big-endian
        // modulus bytes.
        return new BigInteger(1, byte_modulus);
    }

    /**
     * Builds a fresh Signature on each call, so calls share no verifier state; a mismatch returns
     * false, while malformed signature bytes may throw SignatureException instead.
     */
    public boolean IsValidSignature(String data, String signature) throws NoSuchAlgorithmException, InvalidKeyException, UnsupportedEncodingException, SignatureException {
        Signature senderSignature = Signature.getInstance("SHA256withRSA");
        senderSignature.initVerify(publicKey);
        senderSignature.update(data.getBytes("UTF-8"));
        // Android's Base64.decode throws the unchecked IllegalArgumentException on bad padding,
        // which is not among the declared exceptions.
        byte[] sigBytes = Base64.decode(signature, Base64.DEFAULT);
        return senderSignature.verify(sigBytes);
    }
}
