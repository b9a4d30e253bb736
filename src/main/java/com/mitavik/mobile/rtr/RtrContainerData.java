/*
 * Holds a container's fields and writes them to a file, or reads them back, in DataOutputStream's
 * modified-UTF-8 format. A record is the id string, then a boolean flag, then, only when the flag
 * is true, the XmlToken, Signature, RequestTime and LicenseSignature strings. The reader and the
 * writer must keep this exact order. Both methods close the caller's file stream when done.
 */
package com.mitavik.mobile.rtr;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

// Data struct for serialization/deserialization of RTR token container
class RtrContainerData {
    public String ContainerId;

    public String XmlToken;

    public String Signature;

    public String RequestTime;

    public String LicenseSignature;


    public void ReadContainerData(FileInputStream containerDataFile) throws IOException {
        final BufferedInputStream bufferedStream = new BufferedInputStream(containerDataFile);
        final DataInputStream dataInputStream = new DataInputStream(bufferedStream);
        ContainerId = dataInputStream.readUTF();
        if (dataInputStream.readBoolean()) {
            XmlToken = dataInputStream.readUTF();
            Signature = dataInputStream.readUTF();
            RequestTime = dataInputStream.readUTF();
            try {
                // Accepts a record that ends after RequestTime, leaving LicenseSignature
                // unchanged.
                LicenseSignature = dataInputStream.readUTF();
            }
            catch (EOFException ignored) {
            }
        }
        else
        {
            // A false flag clears all four token fields, so a reused instance keeps no stale
            // token.
            XmlToken = null;
            Signature = null;
            RequestTime = null;
            LicenseSignature = null;
        }
        dataInputStream.close();
        bufferedStream.close();
    }

    public void WriteContainerData(FileOutputStream containerDataFile) throws IOException {
        final BufferedOutputStream bufferedStream = new BufferedOutputStream(containerDataFile);
        final DataOutputStream dataOutputStream = new DataOutputStream(bufferedStream);
        // writeUTF throws NullPointerException on a null string and UTFDataFormatException above
        // 65535 encoded bytes, so every string written must be non-null and within that size.
        dataOutputStream.writeUTF(ContainerId);
        // Only XmlToken decides the flag; the other three token fields are written whenever it is
        // set.
        boolean hasToken = XmlToken != null;
        dataOutputStream.writeBoolean(hasToken);
        if(hasToken) {
            dataOutputStream.writeUTF(XmlToken);
            dataOutputStream.writeUTF(Signature);
            dataOutputStream.writeUTF(RequestTime);
            dataOutputStream.writeUTF(LicenseSignature);
        }
        dataOutputStream.flush();
        bufferedStream.flush();
        dataOutputStream.close();
        bufferedStream.close();
    }
}
