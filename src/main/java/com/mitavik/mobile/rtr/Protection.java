/*
 * Keeps a small file, rtr.data, in the application's files directory, holding a random container
 * id and, later, a signed XML token with its request time and license signature. SetFilesDir must
 * run first, because every path is built from the directory it stores. A container starts with
 * only an id. The four-argument writeContainer later rewrites it and keeps the id read from the
 * existing file. Any failure while reading, parsing or writing becomes a null or false result
 * rather than an exception.
 */
package com.mitavik.mobile.rtr;

import android.content.Context;

import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.UUID;

public class Protection {

    private static String localFilesDir = null;
    private static final String containerFileName = "rtr.data";

    public static void SetFilesDir(Context context) throws Engine.LicenseException {
        // getFilesDir can return null, so it is tried up to five times in a row with no delay. If
        // every attempt fails, LicenseException is thrown.
        int attempts = 5;
        for (int i = 0; i < attempts; i++) {
            File filesDir = context.getFilesDir();
            if (filesDir != null) {
                localFilesDir = filesDir.getAbsolutePath();
                return;
            }
        }
        throw new Engine.LicenseException("Application files directory not accessible");
    }

    @Nullable
    private static String createContainer() {
        RtrContainerData containerData = new RtrContainerData();

        // A random UUID with its hyphens removed, leaving 32 hex characters.
        containerData.ContainerId = UUID.randomUUID().toString().replaceAll("-", "");
        containerData.XmlToken = null;
        containerData.Signature = null;
        containerData.RequestTime = null;

        // Returns the new id only if the file was written, otherwise null.
        return writeContainer(containerData) ? containerData.ContainerId : null;
    }

    private static String getContainerFilePath() {
        return localFilesDir + '/' + containerFileName;
    }

    private static boolean hasContainer() {
        String containerFilePath = getContainerFilePath();
        return new File(containerFilePath).exists();
    }

    private static boolean isValidSignature(String xmlToken, String signature) {
        try {
            // Any exception during validation counts as an invalid signature.
            return new RsaSignatureValidator().IsValidSignature(xmlToken, signature);
        } catch (Exception ignored) {
        }
        return false;
    }

    @Nullable
    private static RtrToken parseXmlToken(String xmlToken) {
        RtrToken rtrToken = new RtrToken();
        // Null when the token fails to parse.
        return (rtrToken.ParseXmlToken(xmlToken) ? rtrToken : null);
    }

    @Nullable
    private static RtrContainer readContainer() {
        try {
            FileInputStream input = new FileInputStream(getContainerFilePath());

            RtrContainerData containerData = new RtrContainerData();

            containerData.ReadContainerData(input);
            // A container without a token skips the signature check. One with a token must verify,
            // or the whole read yields null.
            if (containerData.XmlToken != null && !isValidSignature(containerData.XmlToken, containerData.Signature))
                return null;

            RtrContainer container = new RtrContainer();
            // Also null on a parse failure; exceptions such as a missing file are turned into
            // null.
            return (container.ParseContainerData(containerData) ? container : null);
        } catch (Exception ignored) {
        }
        return null;
    }

    private static boolean writeContainer(RtrContainerData containerData) {
        try {
            // Overwrites any existing file and returns false on any exception.
            FileOutputStream output = new FileOutputStream(getContainerFilePath());
            containerData.WriteContainerData(output);
            output.flush();
            output.close();
            return true;
        } catch (Exception ignored) {
        }
        return false;
    }

    private static boolean writeContainer(
            String xmlToken,
            String signature,
            String requestTime,
            String licenseSignature)
    {
        try {
            // Updates need an existing container that reads and verifies, and its id is carried
            // over. Without one, or if its token fails the signature check, nothing is written.
            RtrContainer previousContainer = readContainer();
            if (previousContainer == null)
                return false;

            RtrContainerData containerData = new RtrContainerData();

            containerData.ContainerId = previousContainer.ContainerId;
            containerData.XmlToken = xmlToken;
            containerData.Signature = signature;
            containerData.RequestTime = requestTime;
            containerData.LicenseSignature = licenseSignature;

            FileOutputStream output = new FileOutputStream(getContainerFilePath());
            containerData.WriteContainerData(output);
            output.flush();
            output.close();
            return true;
        } catch (Exception ignored) {
        }
        return false;
    }
}
