/*
 * Stand-in for the shop server's purchase-order endpoints (/purchase/..., /purchaseDetails/...):
 * real reads and updates on ShopStore's orders, lines and products. Lines are answered joined
 * with their product (user code, barcode, name, purchase, retail and suggested prices); the
 * line's own unitprice is the bill price. Not found is a 200 reply with code "404".
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

class PurchaseServer {
    private static final Map<String, Object> OK = StubServer.map("code", "200", "message", "成功");
    private static final Map<String, Object> NOT_FOUND = StubServer.map("code", "404", "message", "未找到");

    static void register(HttpServer server) {
        server.createContext("/purchase/", exchange -> {
            String key = exchange.getRequestURI().getPath().substring("/purchase/".length());
            synchronized (ShopStore.class) {
                if (key.equals("all")) {
                    StubServer.send(exchange, 200, StubServer.map("code", "200", "data", ShopStore.array(ShopStore.orders)));
                    return;
                }
                JsonObject order = ShopStore.find(ShopStore.orders, "albaranId", key);
                order = order != null ? order : ShopStore.find(ShopStore.orders, "orderId", key);
                StubServer.send(exchange, 200, order == null ? NOT_FOUND : StubServer.map("code", "200", "data", order));
            }
        });
        post(server, "/purchase/updateRemark", json -> {
            JsonObject order = ShopStore.find(ShopStore.orders, "orderId", ShopStore.text(json, "orderId"));
            if (order == null) {
                return NOT_FOUND;
            }
            order.addProperty("remark", ShopStore.text(json, "remark"));
            order.addProperty("bloqueado", "1".equals(ShopStore.text(json, "remark")) ? 1 : 0);
            return OK;
        });
        post(server, "/purchase/updateSubTotal", json -> {
            JsonObject order = ShopStore.find(ShopStore.orders, "orderId", ShopStore.text(json, "orderId"));
            if (order == null) {
                return NOT_FOUND;
            }
            order.addProperty("subTotal", ShopStore.text(json, "subTotal"));
            return OK;
        });
        server.createContext("/purchaseDetails/byOrderId", exchange -> {
            String orderId = StubServer.query(exchange).getOrDefault("orderId", "");
            synchronized (ShopStore.class) {
                JsonArray data = new JsonArray();
                orderLines(orderId).forEach(line -> data.add(joined(line)));
                StubServer.send(exchange, 200, StubServer.map("code", "200", "data", data));
            }
        });
        post(server, "/purchaseDetails/getByUserCode", json -> lookup(json, "usercode"));
        post(server, "/purchaseDetails/getByBarCode", json -> lookup(json, "barcode"));
        post(server, "/purchaseDetails/updateEntrada", json -> {
            // 收货数量累加到已收数量上
            JsonObject line = ShopStore.find(ShopStore.lines, "id", ShopStore.text(json, "id"));
            if (line == null) {
                return NOT_FOUND;
            }
            BigDecimal entrada = number(ShopStore.text(line, "entrada")).add(number(ShopStore.text(json, "entrada")));
            line.addProperty("entrada", entrada.stripTrailingZeros().toPlainString());
            return OK;
        });
        post(server, "/purchaseDetails/updateEntradaById", json -> {
            JsonObject line = ShopStore.find(ShopStore.lines, "id", ShopStore.text(json, "id"));
            if (line == null) {
                return NOT_FOUND;
            }
            line.addProperty("entrada", ShopStore.text(line, "quantity"));
            return OK;
        });
        post(server, "/purchaseDetails/updateUnitPrice", json -> {
            JsonObject line = ShopStore.find(ShopStore.lines, "id", ShopStore.text(json, "id"));
            if (line == null) {
                return NOT_FOUND;
            }
            line.addProperty("unitprice", ShopStore.text(json, "unitPrice"));
            return OK;
        });
        post(server, "/purchaseDetails/updateProductUnitPrice", json -> setProduct(json, "pdunitprice"));
        post(server, "/purchaseDetails/updateProductUnitPrice2", json -> setProduct(json, "unitprice4"));
        post(server, "/purchaseDetails/updateQuantity", json -> {
            // 一键校对：单据数量改为已收数量
            orderLines(ShopStore.text(json, "orderId")).forEach(line -> line.addProperty("quantity", ShopStore.text(line, "entrada")));
            return OK;
        });
        post(server, "/purchaseDetails/batchUpdateStockAndSubTotal", json -> {
            // 库存加上差数；订单总价为各行小计之和
            Map<String, BigDecimal> totals = new HashMap<>();
            for (JsonElement element : json.getAsJsonArray()) {
                JsonObject item = element.getAsJsonObject();
                JsonObject product = ShopStore.find(ShopStore.products, "productid", ShopStore.text(item, "productId"));
                if (product != null) {
                    product.addProperty("unitsinstock", number(ShopStore.text(product, "unitsinstock"))
                            .add(number(ShopStore.text(item, "unitsInStock"))).toPlainString());
                }
                totals.merge(ShopStore.text(item, "orderId"), number(ShopStore.text(item, "subTotal")), BigDecimal::add);
            }
            totals.forEach((orderId, subTotal) -> {
                JsonObject order = ShopStore.find(ShopStore.orders, "orderId", orderId);
                if (order != null) {
                    order.addProperty("subTotal", subTotal.toPlainString());
                }
            });
            return OK;
        });
        post(server, "/purchaseDetails/updateUnitPriceShenHeBatch", json -> {
            // 审核后单据进货价成为商品进货价
            for (JsonElement element : json.getAsJsonArray()) {
                JsonObject item = element.getAsJsonObject();
                JsonObject product = ShopStore.find(ShopStore.products, "productid", ShopStore.text(item, "productId"));
                if (product != null) {
                    product.addProperty("pricepurchase", ShopStore.text(item, "unitPrice"));
                }
            }
            return OK;
        });
    }

    private static void post(HttpServer server, String path, Function<JsonElement, Object> handler) {
        server.createContext(path, (HttpExchange exchange) -> {
            JsonElement json = JsonParser.parseString(StubServer.body(exchange));
            Object reply;
            synchronized (ShopStore.class) {
                reply = handler.apply(json);
            }
            StubServer.send(exchange, 200, reply);
        });
    }

    /** A line of the order whose product has the code in the given product field. */
    private static Object lookup(JsonElement json, String field) {
        String code = ShopStore.text(json, "barCode");
        for (JsonObject line : orderLines(ShopStore.text(json, "orderId"))) {
            JsonObject product = ShopStore.find(ShopStore.products, "productid", ShopStore.text(line, "productid"));
            if (product != null && code.equals(ShopStore.text(product, field))) {
                return StubServer.map("code", "200", "data", joined(line));
            }
        }
        return NOT_FOUND;
    }

    private static Object setProduct(JsonElement json, String field) {
        JsonObject product = ShopStore.find(ShopStore.products, "productid", ShopStore.text(json, "productId"));
        if (product == null) {
            return NOT_FOUND;
        }
        product.addProperty(field, ShopStore.text(json, "unitPrice"));
        return OK;
    }

    private static List<JsonObject> orderLines(String orderId) {
        return ShopStore.lines.stream().filter(line -> orderId.equals(ShopStore.text(line, "orderid"))).collect(Collectors.toList());
    }

    private static JsonObject joined(JsonObject line) {
        JsonObject reply = line.deepCopy();
        JsonObject product = ShopStore.find(ShopStore.products, "productid", ShopStore.text(line, "productid"));
        if (product != null) {
            for (String field : new String[]{"usercode", "barcode", "productname", "pricepurchase", "pdunitprice", "unitprice4"}) {
                reply.add(field, product.get(field));
            }
        }
        return reply;
    }

    private static BigDecimal number(String text) {
        return text.isEmpty() ? BigDecimal.ZERO : new BigDecimal(text);
    }
}
