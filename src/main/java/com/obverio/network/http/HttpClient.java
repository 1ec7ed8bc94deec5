/*
 * Sends form-encoded HTTP GET and POST requests through HttpURLConnection and returns the response
 * body as one string, or null when the URL is malformed or I/O fails. Map entries become
 * name=value pairs with values URL-encoded in UTF-8 and names used as given. The Thread variants
 * run the same blocking calls on a new thread each and hand the result to the
 * HttpConnectionCallBack set beforehand.
 */
package com.obverio.network.http;

import android.content.Context;

import com.obverio.log.Logger;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

public class HttpClient {
    private final String TAG = "HttpClient";
    private final String HTTP_ENCODE = "UTF-8";

    HttpConnectionCallBack httpConnectionCallBack = null;

    public HttpClient() {

    }

    /**
     * The context is ignored; both constructors leave the client with no callback.
     */
    public HttpClient(Context context) {

    }

    /**
     * Blocks until the whole response is read. Lines are joined with no separator, so a body of
     * lines ab and cd comes back as abcd. An HTTP error status makes getInputStream throw, which
     * ends in null.
     */
    public String HttpGet(String url, Map dataMap, int connectTimeOut, int readTimeOut) {
        Logger.logSend(TAG, "HttpGet", "httpUrl:" + url + " \ndataMap:" + dataMap.toString());
        try {
            // These properties are JVM-wide and rewritten on every call; the per-connection
            // timeouts set below are what govern this request.
            System.setProperty("sun.net.client.defaultConnectTimeout", "" + connectTimeOut);
            System.setProperty("sun.net.client.defaultReadTimeout", "" + readTimeOut);

            //organize query parameters.
            Iterator iterator = dataMap.entrySet().iterator();
            String NameAndValue = "";
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                // Keys and values are cast to String; any other type throws ClassCastException,
                // which is not caught here.
                String Item = (String) entry.getKey();
                String Value = (String) entry.getValue();
                if (NameAndValue.length() == 0) {
                    // Example: entries q -> "a b" and n -> "1" give q=a+b&n=1, in the map's
                    // iteration order.
                    NameAndValue = Item + "=" + URLEncoder.encode(Value, HTTP_ENCODE);
                } else {
                    NameAndValue += "&" + Item + "=" + URLEncoder.encode(Value, HTTP_ENCODE);
                }
            }

            // An empty map still leaves a trailing question mark on the URL.
            String httpUrl = url + "?" + NameAndValue;
            Logger.logSend(TAG, "HTTP Get", httpUrl);

            URL getUrl = new URL(httpUrl);
            HttpURLConnection connection = (HttpURLConnection) getUrl.openConnection();
            BufferedReader reader = null;
            try {
                connection.setConnectTimeout(connectTimeOut);
                connection.setReadTimeout(readTimeOut);

                // The body is decoded with the platform default charset.
                InputStreamReader receive = new InputStreamReader(connection.getInputStream());
                reader = new BufferedReader(receive);
                String lines = "";
                String tempLine = null;
                while ((tempLine = reader.readLine()) != null) {
                    lines += tempLine;
                }
                Logger.logRecv(TAG, "HttpGet", lines);
                return lines;
            } finally {
                if (reader != null) {
                    reader.close();
                }
                // Runs on success and on failure, after the reader is closed.
                connection.disconnect();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same encoding and result rules as HttpGet, but the pairs are sent in the request body.
     */
    public String HttpPost(String url, Map dataMap, int connectTimeOut, int readTimeOut) {
        Logger.logSend(TAG, "HttpPost", "httpUrl:" + url + " \ndataMap:" + dataMap.toString());
        try {
            System.setProperty("sun.net.client.defaultConnectTimeout", "" + connectTimeOut);
            System.setProperty("sun.net.client.defaultReadTimeout", "" + readTimeOut);

            URL postUrl = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) postUrl.openConnection();
            DataOutputStream output = null;
            BufferedReader reader = null;
            try {
                connection.setConnectTimeout(connectTimeOut);
                connection.setReadTimeout(readTimeOut);

                connection.setDoOutput(true);
                connection.setDoInput(true);
                connection.setRequestMethod("POST");        // set request post
                connection.setUseCaches(false);
                connection.setInstanceFollowRedirects(true);
                // All request settings come before connect, since setRequestMethod and setDoOutput
                // fail once the connection is open.
                connection.connect();

                output = new DataOutputStream(connection.getOutputStream());

                //organize post data.
                Iterator iterator = dataMap.entrySet().iterator();
                String NameAndValue = "";
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    String Item = (String) entry.getKey();
                    String Value = (String) entry.getValue();
                    if (NameAndValue.length() == 0) {
                        NameAndValue = Item + "=" + URLEncoder.encode(Value, HTTP_ENCODE);
                    } else {
                        NameAndValue += "&" + Item + "=" + URLEncoder.encode(Value, HTTP_ENCODE);
                    }
                }

                Logger.logSend(TAG, "HTTP Post", url + "?" + NameAndValue);
                // writeBytes keeps only the low byte of each char; the encoded values are ASCII,
                // but names are written as given.
                output.writeBytes(NameAndValue);
                output.flush();
                // Closing here ends the request body before the response is read; setting output
                // to null keeps the finally block from closing it again.
                output.close();
                output = null;

                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                String lines = "";
                String tempLine = null;
                while ((tempLine = reader.readLine()) != null) {
                    lines += tempLine;
                }

                Logger.logRecv(TAG, "HttpPost", lines);
                return lines;
            } finally {
                if (output != null) {
                    output.close();
                }
                if (reader != null) {
                    reader.close();
                }
                connection.disconnect();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Starts a new thread on every call and returns at once.
     */
    public void ThreadHttpGet(final String httpUrl, final Map dataMap,
                            final int connectTimeoutMillis, final int readTimeoutMillis) {
        class getThread extends Thread {
            public void run() {
                // The callback is checked inside the thread; if none is set, no request is made at
                // all.
                if (httpConnectionCallBack != null) {
                    httpConnectionCallBack.HttpGetResult(
                            HttpGet(httpUrl, dataMap, connectTimeoutMillis, readTimeoutMillis));
                }
            }
        }

        new getThread().start();
    }

    /**
     * Same as ThreadHttpGet but for POST; the result goes to HttpPostResult.
     */
    public void ThreadHttpPost(final String httpUrl, final Map dataMap,
                               final int connectTimeoutMillis, final int readTimeoutMillis) {
        class getThread extends Thread {
            public void run() {
                if (httpConnectionCallBack != null) {
                    httpConnectionCallBack.HttpPostResult(
                            HttpPost(httpUrl, dataMap, connectTimeoutMillis, readTimeoutMillis));
                }
            }
        }

        new getThread().start();
    }

    public void setHttpConnectionCallBack(HttpConnectionCallBack callBack) {
        httpConnectionCallBack = callBack;
    }
}
