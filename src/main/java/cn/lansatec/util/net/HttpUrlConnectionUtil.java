/*
 * Sends a blocking HTTP POST with a string body and returns the response body as text. A non-200
 * status or any exception leaves the result as the empty string, or whatever was read before the
 * failure.
 */
package cn.lansatec.util.net;

import android.text.TextUtils;

import cn.lansatec.util.LoggerUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUrlConnectionUtil {
    public static String post(String url, String param) {
        return post(url, param, "");
    }
    public static String post(String url, String param,String contentType) {
        String result = "";
        HttpURLConnection connection = null;
        OutputStream os = null;
        BufferedReader br = null;
        try {
            // getBytes() encodes with the platform default charset, while the response is always
            // decoded as UTF-8. A null param throws here, is caught below, and yields "".
            byte[] data = param.getBytes();
            connection = (HttpURLConnection) new URL(url).openConnection();
            //设置连接超时时间
            connection.setConnectTimeout(10 * 1000);
            //设置读取超时时间
            connection.setReadTimeout(15 * 1000);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestProperty("Connection", "keep-alive");
            connection.setRequestProperty("Content-Type", TextUtils.isEmpty(contentType)? "application/x-www-form-urlencoded":contentType);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setInstanceFollowRedirects(true);
            os = connection.getOutputStream();
            os.write(data);
            os.flush();
            // This call blocks until the server replies, bounded by the 10 s connect and 15 s read
            // timeouts set above.
            int responseCode = connection.getResponseCode();
            if (responseCode == 200) {
                br = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                String tempLine = null;
                // readLine strips line terminators, so lines are joined with nothing between them:
                // a body of "a\nb" comes back as "ab".
                while ((tempLine = br.readLine()) != null)
                    result += tempLine;
            }
            else {
                LoggerUtil.i("http","return error:"+responseCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Resources are released in order: reader, then request stream, then the connection.
            // Close errors are ignored so every later step still runs.
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }
}
