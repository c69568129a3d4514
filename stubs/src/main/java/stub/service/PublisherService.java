/*
 * Stands in for the publisher's game service (the sign-in and billing server that the Mars SDK
 * talks to). A plain HTTP server on 127.0.0.1 that computes every reply from the request and keeps
 * its state in memory. Agent protocols post to "/" and RestRequest commands to "/rest", both as
 * form field "p" holding the request JSON; "/web" is the web page the settings name.
 * Add a protocol with protocols.put(id, call -> Ok(...)) and a REST command with
 * restCmds.put(cmd, call -> ...). Run: main(port), or new PublisherService(0) for any free port.
 * Billing: goods list (protocol 70), order list (12), order create (REST 124) and purchase verify
 * (REST 113), with the orders kept per player; they need a session that sessions holds.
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
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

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
    public static final int STATUS_AUTH_FAIL = 5;
    public static final int STATUS_UNKNOWN_ACTION = 67001;
    public static final int STATUS_GET_PARAMS_FOR_VERIFY_ANDROID_ORDER_FAIL = 67008;
    public static final int STATUS_ORDER_NOT_FOUND = 67009;
    public static final int STATUS_PRODUCT_ID_NOT_MATCH = 67011;
    public static final int STATUS_BUYER_PLAYER_ID_NOT_MATCH = 67012;
    public static final int STATUS_ALREADY_OFFER_PRODUCT = 67018;
    public static final int STATUS_INVALID_ITEM = 67035;
    public static final int STATUS_AWAITING_PAYMENT = 67052;

    public static final int PROTOCOL_REQUEST_UJ_ORDER_LIST = 12;
    public static final int PROTOCOL_GET_GOODS_LIST = 70;
    public static final int CMD_PURCHASE_VERIFY = 113;
    public static final int CMD_ORDER_CREATE = 124;
    /** Store purchase state of a paid purchase. */
    public static final int PURCHASE_STATE_PURCHASED = 1;

    /** An order made for a player's role; verified once a paid purchase with its token matched it. */
    public static class Order
    {
        public final String id;
        public final int designId;
        public final String productId;
        public final String serverId;
        public final String characterId;
        /** The store's obfuscated account id: the player id's hash. */
        public final String accountId;
        public volatile String purchaseToken = "";

        Order(String id, int designId, String productId, String serverId, String characterId, String accountId)
        {
            this.id = id;
            this.designId = designId;
            this.productId = productId;
            this.serverId = serverId;
            this.characterId = characterId;
            this.accountId = accountId;
        }

        public boolean Verified() { return !purchaseToken.isEmpty(); }
    }

    /** Agent protocols by id, and RestRequest commands by cmd. */
    public final Map<Integer, Handler> protocols = new ConcurrentHashMap<>();
    public final Map<Integer, Handler> restCmds = new ConcurrentHashMap<>();
    /** How many requests of each agent protocol came in. */
    public final Map<Integer, Integer> received = new ConcurrentHashMap<>();
    /** Device ids that asked for the settings. */
    public final Set<String> devices = ConcurrentHashMap.newKeySet();
    /** Logged-in sessions: session to player id. */
    public final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** Orders by player id, then by order id. */
    public final Map<String, Map<String, Order>> orders = new ConcurrentHashMap<>();
    /** Goods on sale: design id to the store's product id. */
    public final Map<Integer, String> goods = new LinkedHashMap<>();
    private final AtomicInteger orderCount = new AtomicInteger();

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
        String[] products = {"htk_gem_60", "htk_gem_300", "htk_gem_980", "htk_gem_1980", "htk_gem_6480", "htk_month_card"};
        for (int i = 0; i < products.length; i++)
            goods.put(1001 + i, products[i]);
        protocols.put(PROTOCOL_GET_GOODS_LIST, this::GoodsList);
        protocols.put(PROTOCOL_REQUEST_UJ_ORDER_LIST, this::OrderList);
        restCmds.put(CMD_ORDER_CREATE, this::OrderCreate);
        restCmds.put(CMD_PURCHASE_VERIFY, this::PurchaseVerify);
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

    /** Protocol 70: the goods on sale, [{designId, productId}]. */
    private JSONObject GoodsList(Call call) throws JSONException
    {
        if (!sessions.containsKey(call.Session()))
            return Fail(STATUS_AUTH_FAIL, "unknown session");
        JSONArray list = new JSONArray();
        for (Map.Entry<Integer, String> item : goods.entrySet())
            list.put(new JSONObject().put("designId", item.getKey()).put("productId", item.getValue()));
        return Ok(new JSONObject().put("goods", list));
    }

    /** Protocol 12: how many verified orders the role (args: server id, character id) has. */
    private JSONObject OrderList(Call call) throws JSONException
    {
        String player = sessions.get(call.Session());
        if (player == null)
            return Fail(STATUS_AUTH_FAIL, "unknown session");
        return Ok(new JSONObject().put("orderListCount", VerifiedCount(player, call.Arg(0), call.Arg(1))));
    }

    private int VerifiedCount(String player, String serverId, String characterId)
    {
        int count = 0;
        for (Order order : orders.getOrDefault(player, Map.of()).values())
            if (order.Verified() && order.serverId.equals(serverId) && order.characterId.equals(characterId))
                count++;
        return count;
    }

    /** REST 124 (action 30): a new order for a design on sale. */
    private JSONObject OrderCreate(Call call) throws JSONException
    {
        String player = sessions.get(call.Session());
        if (player == null)
            return Fail(STATUS_AUTH_FAIL, "unknown session");
        if (call.body.optInt("action") != 30)
            return Fail(STATUS_UNKNOWN_ACTION, "unknown action");
        int designId = call.body.optInt("designId");
        String productId = goods.get(designId);
        if (productId == null)
            return Fail(STATUS_INVALID_ITEM, "design " + designId + " not on sale");
        Order order = new Order("UJ" + System.currentTimeMillis() + "-" + orderCount.incrementAndGet(), designId, productId,
                call.body.optString("serverID"), call.body.optString("characterID"), Hash(player));
        orders.computeIfAbsent(player, p -> new ConcurrentHashMap<>()).put(order.id, order);
        return new JSONObject().put("status", STATUS_SUCCESS).put("ujOrderId", order.id).put("productId", productId)
                .put("ObfuscatedProfileId", order.id).put("ObfuscatedAccountId", order.accountId);
    }

    /**
     * REST 113 (action 23): a paid purchase for one of the player's orders (named by "order", or
     * by the purchase's profile id); product and account must match the order, and a verified
     * order takes no other token.
     */
    private JSONObject PurchaseVerify(Call call) throws JSONException
    {
        String player = sessions.get(call.Session());
        if (player == null)
            return Fail(STATUS_AUTH_FAIL, "unknown session");
        if (call.body.optInt("action") != 23)
            return Fail(STATUS_UNKNOWN_ACTION, "unknown action");
        JSONObject purchase;
        try {
            purchase = new JSONObject(call.body.optString("originalJson"));
        } catch (JSONException e) {
            purchase = new JSONObject();
        }
        String token = purchase.optString("purchaseToken");
        if (token.isEmpty())
            return Fail(STATUS_GET_PARAMS_FOR_VERIFY_ANDROID_ORDER_FAIL, "unreadable purchase");
        String orderId = call.body.optString("order");
        Order order = orders.getOrDefault(player, Map.of()).get(orderId.isEmpty() ? purchase.optString("obfuscatedProfileId") : orderId);
        if (order == null)
            return Fail(STATUS_ORDER_NOT_FOUND, "no such order");
        if (!order.productId.equals(purchase.optString("productId")))
            return Fail(STATUS_PRODUCT_ID_NOT_MATCH, "product does not match the order");
        if (!order.accountId.equals(purchase.optString("obfuscatedAccountId")))
            return Fail(STATUS_BUYER_PLAYER_ID_NOT_MATCH, "buyer does not match the order");
        if (purchase.optInt("purchaseState") != PURCHASE_STATE_PURCHASED)
            return Fail(STATUS_AWAITING_PAYMENT, "not paid");
        synchronized (order) {
            if (order.Verified() && !order.purchaseToken.equals(token))
                return Fail(STATUS_ALREADY_OFFER_PRODUCT, "order already paid");
            order.purchaseToken = token;
        }
        return new JSONObject().put("status", STATUS_SUCCESS).put("ujOrderId", order.id).put("productId", order.productId)
                .put("purchaseToken", token).put("orderListCount", VerifiedCount(player, order.serverId, order.characterId));
    }

    /** The hex SHA-256 of the text. */
    private static String Hash(String text)
    {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)))
                hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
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
