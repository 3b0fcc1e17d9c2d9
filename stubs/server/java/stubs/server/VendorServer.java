/*
 * Stand-in for the vendor's product API (https://products.vendor.example/api/...): a token for a
 * known densenID, then find, add, update and stock changes on its own in-memory product store,
 * keyed by barCode. Requests need the token issued for their densenID.
 */
package stubs.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class VendorServer {
    /** The densenIDs that the vendor knows. */
    private static final List<String> KNOWN_DENSEN_IDS = List.of("DS-1001", "DS-1002");

    private static final Map<String, JsonObject> products = new LinkedHashMap<>();
    private static final Map<String, String> tokens = new HashMap<>();
    private static int issued;

    private VendorServer() {
    }

    /** Empties the product store and forgets the tokens. */
    public static synchronized void reset() {
        products.clear();
        tokens.clear();
        issued = 0;
    }

    static void register(HttpServer server) {
        server.createContext("/api/getProduct/", exchange -> handle(exchange, VendorServer::getProduct));
        server.createContext("/api/addProduct/", exchange -> handle(exchange, VendorServer::addProduct));
        server.createContext("/api/updateProduct/", exchange -> handle(exchange, VendorServer::updateProduct));
        server.createContext("/api/changeQuantity/", exchange -> handle(exchange, VendorServer::changeQuantity));
    }

    private interface Handler {
        void handle(HttpExchange exchange, String[] path) throws IOException;
    }

    private static void handle(HttpExchange exchange, Handler handler) throws IOException {
        String[] raw = exchange.getRequestURI().getRawPath().split("/", -1);
        String[] path = new String[raw.length - 3];
        for (int i = 3; i < raw.length; i++) {
            path[i - 3] = URLDecoder.decode(raw[i], StandardCharsets.UTF_8);
        }
        synchronized (VendorServer.class) {
            if (path.length > 1 && !path[0].equals(tokens.get(path[1]))) {
                StubServer.send(exchange, 401, StubServer.map("message", "token无效"));
            } else {
                handler.handle(exchange, path);
            }
        }
    }

    /** {densenID}: a new token; {densenID}/{token}/{barCode}: the product as items[0], 404 when unknown. */
    private static void getProduct(HttpExchange exchange, String[] path) throws IOException {
        if (path.length == 1) {
            if (!KNOWN_DENSEN_IDS.contains(path[0])) {
                StubServer.send(exchange, 403, StubServer.map("message", "densenID无效"));
                return;
            }
            String token = "token-" + (++issued);
            tokens.put(token, path[0]);
            StubServer.send(exchange, 200, StubServer.map("token", token, "message", "获取成功"));
        } else if (path[2].isEmpty()) {
            StubServer.send(exchange, 200, StubServer.map("items", List.of()));
        } else if (products.containsKey(path[2])) {
            StubServer.send(exchange, 200, StubServer.map("items", List.of(products.get(path[2]))));
        } else {
            StubServer.send(exchange, 404, StubServer.map("message", "商品不存在"));
        }
    }

    private static void addProduct(HttpExchange exchange, String[] path) throws IOException {
        JsonObject product = JsonParser.parseString(StubServer.body(exchange)).getAsJsonObject();
        String barCode = product.get("barCode").getAsString();
        if (products.containsKey(barCode)) {
            StubServer.send(exchange, 500, StubServer.map("message", "商品已存在"));
            return;
        }
        products.put(barCode, product);
        StubServer.send(exchange, 200, StubServer.map("message", "完成操作"));
    }

    private static void updateProduct(HttpExchange exchange, String[] path) throws IOException {
        JsonObject product = JsonParser.parseString(StubServer.body(exchange)).getAsJsonObject();
        JsonObject stored = products.get(product.get("barCode").getAsString());
        if (stored == null) {
            StubServer.send(exchange, 200, StubServer.map("message", "商品不存在"));
            return;
        }
        product.keySet().forEach(key -> stored.add(key, product.get(key)));
        StubServer.send(exchange, 200, StubServer.map("message", "完成操作"));
    }

    /** {densenID}/{token}/{barCode}/{totalQuantity}: sets the stock, 404 when unknown. */
    private static void changeQuantity(HttpExchange exchange, String[] path) throws IOException {
        JsonObject stored = products.get(path[2]);
        if (stored == null) {
            StubServer.send(exchange, 404, StubServer.map("message", "商品不存在"));
            return;
        }
        stored.addProperty("quantity", Integer.parseInt(path[3]));
        StubServer.send(exchange, 200, StubServer.map("message", "完成操作", "barCode", path[2], "quantity",
                stored.get("quantity").getAsInt()));
    }
}
