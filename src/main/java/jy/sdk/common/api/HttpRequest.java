/*
 * Sends a form-encoded POST and returns the reply body as a UTF-8 string. encode turns the map
 * into a query string, and post writes it and reads the answer. Every failure is logged and turned
 * into a null result: a non-200 status, a network error or an encoding error. Callers therefore
 * test for null rather than catch.
 */
package jy.sdk.common.api;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import jy.sdk.common.utils.misc.FLogger;

/** 表单方式的 http 请求 */
public class HttpRequest {

    /** POST 表单, 返回应答内容, 失败返回 null */
    public static String post(String url, Map<String, String> params) {
        HttpURLConnection conn = null;
        try {
            // The body is encoded before connecting; an exception here is caught below like any
            // network error.
            byte[] body = encode(params).getBytes("UTF-8");
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Ten seconds each for connecting and for reading; a slow server surfaces as an
            // exception and a null result.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            // Only 200 counts as success; any other status, including other 2xx codes, is logged
            // and returns null.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                FLogger.e("jy_sdk", "http " + conn.getResponseCode() + " " + url);
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Reads in 4 KB chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buf)) > 0; ) {
                result.write(buf, 0, n);
            }
            in.close();
            return result.toString("UTF-8");
        } catch (Exception e) {
            FLogger.Ex("jy_sdk", e);
            return null;
        } finally {
            // Runs on every path, including the early null returns.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** k1=v1&k2=v2, 值经过 url 编码 */
    public static String encode(Map<String, String> params) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
        }
        return sb.toString();
    }
}
