/*
 * Wraps the two server calls for spreadsheet data: reading parsed rows for a scanned link, and
 * posting edited rows back with the import settings. Each call builds its own OkHttp client with
 * 120-second timeouts, no automatic retries and the shared logging interceptor, then hands it to
 * an OkGo request. The JSON reply is parsed with Gson into an ApiResponse, and the caller's
 * ExcelDataCallback gets either the parsed response or an error text. The constructor must run
 * first, since it stores the host prefix and creates the interceptor that both requests use.
 */
package com.galnotra.module_server_excel_parse.repository;

import android.app.Application;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.lzy.okgo.model.Response;
import com.galnotra.common.base.ApiResponse;
import com.galnotra.module_server_excel_parse.model.ExcelDataModel;
import com.galnotra.module_server_excel_parse.model.ExcelDataResponse;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.OkHttpClient;

public class ExcelRepository {
    private final Gson gson = new Gson();
    /**
     * Prefix for every request path, such as host + "/scan/getExcelData"; it is set once in the
     * constructor.
     */
    private String baseUrl = "";
    /**
     * Created once and added to every client built here, so all requests log at the BODY level
     * under the same tag.
     */
    private HttpLoggingInterceptor loggingInterceptor;
    public ExcelRepository(String host, Application application){
        this.baseUrl = host;
        loggingInterceptor = new HttpLoggingInterceptor("OkGoLog");
        //log打印级别，决定了log显示的详细程度
        loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);
        //log颜色级别，决定了log在控制台显示的颜色
        loggingInterceptor.setColorLevel(Level.INFO);
    }
    /**
     * Only a reply whose code is the string "200" counts as success; any other code sends the
     * server's message to onFailure.
     */
    public void getExcelData(String scanUrl,String queryValue, ExcelDataCallback<List<ExcelDataResponse>> callback) {
        // The server parameter "url" carries queryValue, and "scanUrl" carries scanUrl.
        // Automatic retries are turned off here and again by retryCount(0), so a failed request
        // reaches onFailure once and is never resent.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(120, TimeUnit.SECONDS);       //全局的连接超时时间
        builder.readTimeout(120, TimeUnit.SECONDS);          //全局的读取超时时间
        builder.writeTimeout(120, TimeUnit.SECONDS);         //全局的写入超时时间
        builder.retryOnConnectionFailure(false);  // 默认true
        builder.addInterceptor(loggingInterceptor);
        // A new client is built on each call, so the settings above apply to this request alone.
        OkHttpClient client = builder.build();
        // 构建完整的URL
        Uri.Builder uriBuilder = Uri.parse(baseUrl + "/scan/getExcelData").buildUpon();
        // appendQueryParameter encodes each link once, as the server decodes it once.
        uriBuilder.appendQueryParameter("url", queryValue);
        uriBuilder.appendQueryParameter("scanUrl", scanUrl);
        String fullUrl = uriBuilder.toString();

        OkGo.<String>get(fullUrl).client(client)
                .retryCount(0)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // TypeToken keeps the generic element type, so Gson builds
                        // ExcelDataResponse objects rather than plain maps.
                        Type responseType = new TypeToken<ApiResponse<List<ExcelDataResponse>>>() {}.getType();
                        ApiResponse<List<ExcelDataResponse>> apiResponse =
                                gson.fromJson(response.body(), responseType);

                        if (apiResponse != null && "200".equals(apiResponse.getCode())) {
                            callback.onSuccess(apiResponse);
                        } else {
                            // A null apiResponse, for example from an empty body, falls back to
                            // the fixed unknown-error text.
                            callback.onFailure(apiResponse != null ? apiResponse.getMessage() : "未知错误");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (response.getException() != null) {
                            // The exception message is prefixed with a network-failure label,
                            // while insertExcelData passes its message through unchanged.
                            callback.onFailure("网络请求失败: " + response.getException().getMessage());
                        } else {
                            callback.onFailure("连接错误");
                        }
                    }
                });
    }
    /**
     * Query values are encoded one by one and joined by hand, and the row list goes in the POST
     * body as a JSON array. Codes "200" and "601" both reach onSuccess, so a caller that needs to
     * tell them apart must read apiResponse.getCode().
     */
    public void insertExcelData(String supplier,String categoryId,int prodType,String exchangeRate,String shippingAddr
            , boolean isReplenishmentFlag,boolean isOnlyUpdatePrice
            , List<ExcelDataModel> excelDataModels, ExcelDataCallback<Object> callback) {

        // Numbers and flags are turned into text first, so prodType 2 is sent as "2" and the two
        // booleans as "true" or "false".
        String finalUrlWithParams =baseUrl + "/scan/insertExcelData?supplierId=" + encodeQueryParameterValue(
                supplier) +"&categoryID=" +encodeQueryParameterValue(categoryId)+"&proType=" +encodeQueryParameterValue(
                String.valueOf(prodType))+"&multiple=" +encodeQueryParameterValue(
                exchangeRate)+"&shipAddress=" +encodeQueryParameterValue(
                shippingAddr)+"&isUpdate=" +encodeQueryParameterValue(
                String.valueOf(isReplenishmentFlag))+"&isOnlyUpdatePrice=" +encodeQueryParameterValue(
                String.valueOf(isOnlyUpdatePrice));
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(120, TimeUnit.SECONDS);       //全局的连接超时时间
        builder.readTimeout(120, TimeUnit.SECONDS);          //全局的读取超时时间
        builder.writeTimeout(120, TimeUnit.SECONDS);         //全局的写入超时时间
        builder.retryOnConnectionFailure(false);  // 默认true
        builder.addInterceptor(loggingInterceptor);
        OkHttpClient client = builder.build();
        OkGo.<String>post(finalUrlWithParams).client(client)
                .retryCount(0)
                .upJson(gson.toJson(excelDataModels)) // 将实体对象转为JSON字符串
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // 解析响应为ApiResponse对象
                        Type responseType = new TypeToken<ApiResponse<Object>>() {
                        }.getType();
                        ApiResponse<Object> apiResponse = gson.fromJson(response.body(), responseType);
                        if (apiResponse != null && "200".equals(apiResponse.getCode())) {
                            callback.onSuccess(apiResponse);
                        }else if (apiResponse != null && "601".equals(apiResponse.getCode())) {
                            callback.onSuccess(apiResponse);
                        } else {
                            String errorMsg = apiResponse != null ? apiResponse.getMessage() : "未知错误";
                            callback.onFailure(errorMsg);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // The raw exception message is passed on only when it is non-null;
                        // otherwise the fixed failure text is used.
                        if (response.getException() != null && response.getException().getMessage() != null) {
                            callback.onFailure(response.getException().getMessage());
                        } else {
                            callback.onFailure("网络请求失败");
                        }
                    }
                });
    }

    /**
     * Form-encodes with URLEncoder in UTF-8, so a space becomes '+' and '&' becomes %26: "a b&c"
     * comes out as "a+b%26c". A null value becomes an empty string, leaving the parameter present
     * but empty.
     */
    public static String encodeQueryParameterValue(String value) {
        if (value == null) {
            return "";
        }
        try {
            // 使用 java.net.URLEncoder.encode
            // 确保使用 UTF-8 编码
            return java.net.URLEncoder.encode(value, StandardCharsets.UTF_8.toString());
        } catch (UnsupportedEncodingException e) {
            // If the UTF-8 lookup throws, the value is returned unencoded.
            e.printStackTrace();
            // 在 UTF-8 不支持的情况下返回原始值
            return value;
        }
    }

    /**
     * Only one of the two methods is called for each request.
     */
    public interface ExcelDataCallback<T> {
        void onSuccess(ApiResponse<T> apiResponse);
        void onFailure(String error);
    }
}
