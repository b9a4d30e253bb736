package bankserver;

// multipart/form-data requests (RegisterModuleApi's register/uploadImage) read into the envelope the endpoints take:
//   part "header" (JSON of the common header)  -> "header"
//   other text parts                           -> "body" fields
//   file parts (with a filename)               -> "body" fields, Base64 of the bytes

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Locale;

final class Multipart {

    private Multipart() {
    }

    static boolean isMultipart(String contentType) {
        return contentType != null && contentType.toLowerCase(Locale.ROOT).startsWith("multipart/form-data");
    }

    /** The request envelope of a multipart body; IllegalArgumentException if it is not well formed. */
    static JsonObject toRequest(byte[] raw, String contentType) {
        String boundary = null;
        for (String param : contentType.split(";")) {
            param = param.trim();
            if (param.startsWith("boundary=")) {
                boundary = param.substring("boundary=".length()).replace("\"", "");
            }
        }
        if (boundary == null || boundary.isEmpty()) {
            throw new IllegalArgumentException("no boundary");
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        JsonObject request = new JsonObject();
        JsonObject body = new JsonObject();
        int pos = indexOf(raw, delimiter, 0);
        if (pos < 0) {
            throw new IllegalArgumentException("no first boundary");
        }
        while (true) {
            pos += delimiter.length;
            if (pos + 1 < raw.length && raw[pos] == '-' && raw[pos + 1] == '-') {
                break; // closing delimiter
            }
            int headersStart = pos + 2; // CRLF after the delimiter
            int headersEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = indexOf(raw, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (headersEnd < 0 || next < 0 || headersEnd > next) {
                throw new IllegalArgumentException("part without end");
            }
            String headers = new String(raw, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            String name = param(headers, "name");
            byte[] content = java.util.Arrays.copyOfRange(raw, headersEnd + 4, next);
            if (name == null) {
                throw new IllegalArgumentException("part without name");
            }
            if (param(headers, "filename") != null) {
                body.addProperty(name, Base64.getEncoder().encodeToString(content));
            } else if ("header".equals(name)) {
                request.add("header", JsonParser.parseString(new String(content, StandardCharsets.UTF_8)).getAsJsonObject());
            } else {
                body.addProperty(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next + 2;
        }
        request.add("body", body);
        return request;
    }

    /** A parameter of the part's Content-Disposition (name="header"). */
    private static String param(String headers, String key) {
        for (String line : headers.split("\r\n")) {
            if (!line.toLowerCase(Locale.ROOT).startsWith("content-disposition:")) {
                continue;
            }
            for (String p : line.split(";")) {
                p = p.trim();
                if (p.startsWith(key + "=")) {
                    return p.substring(key.length() + 1).replace("\"", "");
                }
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
