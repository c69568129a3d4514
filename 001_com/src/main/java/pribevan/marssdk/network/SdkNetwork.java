/*
 * Sends form-encoded POST requests to the service URL and hands each outcome back on the main
 * thread. Init normalises the service URL and stores it in LoginMgr. Form turns a JSON object into
 * a body with one field, named by MarsNetworkAgent.POSTJS. Post does the HTTP work on
 * SdkInitializer's executor. It then calls the Result through RunOnMain, whether the request
 * succeeded or threw.
 */
package pribevan.marssdk.network;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.net.marsagent.MarsNetworkAgent;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import pribevan.marssdk.startup.SdkInitializer;

/**
 * The SDK's HTTP: keeps the service URL and posts form bodies to it off the main thread, handing
 * each result back on the main thread.
 */
public class SdkNetwork
{
    public interface Result
    {
        /**
         * httpCode is -1 and error set when no reply came.
         */
        void OnResult(int httpCode, String body, Exception error);
    }

    /**
     * Connect waits up to 10 s. Each read from the reply waits up to 20 s; when either runs out,
     * Post reports the exception.
     */
    public static final int CONNECT_TIMEOUT_MS = 10000;
    public static final int READ_TIMEOUT_MS = 20000;

    private static final SdkNetwork _instance = new SdkNetwork();

    public static SdkNetwork Instance()
    {
        return _instance;
    }

    /**
     * Keeps the service URL (with a closing "/") for the agents and RestRequest.
     */
    public void Init(String serviceUrl)
    {
        // A null URL becomes "" and surrounding spaces are trimmed. With the next step, " svc "
        // becomes "svc/". An empty URL stays empty with no slash.
        String url = serviceUrl == null ? "" : serviceUrl.trim();
        if (!url.isEmpty() && !url.endsWith("/"))
            url += "/";
        LoginMgr.Instance().SetServiceURL(url);
    }

    /**
     * The post body for a request: the JSON as form field "p".
     */
    public static String Form(JSONObject body)
    {
        try {
            // The JSON text is percent-encoded as UTF-8, so {"a":1} becomes %7B%22a%22%3A1%7D
            // after the field name and "=".
            return MarsNetworkAgent.POSTJS + "=" + URLEncoder.encode(body.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // The JVM is required to support UTF-8, so this path is not expected; the wrap turns
            // the checked exception into an unchecked one.
            throw new IllegalStateException(e);
        }
    }

    public void Post(final String url, final String body, final Result result)
    {
        SdkInitializer.Instance().Execute(new Runnable() {
            @Override
            public void run() {
                int code = -1;
                String text = null;
                Exception error = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
                    connection.setReadTimeout(READ_TIMEOUT_MS);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.getBytes("UTF-8"));
                    }
                    code = connection.getResponseCode();
                    // For codes 400 and up, getInputStream throws, so the error stream is read
                    // instead. When that stream is null, Read gives "".
                    text = Read(code >= 400 ? connection.getErrorStream() : connection.getInputStream());
                    connection.disconnect();
                } catch (Exception e) {
                    error = e;
                }
                // The results are copied into finals because the inner Runnable can capture only
                // effectively final locals. If Read throws after a code arrived, the code stays
                // and the text is null.
                final int replyCode = code;
                final String replyText = text;
                final Exception replyError = error;
                SdkInitializer.Instance().RunOnMain(new Runnable() {
                    @Override
                    public void run() {
                        result.OnResult(replyCode, replyText, replyError);
                    }
                });
            }
        });
    }

    private static String Read(InputStream in) throws IOException
    {
        if (in == null)
            return "";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // The loop ends when read returns -1 at end of stream; with a non-empty buffer, read
        // blocks rather than returning 0.
        for (int n; (n = in.read(buffer)) > 0; )
            bytes.write(buffer, 0, n);
        in.close();
        return bytes.toString("UTF-8");
    }
}
