/*
 * Every public verb funnels into send, which runs execute on a shared cached thread pool and posts
 * the outcome through a Handler on the main looper. execute turns params into a query string, a
 * form body or multipart parts depending on the method, and opens an HttpURLConnection to the
 * target address. Afterwards it stores any JSESSIONID that the reply sets, so the next request
 * from any screen carries it. A status of 400 or more becomes an IOException, so it reaches
 * onFailure like a network error.
 */
package com.garmevan.hsluser.http;

import android.os.Handler;
import android.os.Looper;

import com.garmevan.hsluser.util.SpUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's one network client. Each call is (url, flag, params, callback); the reply body or the
 * error reaches the callback on the main thread. The stored session goes on every request, as a
 * cookie store would: the callers' flag doesn't decide it. When the system property hsl.server is
 * set, the request goes to that server with the URL's path and query kept.
 */
public class HttpClient {
    private static final String SESSION_KEY = "session_id";
    /**
     * A cached pool starts a new thread when none is idle, so concurrent requests don't wait
     * behind each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /** The same answer as the callback package's HttpCallback, under the names some screens use. */
    public abstract static class HttpCallback extends com.garmevan.hsluser.callback.HttpCallback {
    }

    public abstract static class ResultCallback extends com.garmevan.hsluser.callback.HttpCallback {
    }

    public abstract static class ResultListener extends com.garmevan.hsluser.callback.HttpCallback {
    }

    public abstract static class StringCallback extends com.garmevan.hsluser.callback.HttpCallback {
    }

    /**
     * GET: params are appended to the URL's query string.
     */
    public static void get(String url, boolean flag, Map<String, ?> params,
                           com.garmevan.hsluser.callback.HttpCallback callback) {
        send("GET", url, params, callback);
    }

    /**
     * request, fetch, sendRequest and requestWithListener all forward to get unchanged.
     */
    public static void request(String url, boolean flag, Map<String, ?> params,
                               com.garmevan.hsluser.callback.HttpCallback callback) {
        get(url, flag, params, callback);
    }

    public static void fetch(String url, boolean flag, Map<String, ?> params,
                             com.garmevan.hsluser.callback.HttpCallback callback) {
        get(url, flag, params, callback);
    }

    public static void sendRequest(String url, boolean flag, Map<String, ?> params,
                                   com.garmevan.hsluser.callback.HttpCallback callback) {
        get(url, flag, params, callback);
    }

    public static void requestWithListener(String url, boolean flag, Map<String, ?> params,
                                           com.garmevan.hsluser.callback.HttpCallback callback) {
        get(url, flag, params, callback);
    }

    public static void post(String url, boolean flag, Map<String, ?> params,
                            com.garmevan.hsluser.callback.HttpCallback callback) {
        send("POST", url, params, callback);
    }

    public static void put(String url, boolean flag, Map<String, ?> params,
                           com.garmevan.hsluser.callback.HttpCallback callback) {
        send("PUT", url, params, callback);
    }

    /**
     * submit sends a PUT, not a POST.
     */
    public static void submit(String url, boolean flag, Map<String, ?> params,
                              com.garmevan.hsluser.callback.HttpCallback callback) {
        put(url, flag, params, callback);
    }

    public static void delete(String url, boolean flag, Map<String, ?> params,
                              com.garmevan.hsluser.callback.HttpCallback callback) {
        send("DELETE", url, params, callback);
    }

    /** Sends each map value (a File) as a part of a multipart POST, named by its key. */
    public static void upload(String url, boolean flag, Map<String, ?> files,
                              com.garmevan.hsluser.callback.HttpCallback callback) {
        send("UPLOAD", url, files, callback);
    }

