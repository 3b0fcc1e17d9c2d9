/*
 * Talks to an inventory HTTP server whose host and port come from the savedata shared preferences
 * under the keys Ip and port. getInventoryList sends a GET with two URL-encoded query values and
 * delivers a typed list of InventoryData. submitInventoryUpdate posts a JSON body that sets a
 * product's stock. Both methods return at once and report through an InventoryCallback: with the
 * whole ApiResponse when its code is the string 200, or with an error message otherwise.
 */
package com.galnotra.changepriceandprint.repository;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.galnotra.changepriceandprint.result.InventoryData;
import com.galnotra.common.base.ApiResponse;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONObject;

/**
 * 库存管理的数据 (库存获取)
 */
public class InventoryRepository {
    /**
     * One Gson instance serves both response callbacks.
     */
    private final Gson gson = new Gson();

    /**
     * onSuccess receives the full response wrapper, not just its data; onError receives a text
     * message built by this repository.
     */
    public interface InventoryCallback<T> {
        void onSuccess(ApiResponse<T> data);
        void onError(String message);
    }

    /**
     * 库存获取
     */
    public void getInventoryList(Context context, String albaranId, String supplierCompanyName,
                                 InventoryCallback<List<InventoryData>> callback) {
        SharedPreferences sp = context.getSharedPreferences("savedata", Context.MODE_PRIVATE);
        String ip = sp.getString("Ip", "");
        String port = sp.getString("port", "");

        // An empty value for either key, including the empty default when nothing was saved, ends
        // the call with an error before any request is made.
        if (ip.isEmpty() || port.isEmpty()) {
            callback.onError("服务器请求出错");
            return;
        }

        // Example: with albaranId "A 1" and supplierCompanyName "X&Y", the query becomes
        // albaranId=A+1&supplierCompanyName=X%26Y, so an ampersand in a name cannot split the
        // parameter.
        String url = "http://" + ip + ":" + port +
                "/inventory/getPurchaseListByNodeCash?albaranId=" + encode(albaranId) + "&supplierCompanyName="
                + encode(supplierCompanyName);
        
        OkGo.<String>get(url)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            // The anonymous TypeToken subclass keeps the generic type
                            // ApiResponse<List<InventoryData>> at runtime, so Gson builds
                            // InventoryData elements rather than untyped maps.
                            Type responseType = new TypeToken<ApiResponse<List<InventoryData>>>() {
                            }.getType();
                            ApiResponse<List<InventoryData>> apiResponse = gson.fromJson(
                                    response.body(),
                                    responseType
                            );

                            // The code is compared as a string; any value other than 200 becomes
                            // an error carrying the server's message.
                            if (!apiResponse.getCode().equals("200")) {
                                callback.onError("服务器请求出错: " + apiResponse.getMessage());
                            } else {
                                callback.onSuccess(apiResponse);
                            }

                        } catch (Exception e) {
                            // Reached when the body does not map onto ApiResponse or the check
                            // above throws. The body is then reread as a plain JSON object, and
                            // its status field picks the message, with 499 reported as a failed
                            // query.
                            try {
                                JSONObject je = new JSONObject(response.body());
                                if (je.getString("status").equals("499")) {
                                    callback.onError("查询失败");
                                } else {
                                    callback.onError("服务器请求出错: ");
                                }
                            } catch (org.json.JSONException ex) {
                                // If the body is not a JSON object or has no status field, the
                                // message carries the first parsing exception e, not ex.
                                callback.onError("解析数据失败: " + e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Transport or HTTP failures report the failed response's body text.
                        callback.onError("服务器请求出错: " + response.body());
                    }
                });
    }

    /**
     * 提交库存更新
     */
    public void submitInventoryUpdate(Context context, String productId, int unitsInStock,
                                      InventoryCallback<String> callback) {
        SharedPreferences sp = context.getSharedPreferences("savedata", Context.MODE_PRIVATE);
        String ip = sp.getString("Ip", "");
        String port = sp.getString("port", "");

        if (ip.isEmpty() || port.isEmpty()) {
            callback.onError("服务器请求出错");
            return;
        }

        String url = "http://" + ip + ":" + port + "/inventory/updateProductAndInsertPurchase";

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("ProductID", productId);
            // UnitsInStock is sent as a JSON string, so 5 goes out as "5" rather than as a number.
            jsonBody.put("UnitsInStock", String.valueOf(unitsInStock));
        } catch (org.json.JSONException e) {
            callback.onError("请求数据格式错误: " + e.getMessage());
            return;
        }

        // upJson sends the object's text as the request body with a JSON content type.
        OkGo.<String>post(url)
                .upJson(jsonBody.toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            // 没有特殊的数据类型，可以直接使用ApiResponse.class
                            ApiResponse<String> apiResponse = gson.fromJson(
                                    response.body(),
                                    ApiResponse.class
                            );

                            // The null check covers an empty body, for which Gson returns null;
                            // only the code 200 counts as success.
                            if (apiResponse != null && "200".equals(apiResponse.getCode())) {
                                callback.onSuccess(apiResponse);
                            } else {
                                callback.onError("服务器请求出错: " + apiResponse.getMessage());
                            }
                        } catch (Exception e) {
                            // Malformed JSON ends here, with the exception text appended to the
                            // message.
                            callback.onError("解析数据失败: " + e.getMessage());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        callback.onError("服务器请求出错: " + response.body());
                    }
                });
    }

    /**
     * Form-encodes with UTF-8, turning spaces into plus signs and reserved characters such as &
     * into percent escapes; value must be non-null.
     */
    public String encode(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }
}
