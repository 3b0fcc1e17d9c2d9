/*
 * Stand-in for the shop server's order-sheet import (/articulo/supplier, /articulo/getClass,
 * /scan/getExcelData, /scan/insertExcelData) over ShopStore, and for a supplier site's sheet
 * export: /files/NAME serves stubs/server/files/NAME. getExcelData downloads the CSV that "url"
 * names (its header row holds the field names) and returns its rows. insertExcelData stores the
 * products (cost = the sheet's unitPrice, sale price = the app's ratio-priced pricePurchase; name,
 * tax, supplier and class only for new products or with isUpdate) or, with isOnlyUpdatePrice,
 * updates only the prices of known ones; it answers code 601 when it refuses.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class ExcelServer {

    static void register(HttpServer server) {
        server.createContext("/articulo/supplier", exchange -> {
            StubServer.body(exchange);
            StubServer.send(exchange, 200, StubServer.map("code", "200", "data", ShopStore.array(ShopStore.suppliers)));
        });
        server.createContext("/articulo/getClass", exchange -> {
            StubServer.body(exchange);
            StubServer.send(exchange, 200, StubServer.map("code", "200", "data", ShopStore.array(ShopStore.classes)));
        });
        server.createContext("/files/", exchange -> {
            Path file = Paths.get("stubs/server/files").resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName());
            StubServer.send(exchange, Files.isRegularFile(file) ? 200 : 404,
                    Files.isRegularFile(file) ? Files.readString(file) : "");
        });
        server.createContext("/scan/getExcelData", exchange -> {
            String url = StubServer.query(exchange).get("url");
            List<JsonObject> rows;
            try (InputStream in = new URL(url).openStream()) {
                rows = csv(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            } catch (Exception e) {
                StubServer.send(exchange, 200, StubServer.map("code", "500", "message", "表格下载失败: " + e));
                return;
            }
            StubServer.send(exchange, 200, StubServer.map("code", "200",
                    "message", "解析成功，共" + rows.size() + "条", "data", ShopStore.array(rows)));
        });
        server.createContext("/scan/insertExcelData", exchange -> {
            Map<String, String> q = StubServer.query(exchange);
            JsonArray rows = JsonParser.parseString(StubServer.body(exchange)).getAsJsonArray();
            StubServer.send(exchange, 200, insert(q, rows));
        });
    }

    private static synchronized Map<String, Object> insert(Map<String, String> q, JsonArray rows) {
        boolean onlyPrice = "true".equals(q.get("isOnlyUpdatePrice"));
        boolean syncAll = "true".equals(q.get("isUpdate"));
        String proType = q.get("proType");
        if (ShopStore.find(ShopStore.suppliers, "supplierid", q.get("supplierId")) == null) {
            return StubServer.map("code", "601", "message", "供应商不存在");
        }
        if (!onlyPrice && ShopStore.find(ShopStore.classes, "categoryid", q.get("categoryID")) == null) {
            return StubServer.map("code", "601", "message", "类别不存在");
        }
        List<JsonObject> found = new ArrayList<>();
        List<String> missing = new ArrayList<>();
        for (JsonElement element : rows) {
            JsonObject row = element.getAsJsonObject();
            String code = ShopStore.text(row, "userCode"), barCode = ShopStore.text(row, "barCode");
            JsonObject product = null;
            if (!"2".equals(proType) && !code.isEmpty()) product = ShopStore.find(ShopStore.products, "usercode", code);
            if (product == null && !"1".equals(proType) && !barCode.isEmpty()) {
                product = ShopStore.find(ShopStore.products, "barcode", barCode);
            }
            if (product == null && onlyPrice) missing.add(code.isEmpty() ? barCode : code);
            found.add(product);
        }
        if (!missing.isEmpty()) {
            return StubServer.map("code", "601", "message", "商品不存在: " + String.join(", ", missing));
        }
        for (int i = 0; i < rows.size(); i++) {
            JsonObject row = rows.get(i).getAsJsonObject(), product = found.get(i);
            boolean isNew = product == null;
            if (isNew) {
                product = new JsonObject();
                int id = 0;
                for (JsonObject p : ShopStore.products) id = Math.max(id, Integer.parseInt(p.get("productid").getAsString()));
                product.addProperty("productid", String.valueOf(id + 1));
                product.addProperty("usercode", "2".equals(proType) ? "" : ShopStore.text(row, "userCode"));
                product.addProperty("barcode", "1".equals(proType) ? "" : ShopStore.text(row, "barCode"));
                product.addProperty("unitsinstock", "0");
                ShopStore.products.add(product);
            }
            product.addProperty("pricepurchase", ShopStore.text(row, "unitPrice"));
            product.addProperty("unitprice", ShopStore.text(row, "pricePurchase"));
            if (isNew || (syncAll && !onlyPrice)) {
                product.addProperty("productname", ShopStore.text(row, "productName"));
                product.addProperty("productname2", ShopStore.text(row, "productName2"));
                product.addProperty("tax", ShopStore.text(row, "tax"));
                product.addProperty("supplierid", q.get("supplierId"));
                product.addProperty("categoryid", q.get("categoryID"));
            }
        }
        return StubServer.map("code", "200", "message", "入库成功");
    }

    /** Rows of a CSV whose first line names the fields; quoted values may hold commas. */
    private static List<JsonObject> csv(String text) {
        List<JsonObject> rows = new ArrayList<>();
        String[] lines = text.replace("\uFEFF", "").split("\r?\n");
        String[] header = lines[0].split(",");
        for (int i = 1; i < lines.length; i++) {
            if (lines[i].trim().isEmpty()) continue;
            String[] cells = lines[i].split(",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)", -1);
            JsonObject row = new JsonObject();
            for (int c = 0; c < header.length && c < cells.length; c++) {
                row.addProperty(header[c].trim(), cells[c].trim().replaceAll("^\"|\"$", ""));
            }
            rows.add(row);
        }
        return rows;
    }
}
