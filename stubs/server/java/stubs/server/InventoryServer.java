/*
 * Stand-in for the shop server's product lookup and stocktake endpoints (/articulo/scan,
 * /inventory/getPurchaseListByNodeCash, /inventory/updateProductAndInsertPurchase), working on
 * ShopStore's products and stocktakes.
 */
package stubs.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class InventoryServer {

    static void register(HttpServer server) {
        // {usercode} is a user code or a barcode; an unknown one is a 404.
        server.createContext("/articulo/scan", exchange -> {
            String code = JsonParser.parseString(StubServer.body(exchange)).getAsJsonObject().get("usercode").getAsString();
            JsonObject product = ShopStore.find(ShopStore.products, "usercode", code);
            if (product == null) {
                product = ShopStore.find(ShopStore.products, "barcode", code);
            }
            if (product == null) {
                StubServer.send(exchange, 404, StubServer.map("code", "404", "message", "未找到商品"));
            } else {
                StubServer.send(exchange, 200, StubServer.map("code", "200", "message", "查询成功", "data", product));
            }
        });
        // Stocktakes whose order number and supplier contain the given texts (empty matches all).
        server.createContext("/inventory/getPurchaseListByNodeCash", exchange -> {
            Map<String, String> query = StubServer.query(exchange);
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject stocktake : ShopStore.stocktakes) {
                if (contains(stocktake, "albaranId", query.get("albaranId"))
                        && contains(stocktake, "supplierCompanyName", query.get("supplierCompanyName"))) {
                    found.add(stocktake);
                }
            }
            StubServer.send(exchange, 200, StubServer.map("code", "200", "message", "查询成功", "data", ShopStore.array(found)));
        });
        // {ProductID: the product's user code, UnitsInStock}: sets the stock and records a stocktake
        // under a new order number, with the product's supplier.
        server.createContext("/inventory/updateProductAndInsertPurchase", exchange -> {
            JsonObject request = JsonParser.parseString(StubServer.body(exchange)).getAsJsonObject();
            JsonObject product = ShopStore.find(ShopStore.products, "usercode", request.get("ProductID").getAsString());
            if (product == null) {
                StubServer.send(exchange, 404, StubServer.map("code", "404", "message", "商品不存在"));
                return;
            }
            product.addProperty("unitsinstock", request.get("UnitsInStock").getAsString());
            JsonObject supplier = ShopStore.find(ShopStore.suppliers, "supplierid", product.get("supplierid").getAsString());
            JsonObject stocktake = new JsonObject();
            stocktake.addProperty("albaranId", String.valueOf(ShopStore.stocktakes.size() + 1));
            stocktake.addProperty("supplierCompanyName", supplier == null ? "" : supplier.get("companyname").getAsString());
            for (String field : new String[]{"productid", "usercode", "productname", "unitsinstock"}) {
                stocktake.add(field, product.get(field));
            }
            ShopStore.stocktakes.add(stocktake);
            StubServer.send(exchange, 200, StubServer.map("code", "200", "message", "盘点成功"));
        });
    }

    private static boolean contains(JsonObject item, String field, String text) {
        return text == null || text.isEmpty()
                || item.get(field).getAsString().toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT));
    }
}
