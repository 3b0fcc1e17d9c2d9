/*
 * The in-memory store behind the shop-server stand-in, loaded from stubs/server/shop-seed.json:
 * suppliers, classes, products, purchase orders, their lines and stocktakes, each a list of
 * JSON objects with the shop server's field names.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public final class ShopStore {
    public static List<JsonObject> suppliers, classes, products, orders, lines, stocktakes;

    static {
        reset();
    }

    private ShopStore() {
    }

    /** Loads the seed again, dropping every change. */
    public static synchronized void reset() {
        try {
            String seed = new String(Files.readAllBytes(Paths.get("stubs/server/shop-seed.json")), StandardCharsets.UTF_8);
            JsonObject root = JsonParser.parseString(seed).getAsJsonObject();
            suppliers = list(root, "suppliers");
            classes = list(root, "classes");
            products = list(root, "products");
            orders = list(root, "orders");
            lines = list(root, "lines");
            stocktakes = list(root, "stocktakes");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<JsonObject> list(JsonObject root, String name) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : root.getAsJsonArray(name)) {
            list.add(element.getAsJsonObject());
        }
        return list;
    }

    /** The first item whose field has the given text, or null. */
    public static JsonObject find(List<JsonObject> list, String field, String value) {
        for (JsonObject item : list) {
            if (text(item, field).equals(value)) {
                return item;
            }
        }
        return null;
    }

    /** The field's text, or "" when it is absent or null. */
    static String text(JsonElement json, String field) {
        JsonElement value = json.getAsJsonObject().get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    static JsonArray array(List<JsonObject> items) {
        JsonArray array = new JsonArray();
        items.forEach(array::add);
        return array;
    }
}
