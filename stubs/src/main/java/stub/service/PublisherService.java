/*
 * Stands in for the publisher's game service (the sign-in and billing server that the Mars SDK
 * talks to). A plain HTTP server on 127.0.0.1 that computes every reply from the request and keeps
 * its state in memory. Agent protocols post to "/" and RestRequest commands to "/rest", both as
 * form field "p" holding the request JSON; "/web" is the web page the settings name.
 * Add a protocol with protocols.put(id, call -> Ok(...)) and a REST command with
 * restCmds.put(cmd, call -> ...). Run: main(port), or new PublisherService(0) for any free port.
 */
package stub.service;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class PublisherService
{
    /** Computes the reply JSON of one request. */
    public interface Handler
    {
        JSONObject Reply(Call call) throws JSONException;
    }

    /** One request: its JSON body, the agent's args ("data") and who sent it. */
    public static class Call
    {
        public final JSONObject body;

        Call(JSONObject body)
        {
            this.body = body;
        }

        public String Arg(int index)
        {
            JSONArray args = body.optJSONArray("data");
            return args == null ? "" : args.optString(index, "");
        }

        public String DeviceId() { return body.optString("deviceid", ""); }

        public String Session() { return body.optString("session", ""); }
    }

    public static final int STATUS_SUCCESS = 0;
    public static final int STATUS_PARAM_ERROR = 4;

    /** Agent protocols by id, and RestRequest commands by cmd. */
    public final Map<Integer, Handler> protocols = new ConcurrentHashMap<>();
    public final Map<Integer, Handler> restCmds = new ConcurrentHashMap<>();
    /** How many requests of each agent protocol came in. */
    public final Map<Integer, Integer> received = new ConcurrentHashMap<>();
    /** Device ids that asked for the settings. */
    public final Set<String> devices = ConcurrentHashMap.newKeySet();

    private final HttpServer server;

    public PublisherService(int port) throws IOException
    {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> Answer(exchange, false));
        server.createContext("/rest", exchange -> Answer(exchange, true));
        server.createContext("/web", this::Web);
        server.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "publisher-service");
            thread.setDaemon(true);
            return thread;
        }));
        protocols.put(0, this::Settings);
        server.start();
    }

    public static void main(String[] args) throws IOException
    {
        PublisherService service = new PublisherService(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("Publisher service stand-in at " + service.Url());
    }

    public int Port()
    {
        return server.getAddress().getPort();
    }

    /** The service URL, as the SDK's Pribevan_sdkServiceUrl names it. */
    public String Url()
    {
        return "http://127.0.0.1:" + Port() + "/";
    }

    public void Stop()
    {
        server.stop(0);
    }

    public static JSONObject Ok(JSONObject reply) throws JSONException
    {
        return new JSONObject().put("status", STATUS_SUCCESS).put("reply", reply).put("error", "");
    }

    public static JSONObject Fail(int status, String error) throws JSONException
    {
        return new JSONObject().put("status", status).put("error", error);
    }

    /** Protocol 0: the settings for the device in args[0]. */
    private JSONObject Settings(Call call) throws JSONException
    {
        String deviceId = call.Arg(0);
        if (deviceId.isEmpty())
            return Fail(STATUS_PARAM_ERROR, "no device id");
        boolean newDevice = devices.add(deviceId);
        return Ok(new JSONObject().put("web_url", Url() + "web").put("setting_version", 1).put("new_device", newDevice));
    }

    /** An agent reply carries "cmd" = the protocol; a REST reply "cmd" = cmd * 10 + 1 (124 -> 1241). */
    private void Answer(HttpExchange exchange, boolean rest) throws IOException
    {
        int code = 200;
        JSONObject reply;
        try {
            JSONObject body = new JSONObject(FormField(Read(exchange.getRequestBody()), "p"));
            int cmd = body.getInt("cmd");
            Handler handler = (rest ? restCmds : protocols).get(cmd);
            if (!rest)
                received.merge(cmd, 1, Integer::sum);
            if (handler == null && rest) {
                code = 400;
                reply = new JSONObject().put("error", "unknown cmd " + cmd);
            } else if (handler == null) {
                reply = Fail(STATUS_PARAM_ERROR, "unknown protocol " + cmd);
            } else {
                reply = handler.Reply(new Call(body)).put("cmd", rest ? cmd * 10 + 1 : cmd);
            }
        } catch (JSONException | RuntimeException e) {
            code = 400;
            reply = new JSONObject();
            try {
                reply.put("error", String.valueOf(e));
            } catch (JSONException ignored) {
                // a String value always fits
            }
        }
        Send(exchange, code, "application/json", reply.toString());
    }

    private void Web(HttpExchange exchange) throws IOException
    {
        String query = exchange.getRequestURI().getRawQuery();
        Send(exchange, 200, "text/html", "<html><body><h1>Web stand-in</h1><p>" + (query == null ? "" : query.replace("<", "&lt;")) + "</p></body></html>");
    }

    private static String FormField(String form, String name)
    {
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name))
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
        }
        return "{}";
    }

    private static String Read(InputStream in) throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        in.transferTo(bytes);
        return bytes.toString(StandardCharsets.UTF_8);
    }

    private static void Send(HttpExchange exchange, int code, String type, String text) throws IOException
    {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
