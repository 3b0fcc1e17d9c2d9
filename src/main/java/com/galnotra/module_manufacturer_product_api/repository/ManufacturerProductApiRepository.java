/*
 * Talks to a remote product service over HTTP through OkGo: it fetches an access token, looks up a
 * product by bar code, adds or updates a product, and sets a product's counted quantity. Each
 * public operation first reads densenID from SharedPreferencesUtil and stops with a toast, without
 * invoking the callback, when it is empty. It then reads the stored token; if that is empty it
 * calls requireToken, which saves a new token to the same preferences, and on success re-reads it
 * and continues with a private overload that builds the request. Path segments go through encode,
 * and results reach the caller asynchronously through ApiCallback as a value or a message string.
 */
package com.galnotra.module_manufacturer_product_api.repository;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.galnotra.module_manufacturer_product_api.ApiCallback;
import com.galnotra.module_manufacturer_product_api.model.CloudProduct;
import com.galnotra.module_manufacturer_product_api.util.SharedPreferencesUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 厂商商品API后台访问库
 */
public class ManufacturerProductApiRepository {

    /**
     * Used only by the search to map the first returned item onto CloudProduct by matching JSON
     * keys to field names.
     */
    private final Gson gson = new Gson();

    /**
     * Fetches a token with only the densenID path segment and stores it; the callback receives the
     * server's message, not the token, so callers read the token back from SharedPreferencesUtil.
     */
    public void requireToken(Context context, ApiCallback<String> callback) {
        String densenID = SharedPreferencesUtil.getDensenID(context);
        // An empty densenID ends the call here after a toast, and neither callback method runs.
        if (densenID.isEmpty()) {
            Toast.makeText(context, "请填写densenID", Toast.LENGTH_SHORT).show();
            return;
        }

        // The same getProduct path that the search uses, but with the densenID segment only.
        String url = "https://products.vendor.example/api/getProduct/" + encode(densenID);
        OkGo.<String>get(url)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JsonObject json = JsonParser.parseString(response.body()).getAsJsonObject();
                            // Missing fields fall back to an empty token and a default failure
                            // message; success is decided by the token alone, so a reply with a
                            // message but no token becomes a failure carrying that message.
                            String token = json.has("token") ? json.get("token").getAsString() : "";
                            String message = json.has("message") ? json.get("message").getAsString() : "Token获取失败";
                            if (!TextUtils.isEmpty(token)) {
                                // 保存 token
                                SharedPreferencesUtil.saveToken(context, token);
                                callback.onSuccess(message);
                            } else {
                                callback.onFailure(message);
                            }
                        } catch (Exception e) {
                            // A body that is not a JSON object lands here and is reported with the
                            // generic token failure text.
                            e.printStackTrace();
                            callback.onFailure("Token获取失败");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Any HTTP or network error yields the same generic message; the response
                        // body is not inspected.
                        callback.onFailure("Token获取失败");
                    }
                });
    }

    /**
     * 根据 barCode 搜索云商品
     */
    public void searchProduct(Context context, String barCode, ApiCallback<CloudProduct> callback) {
        String densenID = SharedPreferencesUtil.getDensenID(context);
        if (densenID.isEmpty()) {
            Toast.makeText(context, "请填写densenID", Toast.LENGTH_SHORT).show();
            return;
        }
        // 先检查 token
        String token = SharedPreferencesUtil.getToken(context);
        // A new token is requested only when none is stored; a stored token is used as is, and a
        // rejection of it by the server surfaces through the request's own error handling.
        if (token.isEmpty()) {
            requireToken(context, new ApiCallback<String>() {
                @Override
                public void onSuccess(String message) {
                    // Re-read from preferences because requireToken's callback carries only the
                    // message; saveToken runs before onSuccess, so the new token is already
                    // stored.
                    String token = SharedPreferencesUtil.getToken(context);
                    // Calls the private five-argument overload, not this method, so densenID and
                    // token are not checked a second time.
                    searchProduct(context, barCode, densenID, token, callback);
                }

                @Override
                public void onFailure(String message) {
                    // A token failure is shown and, as in addProduct and updateProduct, passed on.
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    callback.onFailure(message);
                }
            });
        } else {
            // 已有 token，直接调用搜索
            searchProduct(context, barCode, densenID, token, callback);
        }
    }

    /**
     * Sends the lookup with densenID, token and barCode as three encoded path segments and maps
     * the outcome to a product, a null result or a failure message.
     */
    private void searchProduct(Context context, String barCode, String densenID, String token, ApiCallback<CloudProduct> callback) {
        // Each segment is encoded separately, so a '/' inside the bar code becomes %2F instead of
        // adding a path level.
        String url = "https://products.vendor.example/api/getProduct/" + encode(densenID)
                + "/" + encode(token)
                + "/" + encode(barCode);
        OkGo.<String>get(url)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JsonObject json = JsonParser.parseString(response.body()).getAsJsonObject();
                            JsonArray items;
                            // A missing items array is treated as empty, which leads to the
                            // not-found branch.
                            if (json.has("items")) {
                                items = json.getAsJsonArray("items");
                            } else {
                                items = new JsonArray();
                            }
                            if (!items.isEmpty()) {
                                // Only the first match is used; any further items are ignored.
                                CloudProduct product = gson.fromJson(
                                        items.get(0),
                                        CloudProduct.class
                                );
                                callback.onSuccess(product);
                            } else {
                                Toast.makeText(context, "未找到商品", Toast.LENGTH_SHORT).show();
                                // Not found counts as a success with a null product, so callers
                                // must check for null before use.
                                callback.onSuccess(null);
                            }
                        } catch (Exception e) {
                            // Reached for a body that is not a JSON object, an items value that is
                            // not an array, or a failed mapping onto CloudProduct.
                            e.printStackTrace();
                            Toast.makeText(context, "数据解析错误", Toast.LENGTH_SHORT).show();
                            callback.onFailure("数据解析错误");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // No raw response means the request never got an HTTP reply, so it is
                        // reported as a connection error.
                        if (response.getRawResponse() == null) {
                            callback.onFailure("连接错误");
                            return;
                        }
                        // code == 404
                        if (response.getRawResponse().code() == 404) {
                            Toast.makeText(context, "未找到商品", Toast.LENGTH_SHORT).show();
                            callback.onSuccess(null);
                        } else {
                            callback.onFailure("商品查询失败");
                        }
                    }
                });
    }

    /**
     * 新增商品到云后台
     */
    public void addProduct(Context context, CloudProduct product, ApiCallback<String> callback) {
        String densenID = SharedPreferencesUtil.getDensenID(context);
        if (densenID.isEmpty()) {
            Toast.makeText(context, "请填写densenID", Toast.LENGTH_SHORT).show();
            return;
        }
        String token = SharedPreferencesUtil.getToken(context);
        if (token.isEmpty()) {
            requireToken(context, new ApiCallback<String>() {
                @Override
                public void onSuccess(String message) {
                    String token = SharedPreferencesUtil.getToken(context);
                    addProductWithToken(context, product, densenID, token, callback);
                }

                @Override
                public void onFailure(String message) {
                    // Unlike the search, a token failure here is forwarded without a toast.
                    callback.onFailure(message);
                }
            });
        } else {
            addProductWithToken(context, product, densenID, token, callback);
        }
    }

    /**
     * Posts the product as JSON to the add path; success means only that the server replied with a
     * non-empty body.
     */
    private void addProductWithToken(Context context, CloudProduct product, String densenID, String token, ApiCallback<String> callback) {
        String url = "https://products.vendor.example/api/addProduct/" + encode(densenID) + "/" + encode(token);

        // The body is rebuilt field by field from the getters, so only these nine properties are
        // sent, under these exact key names; updateProductWithToken builds the same object.
        JsonObject productJson = new JsonObject();
        productJson.addProperty("userCode", product.getUserCode());
        productJson.addProperty("barCode", product.getBarCode());
        productJson.addProperty("productName", product.getProductName());
        productJson.addProperty("pricePurchase", product.getPricePurchase());
        productJson.addProperty("unitPrice", product.getUnitPrice());
        productJson.addProperty("tax", product.getTax());
        productJson.addProperty("discount", product.getDiscount());
        productJson.addProperty("quantityPerUnit", product.getQuantityPerUnit());
        productJson.addProperty("quantityPerUnit2nd", product.getQuantityPerUnit2nd());

        // upJson sends the string as a JSON request body.
        OkGo.<String>post(url)
                .upJson(productJson.toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            if (response == null) {
                                callback.onFailure("操作失败");
                                return;
                            }
                            // Any non-empty body counts as success whatever it says, and the
                            // server text is not passed on; if body() were null this call would
                            // throw and the catch would report a parse error.
                            if (!response.body().isEmpty()) {
                                callback.onSuccess("完成操作");
                            } else {
                                callback.onFailure("操作失败");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onFailure("数据解析错误");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // As in the search, no raw response means no HTTP reply arrived.
                        if (response.getRawResponse() == null) {
                            callback.onFailure("连接错误");
                            return;
                        }
                        try {
                            // Error bodies are read as JSON for a server message; a missing
                            // message or an unparsable body gives the default add-failure text.
                            JsonObject json = JsonParser.parseString(response.body()).getAsJsonObject();
                            String message = json.has("message") ? json.get("message").getAsString() : "商品添加失败";
                            callback.onFailure(message);
                        } catch (Exception e) {
                            callback.onFailure("商品添加失败");
                        }
                    }
                });
    }

    /**
     * 更新商品信息
     */
    public void updateProduct(Context context, CloudProduct product, ApiCallback<String> callback) {
        String densenID = SharedPreferencesUtil.getDensenID(context);
        if (densenID.isEmpty()) {
            Toast.makeText(context, "请填写densenID", Toast.LENGTH_SHORT).show();
            return;
        }
        String token = SharedPreferencesUtil.getToken(context);
        if (token.isEmpty()) {
            requireToken(context, new ApiCallback<String>() {
                @Override
                public void onSuccess(String message) {
                    String token = SharedPreferencesUtil.getToken(context);
                    updateProductWithToken(context, product, densenID, token, callback);
                }

                @Override
                public void onFailure(String message) {
                    // As with add, a token failure is forwarded without a toast.
                    callback.onFailure(message);
                }
            });
        } else {
            updateProductWithToken(context, product, densenID, token, callback);
        }
    }

    private void updateProductWithToken(Context context,
                                        CloudProduct product,
                                        String densenID,
                                        String token,
                                        ApiCallback<String> callback) {
        String url = "https://products.vendor.example/api/updateProduct/"
                + encode(densenID) + "/" + encode(token);

        JsonObject productJson = new JsonObject();
        productJson.addProperty("userCode", product.getUserCode());
        productJson.addProperty("barCode", product.getBarCode());
        productJson.addProperty("productName", product.getProductName());
        productJson.addProperty("pricePurchase", product.getPricePurchase());
        productJson.addProperty("unitPrice", product.getUnitPrice());
        productJson.addProperty("tax", product.getTax());
        productJson.addProperty("discount", product.getDiscount());
        productJson.addProperty("quantityPerUnit", product.getQuantityPerUnit());
        productJson.addProperty("quantityPerUnit2nd", product.getQuantityPerUnit2nd());

        OkGo.<String>post(url)
                .upJson(productJson.toString())
                .headers("Content-Type", "application/json")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            if (response == null) {
                                callback.onFailure("操作失败");
                                return;
                            }
                            // Success needs the literal completion text in the body, a stricter
                            // test than the add request's non-empty check; any other body becomes
                            // the generic failure.
                            if (response.body().contains("完成操作")) {
                                callback.onSuccess("完成操作");
                            } else {
                                callback.onFailure("操作失败");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onFailure("数据解析错误");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (response.getRawResponse() == null) {
                            callback.onFailure("连接错误");
                            return;
                        }
                        try {
                            // Same message extraction as the add request, with the update-failure
                            // text as default.
                            JsonObject json = JsonParser.parseString(response.body()).getAsJsonObject();
                            String message = json.has("message") ? json.get("message").getAsString() : "商品更新失败";
                            callback.onFailure(message);
                        } catch (Exception e) {
                            callback.onFailure("商品更新失败");
                        }
                    }
                });
    }

    /**
     * 盘点商品
     */
    public void inventoryCheck(Context context, String barCode, int totalQuantity, ApiCallback<String> callback) {
        String densenID = SharedPreferencesUtil.getDensenID(context);
        if (densenID.isEmpty()) {
            Toast.makeText(context, "请填写densenID", Toast.LENGTH_SHORT).show();
            return;
        }

        String token = SharedPreferencesUtil.getToken(context);
        // After requesting a token this method returns at once and the inventory request is sent
        // from the callback, so either path sends it once.
        if (token.isEmpty()) {
            // 请求 token 后再盘点
            requireToken(context, new ApiCallback<String>() {
                @Override
                public void onSuccess(String msg) {
                    String token = SharedPreferencesUtil.getToken(context);
                    inventoryCheck(context, barCode, totalQuantity, densenID, token, callback);
                }

                @Override
                public void onFailure(String msg) {
                    // Shows the failure as a toast before forwarding it, like the search and
                    // unlike add or update.
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    callback.onFailure(msg);
                }
            });
            return;
        }
        inventoryCheck(context, barCode, totalQuantity, densenID, token, callback);
    }

    /**
     * 带 token 的盘点
     */
    private void inventoryCheck(Context context, String barCode, int totalQuantity, String densenID, String token, ApiCallback<String> callback) {
        // totalQuantity is appended as its decimal string without encoding, e.g. 12 gives a last
        // segment of 12 and -3 gives -3.
        String url = "https://products.vendor.example/api/changeQuantity/" + encode(densenID)
                + "/" + encode(token)
                + "/" + encode(barCode)
                + "/" + totalQuantity;

        OkGo.<String>get(url)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            // The raw body is passed on unparsed, so the catch covers only
                            // exceptions thrown while handing it over, including ones from the
                            // caller's onSuccess.
                            callback.onSuccess(response.body());
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(context, "数据解析错误", Toast.LENGTH_SHORT).show();
                            callback.onFailure("数据解析错误");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (response.getRawResponse() == null) {
                            callback.onFailure("连接错误");
                            return;
                        }
                        // code == 404
                        if (response.getRawResponse().code() == 404) {
                            callback.onFailure("商品不存在");
                        } else {
                            callback.onFailure("盘点失败");
                        }
                    }
                });
    }

    /**
     * Uses form encoding: spaces become '+' and reserved characters become percent escapes, e.g.
     * 'a b/c' gives 'a+b%2Fc'.
     */
    public String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this fallback to the raw
            // value does not occur in practice.
            e.printStackTrace();
            return value;
        }
    }
}