    private static void send(final String method, final String url, final Map<String, ?> params,
                             final com.garmevan.hsluser.callback.HttpCallback callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any exception from execute, including the IOException for an error status,
                    // goes to onFailure instead of onSuccess.
                    final String body = execute(method, url, params);
                    // A new main-looper Handler is made for each reply, so callbacks run on the UI
                    // thread and may touch views, as the order list fragment does.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(body);
                        }
                    });
                } catch (final Exception e) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(e);
                        }
                    });
                }
            }
        });
    }

    private static String execute(String method, String url, Map<String, ?> params)
            throws IOException {
        String query = encode(params);
        // POST and PUT send params as a form body, GET and DELETE append them to the URL, and
        // UPLOAD sends them as multipart parts. For example, a GET with {page=2} on a URL that
        // already ends in ?a=1 becomes ?a=1&page=2.
        boolean inBody = method.equals("POST") || method.equals("PUT");
        if (!inBody && !method.equals("UPLOAD") && query.length() > 0) {
            url += (url.contains("?") ? "&" : "?") + query;
        }
        // The query is appended before target runs, so it survives when hsl.server redirects the
        // request.
        HttpURLConnection connection = (HttpURLConnection) new URL(target(url)).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(15000);
        // UPLOAD is not an HTTP method, so it goes out as POST.
        connection.setRequestMethod(method.equals("UPLOAD") ? "POST" : method);
        String session = SpUtil.getString(SESSION_KEY);
        if (session != null && session.length() > 0) {
            connection.setRequestProperty("Cookie", "JSESSIONID=" + session);
        }
        if (method.equals("UPLOAD")) {
            writeMultipart(connection, params);
        } else if (inBody) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(query.getBytes("UTF-8"));
            out.close();
        }
        // getResponseCode sends the request and waits for the status. The session is saved before
        // the status is checked, so an error reply can still update it.
        int status = connection.getResponseCode();
        keepSession(connection);
        if (status >= 400) {
            connection.disconnect();
            throw new IOException("HTTP " + status);
        }
        // The body is decoded as UTF-8 whatever charset the reply declares.
        InputStream in = connection.getInputStream();
        String body = new String(readAll(in), "UTF-8");
        in.close();
        return body;
    }

    /** The URL as written, or its path and query on the server that hsl.server names. */
    static String target(String url) {
        String server = System.getProperty("hsl.server");
        if (server == null || server.length() == 0) {
            return url;
        }
        // For a URL whose host is followed by /a/b?c=1, the result is the server value followed by
        // /a/b?c=1. A URL with no scheme, or with nothing after the host, gets just "/".
        int start = url.indexOf("://");
        int slash = start < 0 ? -1 : url.indexOf('/', start + 3);
        return server + (slash < 0 ? "/" : url.substring(slash));
    }

    private static void keepSession(HttpURLConnection connection) {
        // Header names are compared ignoring case; the status line's null key fails
        // equalsIgnoreCase and is skipped.
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            if (!"Set-Cookie".equalsIgnoreCase(header.getKey())) {
                continue;
            }
            for (String cookie : header.getValue()) {
                if (cookie.startsWith("JSESSIONID=")) {
                    // The value runs up to the first semicolon or to the end, so "JSESSIONID=abc;
                    // Path=/" stores abc.
                    int end = cookie.indexOf(';');
                    SpUtil.putString(SESSION_KEY, cookie.substring("JSESSIONID=".length(), end < 0 ? cookie.length() : end));
                }
            }
        }
    }

    private static String encode(Map<String, ?> params) throws IOException {
        StringBuilder builder = new StringBuilder();
        // Null params give an empty string: execute then appends no query, and a POST or PUT
        // writes an empty body.
        if (params == null) {
            return "";
        }
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            // Keys and values are form-encoded as UTF-8, with values passed through
            // String.valueOf, so a null value becomes the text null and a space becomes +.
            builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        return builder.toString();
    }

    private static void writeMultipart(HttpURLConnection connection, Map<String, ?> files) throws IOException {
        // A fresh boundary is built for each upload from the current clock time in milliseconds.
        String boundary = "----hsl" + System.currentTimeMillis();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        OutputStream out = connection.getOutputStream();
        for (Map.Entry<String, ?> entry : files.entrySet()) {
            // Each value must be a File or this throws ClassCastException. The part's form name is
            // always file, and the map key becomes its filename.
            File file = (File) entry.getValue();
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
                    + entry.getKey() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            InputStream in = new FileInputStream(file);
            // The whole file is read into memory before it is written out.
            out.write(readAll(in));
            in.close();
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        // read blocks until at least one byte is available, or returns -1 at end of stream, so the
        // > 0 test stops only at the end.
        while ((n = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }
}
