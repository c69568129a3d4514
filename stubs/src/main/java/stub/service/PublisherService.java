/*
 * Stands in for the publisher's game service (the sign-in and billing server that the Mars SDK
 * talks to). A plain HTTP server on 127.0.0.1 that computes every reply from the request and keeps
 * its state in memory. Agent protocols post to "/" and RestRequest commands to "/rest", both as
 * form field "p" holding the request JSON; "/web" is the web page the settings name.
 * Add a protocol with protocols.put(id, call -> Ok(...)) and a REST command with
 * restCmds.put(cmd, call -> ...); a handler refuses with throw new Refused(status, error, data),
 * and SessionPlayer(call) gives a session-bound call's player or refuses it.
 * Logins: players (by id), a guest per device id, sessions, binds of platform users, locks and
 * deletion state live in the public maps and players below; so do the verified mail addresses and
 * phone numbers, and the verify codes (printed, as if mailed or texted) in lastCodes.
 * Run: main(port), or new PublisherService(0) for any free port.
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
import java.security.SecureRandom;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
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

    /** A player: the one-click password and the hash account id are made once. */
    public static class Player
    {
        public final String id;
        public final String password = Random();
        public final String hash = Random();
        public volatile boolean locked;
        /** When the deletion was asked for (ms), 0 while the account is not deleted. */
        public volatile long deletedAt;

        Player(String id)
        {
            this.id = id;
        }
    }

    /** A request refused with a status; data goes in the reply's "reply" when not null. */
    public static class Refused extends RuntimeException
    {
        public final int status;
        public final JSONObject data;

        public Refused(int status, String error, JSONObject data)
        {
            super(error);
            this.status = status;
            this.data = data;
        }
    }

    /** Statuses as the SDK's MarsNetworkAgent names them. */
    public static final int STATUS_SUCCESS = 0;
    public static final int STATUS_CHECK_PASSWORD_FAIL = 2;
    public static final int STATUS_PARAM_ERROR = 4;
    public static final int STATUS_AUTH_FAIL = 5;
    public static final int STATUS_ACCOUNT_IS_LOCKED = 6;
    public static final int STATUS_ACCOUNT_IS_RESET = 7;
    public static final int STATUS_FACEBOOK_NOT_AUTH = 190;
    public static final int STATUS_PASSWORD_NOT_MATCH = 71002;
    public static final int STATUS_PLAYER_ID_NOT_EXISTS = 71004;
    public static final int STATUS_ALREADY_BIND = 36003;
    public static final int STATUS_ALREADY_BIND_OTHER = 36007;
    public static final int STATUS_NOT_BIND = 36010;
    public static final int STATUS_BIND_ACCOUNT_ALREADY_BIND_OTHER_SNS = 36011;
    public static final int STATUS_ACCOUNT_NOT_RESET = 42001;
    public static final int STATUS_REGRET_RESET_TIMEOUT = 42002;
    public static final int STATUS_REGRET_PLAYERID_IS_EMPTY = 42003;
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
    /** Players by id; the guest player id of each device id; the player id of each session. */
    public final Map<String, Player> players = new ConcurrentHashMap<>();
    public final Map<String, String> guests = new ConcurrentHashMap<>();
    public final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** The player id bound to each platform user, keyed "platform:platform user id". */
    public final Map<String, String> binds = new ConcurrentHashMap<>();
    /** The verified mail address and phone number ("+area code number") of each player id. */
    public final Map<String, String> mails = new ConcurrentHashMap<>();
    public final Map<String, String> phones = new ConcurrentHashMap<>();
    /** The verify code sent last to each mail address or phone number, until it binds. */
    public final Map<String, String> lastCodes = new ConcurrentHashMap<>();
    /** How long a deleted account can still be restored. */
    public volatile long hesitationMillis = TimeUnit.DAYS.toMillis(7);

    /** Region and area code of the phone numbers taken. */
    private static final String[][] AREA_CODES = {{"TW", "886"}, {"HK", "852"}, {"MO", "853"}, {"CN", "86"}, {"JP", "81"}, {"KR", "82"}, {"US", "1"}};
    /** Where each player's last verify code went, keyed "mail:player id" or "phone:player id". */
    private final Map<String, String> asked = new ConcurrentHashMap<>();
    private static final SecureRandom random = new SecureRandom();
    private final AtomicLong lastPlayerId = new AtomicLong(10000000);
    /** Orders by player id, then by order id. */
    public final Map<String, Map<String, Order>> orders = new ConcurrentHashMap<>();
    /** The Play Games player id synced for each device id (protocol 110). */
    public final Map<String, String> pgsPlayers = new ConcurrentHashMap<>();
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
        protocols.put(1, call -> Login(Known(call.Arg(0))));
        protocols.put(3, this::OneClick);
        protocols.put(8, call -> Login(players.get(binds.computeIfAbsent(PlatformUser(call), user -> NewPlayer().id))));
        protocols.put(7, this::Bind);
        protocols.put(18, this::Unbind);
        protocols.put(111, this::Reset);
        protocols.put(119, this::Restore);
        String[] products = {"htk_gem_60", "htk_gem_300", "htk_gem_980", "htk_gem_1980", "htk_gem_6480", "htk_month_card"};
        for (int i = 0; i < products.length; i++)
            goods.put(1001 + i, products[i]);
        protocols.put(PROTOCOL_GET_GOODS_LIST, this::GoodsList);
        protocols.put(PROTOCOL_REQUEST_UJ_ORDER_LIST, this::OrderList);
        restCmds.put(CMD_ORDER_CREATE, this::OrderCreate);
        restCmds.put(CMD_PURCHASE_VERIFY, this::PurchaseVerify);
        protocols.put(110, this::SyncPGS);
        protocols.put(112, call -> VerifyStatus(call, "mail", mails));
        protocols.put(113, call -> SendCode(call, "mail", mails, MailAddress(call.Arg(0))));
        protocols.put(114, call -> BindCode(call, "mail", mails));
        protocols.put(83, this::AreaCodes);
        protocols.put(25, call -> VerifyStatus(call, "phone", phones));
        protocols.put(26, call -> SendCode(call, "phone", phones, PhoneNumber(call.Arg(0), call.Arg(1))));
        protocols.put(27, call -> BindCode(call, "phone", phones));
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

    /** The player logged in with the call's session; refused when the session or player can't go on. */
    public Player SessionPlayer(Call call)
    {
        String id = sessions.get(call.Session());
        if (id == null)
            throw new Refused(STATUS_AUTH_FAIL, "unknown session", null);
        Player player = players.get(id);
        if (player.locked)
            throw new Refused(STATUS_ACCOUNT_IS_LOCKED, "account locked", null);
        return player;
    }

    private Player NewPlayer()
    {
        Player player = new Player(String.valueOf(lastPlayerId.incrementAndGet()));
        players.put(player.id, player);
        return player;
    }

    private static String Random()
    {
        return Long.toHexString(random.nextLong() & Long.MAX_VALUE);
    }

    /** A new session for the player (ending its older ones), unless it is locked or deleted. */
    private JSONObject Login(Player player) throws JSONException
    {
        if (player.locked)
            throw new Refused(STATUS_ACCOUNT_IS_LOCKED, "account locked", null);
        if (player.deletedAt != 0) {
            long left = player.deletedAt + hesitationMillis - System.currentTimeMillis();
            JSONObject data = new JSONObject().put("playerid", player.id).put("remain", Math.max(0, left / 1000));
            throw left > 0 ? new Refused(STATUS_ACCOUNT_IS_RESET, "account deleted, restorable", data)
                    : new Refused(STATUS_REGRET_RESET_TIMEOUT, "account deleted", data);
        }
        sessions.values().removeIf(player.id::equals);
        String session = Random();
        sessions.put(session, player.id);
        return Ok(new JSONObject().put("playerid", player.id).put("password", player.password).put("session", session)
                .put("token", Random()).put("hashaccountid", player.hash));
    }

    /** Protocol 1: the player of the hash account id in args[0]. */
    private Player Known(String hash)
    {
        for (Player player : players.values())
            if (player.hash.equals(hash))
                return player;
        throw new Refused(STATUS_AUTH_FAIL, "unknown hash account id", null);
    }

    /** Protocol 3: args [player id, password] of a stored login, or none for the device's guest. */
    private JSONObject OneClick(Call call) throws JSONException
    {
        if (call.Arg(0).isEmpty()) {
            if (call.DeviceId().isEmpty())
                throw new Refused(STATUS_PARAM_ERROR, "no device id", null);
            return Login(players.get(guests.computeIfAbsent(call.DeviceId(), device -> NewPlayer().id)));
        }
        Player player = players.get(call.Arg(0));
        if (player == null)
            throw new Refused(STATUS_PLAYER_ID_NOT_EXISTS, "no player " + call.Arg(0), null);
        if (!player.password.equals(call.Arg(1)))
            throw new Refused(STATUS_PASSWORD_NOT_MATCH, "wrong password", null);
        return Login(player);
    }

    /**
     * args [platform, token]: the bind key of the platform user. The token is the sign-in's
     * "access token,user id,name,picture"; with no platform server here, its user id is trusted.
     */
    private static String PlatformUser(Call call)
    {
        String[] token = call.Arg(1).split(",");
        if (call.Arg(0).isEmpty() || token.length < 2 || token[1].isEmpty())
            throw new Refused(STATUS_FACEBOOK_NOT_AUTH, "no platform user", null);
        return call.Arg(0) + ":" + token[1];
    }

    private String BoundKey(String platform, String playerId)
    {
        for (Map.Entry<String, String> bind : binds.entrySet())
            if (bind.getKey().startsWith(platform + ":") && bind.getValue().equals(playerId))
                return bind.getKey();
        return null;
    }

    /** Protocol 7: binds the platform user of args [platform, token] to the session's player. */
    private JSONObject Bind(Call call) throws JSONException
    {
        Player player = SessionPlayer(call);
        String key = PlatformUser(call);
        String owner = binds.get(key);
        if (player.id.equals(owner))
            throw new Refused(STATUS_ALREADY_BIND, "already bound", null);
        if (owner != null)
            throw new Refused(STATUS_ALREADY_BIND_OTHER, "bound to another player", null);
        if (BoundKey(call.Arg(0), player.id) != null)
            throw new Refused(STATUS_BIND_ACCOUNT_ALREADY_BIND_OTHER_SNS, "another user of the platform is bound", null);
        binds.put(key, player.id);
        return Ok(new JSONObject().put("playerid", player.id).put("platform", call.Arg(0)));
    }

    /** Protocol 18: unbinds the platform in args[0] from the session's player. */
    private JSONObject Unbind(Call call) throws JSONException
    {
        Player player = SessionPlayer(call);
        String key = BoundKey(call.Arg(0), player.id);
        if (key == null)
            throw new Refused(STATUS_NOT_BIND, "not bound", null);
        binds.remove(key);
        return Ok(new JSONObject().put("playerid", player.id).put("platform", call.Arg(0)));
    }

    /** Protocol 111: deletes the session's player, restorable for hesitationMillis; ends its sessions. */
    private JSONObject Reset(Call call) throws JSONException
    {
        Player player = SessionPlayer(call);
        player.deletedAt = System.currentTimeMillis();
        sessions.values().removeIf(player.id::equals);
        return Ok(new JSONObject().put("playerid", player.id).put("remain", hesitationMillis / 1000));
    }

    /** Protocol 119: restores the deleted player of args[0] within its hesitation period. */
    private JSONObject Restore(Call call) throws JSONException
    {
        if (call.Arg(0).isEmpty())
            throw new Refused(STATUS_REGRET_PLAYERID_IS_EMPTY, "no player id", null);
        Player player = players.get(call.Arg(0));
        if (player == null || player.deletedAt == 0)
            throw new Refused(STATUS_ACCOUNT_NOT_RESET, "account not deleted", null);
        if (player.deletedAt + hesitationMillis <= System.currentTimeMillis())
            throw new Refused(STATUS_REGRET_RESET_TIMEOUT, "restore period over", null);
        player.deletedAt = 0;
        return Ok(new JSONObject().put("playerid", player.id));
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

    /** Protocol 110: the Play Games player id in args[1] kept for the device in args[0]. */
    private JSONObject SyncPGS(Call call) throws JSONException
    {
        if (call.Arg(0).isEmpty())
            return Fail(STATUS_PARAM_ERROR, "no device id");
        pgsPlayers.put(call.Arg(0), call.Arg(1));
        return Ok(new JSONObject().put("deviceid", call.Arg(0)).put("pgs", call.Arg(1)));
    }

    /** Protocols 112 and 25: the session player's bound mail address or phone number, if any. */
    private JSONObject VerifyStatus(Call call, String kind, Map<String, String> bound) throws JSONException
    {
        String to = bound.get(SessionPlayer(call).id);
        return Ok(new JSONObject().put("bind", to != null).put(kind, to == null ? "" : to));
    }

    /** Protocols 113 and 26: a new verify code for the session's player, sent to to. */
    private JSONObject SendCode(Call call, String kind, Map<String, String> bound, String to) throws JSONException
    {
        Player player = SessionPlayer(call);
        if (bound.containsKey(player.id))
            throw new Refused(STATUS_ALREADY_BIND, kind + " already bound", null);
        if (bound.containsValue(to))
            throw new Refused(STATUS_ALREADY_BIND_OTHER, to + " is bound to another player", null);
        String code = String.format("%06d", random.nextInt(1000000));
        lastCodes.put(to, code);
        asked.put(kind + ":" + player.id, to);
        System.out.println("Verify code " + code + " sent to " + to + " for player " + player.id);
        return Ok(new JSONObject().put(kind, to));
    }

    /** Protocols 114 and 27: binds where the player's last code went, if args[0] is that code. */
    private JSONObject BindCode(Call call, String kind, Map<String, String> bound) throws JSONException
    {
        Player player = SessionPlayer(call);
        String to = asked.get(kind + ":" + player.id);
        if (to == null || !call.Arg(0).equals(lastCodes.get(to)))
            throw new Refused(STATUS_CHECK_PASSWORD_FAIL, "wrong verify code", null);
        if (bound.containsValue(to))
            throw new Refused(STATUS_ALREADY_BIND_OTHER, to + " is bound to another player", null);
        asked.remove(kind + ":" + player.id);
        lastCodes.remove(to);
        bound.put(player.id, to);
        return Ok(new JSONObject().put(kind, to));
    }

    private static String MailAddress(String address)
    {
        if (!address.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
            throw new Refused(STATUS_PARAM_ERROR, "not a mail address", null);
        return address;
    }

    /** "+area code number" of a served area code and 4 to 15 digits. */
    private static String PhoneNumber(String areaCode, String number)
    {
        for (String[] area : AREA_CODES)
            if (area[1].equals(areaCode) && number.matches("\\d{4,15}"))
                return "+" + areaCode + number;
        throw new Refused(STATUS_PARAM_ERROR, "not a phone number", null);
    }

    /** Protocol 83: the area codes, each {region, code}. */
    private JSONObject AreaCodes(Call call) throws JSONException
    {
        JSONArray list = new JSONArray();
        for (String[] area : AREA_CODES)
            list.put(new JSONObject().put("region", area[0]).put("code", area[1]));
        return Ok(new JSONObject().put("areacodes", list));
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
                try {
                    reply = handler.Reply(new Call(body));
                } catch (Refused refused) {
                    reply = Fail(refused.status, refused.getMessage()).putOpt("reply", refused.data);
                }
                reply.put("cmd", rest ? cmd * 10 + 1 : cmd);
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
