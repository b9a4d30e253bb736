package com.alrodor.sdklibrary.bean;

import java.io.Serializable;

/**
 * One line of the VSS file server's upload answer: {@code count|resultCode|fileName|fileType|fileId|hostID}
 * (lines separated by {@code <EOL>} inside {@code <body>…</body>}).
 */
public class IdvVssParams implements Serializable {

    private final String count;
    private final String resultCode;
    private final String fileName;
    private final String fileType;
    private final String fileId;
    private final String hostID;

    public IdvVssParams(String count, String resultCode, String fileName, String fileType, String fileId, String hostID) {
        this.count = count;
        this.resultCode = resultCode;
        this.fileName = fileName;
        this.fileType = fileType;
        this.fileId = fileId;
        this.hostID = hostID;
    }

    public String getFileId() {
        return fileId;
    }
}
