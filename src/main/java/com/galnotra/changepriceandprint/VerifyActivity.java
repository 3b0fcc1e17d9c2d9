/*
 * Loads the line items of one purchase order from the server and shows them. The operator can find
 * items by a typed or scanned barcode, filter the list to items whose entrada falls below
 * quantity, approve the order, run a one-click reconciliation and print a shortage slip. onCreate
 * wires the views and reads the order id and header values from the launching intent and from
 * static fields on SweepActivity. It then issues the GET whose response fills orderList and,
 * through a spinner selection, the adapter. Approval and reconciliation each chain two requests:
 * the first raises the loading indicator and the batch request that follows dismisses it.
 * orderList is the single source read by search, filtering, reconciliation and printing.
 */
package com.galnotra.changepriceandprint;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.lc_print_sdk.PrintUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.galnotra.changepriceandprint.adapter.ProductAdapter;
import com.galnotra.changepriceandprint.constrant.DataConstans;
import com.galnotra.changepriceandprint.result.GetPurchaseDetailsSuccess;
import com.galnotra.changepriceandprint.result.GetVerifySuccess;
import com.galnotra.changepriceandprint.utils.CommonUtil;
import com.galnotra.changepriceandprint.utils.LogUtil;
import com.galnotra.common.DeviceManager;
import com.galnotra.common.base.BaseScanPrintActivity;
import com.galnotra.common.utils.LoadingUtils;
import com.rsk.printerlibrary.common.Printer_Params;
import com.rsk.scandemon6603.Scanner;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the adapter's row-click callback so a tapped item opens the detail screen. Scanner,
 * printers and stored settings come from inherited fields (scanManager, printerManager,
 * newPrintUtil, oldPrintUtil, s60PrintSDKVersion, sp).
 */
public class VerifyActivity extends BaseScanPrintActivity implements ProductAdapter.OnProductClickListener {

    private TextView noTv;
    private LinearLayout noLayout;
    private Spinner filterSpinner;
    public static final String ACTION_SCAN_SEND_IMAGE = "android.bld.scan.action.SEND_IMAGE";
    /**
     * shopName and unit are refreshed in onResume only when the stored text is non-empty;
     * otherwise they keep their previous value.
     */
    private String shopName;
    private String unit;
    private boolean firstPrintUnit;
    /**
     * Read from preferences in onResume with default true. In print(), false makes the printer
     * jump to the next mark, and true on the old SDK feeds plain lines instead.
     */
    private boolean remin;
    private TextView orderNumber;
    private TextView compayName;
    private TextView orderStatus;
    private TextView orderTotal;
    private Button reviewBtn;
    private Button checkBtn;
    private RecyclerView recyclerView;
    /**
     * Full item list of the order as returned by the server. It is replaced wholesale on load, so
     * the adapter, built around the first empty list, only sees new data through update(). Search,
     * the shortage filter, reconciliation and printing all read this list, not the adapter's
     * filtered view.
     */
    private List<GetVerifySuccess.DataBean> orderList;
    private ProductAdapter productAdapter;
    private EditText searchProductCode;
    private ImageButton scanButton, searchButton;
    /**
     * Order id from the launching intent. It goes into the load URL, into the approval and
     * reconciliation bodies and onto the printed slip.
     */
    private String orderid;
    private String supplierCompanyName;
    private ImageButton dayinButton;
    /**
     * Static so that the static showLoadingDialog can use it; it holds only the most recently
     * created dialog.
     */
    private static ProgressDialog progressDialog;
    /**
     * Wiring order matters here. The spinner listener is installed before postOrderIdRequest runs,
     * because the success handler selects a spinner entry and relies on that listener to push the
     * loaded list into the adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify);
        getWindow().setStatusBarColor(ContextCompat.getColor(this,R.color.white));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        noTv = findViewById(R.id.no_tv);
        noLayout = findViewById(R.id.no_layout);
        orderNumber = findViewById(R.id.order_number);
        orderStatus = findViewById(R.id.order_status);
        orderTotal = findViewById(R.id.order_total);
        compayName = findViewById(R.id.compayname);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        orderList = new ArrayList<>();
        // The adapter starts on an empty list and is only filled once the order request succeeds.
        productAdapter = new ProductAdapter(orderList, this);
        recyclerView.setAdapter(productAdapter);
        searchProductCode = findViewById(R.id.search_product_code);
        scanButton = findViewById(R.id.scan_button);
        searchButton = findViewById(R.id.search_button);
        dayinButton = findViewById(R.id.dayin_button);
        reviewBtn = findViewById(R.id.btn_review);
        checkBtn = findViewById(R.id.btn_check);
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the scanner and starts a hardware scan. Codes delivered through
                // onCodeBroadcastReceived are fed into the same search as the search button.
                scanManager.open();
                scanManager.start();
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exact, case-sensitive match on barcode against the full orderList, ignoring
                // whatever the spinner currently shows. The box is cleared before filtering. A hit
                // replaces the displayed rows with only the matches; a miss hides the list and
                // shows the not-found text containing the code. Input that is empty after trimming
                // only raises a toast.
                String searchCode = searchProductCode.getText().toString().trim();
                if (!searchCode.isEmpty()) {
                    hideKeyboard(v);
                    searchProductCode.setText("");
                    List<GetVerifySuccess.DataBean> filteredList = filterByBarCode(searchCode);
                    if (null != filteredList && filteredList.size() > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        noLayout.setVisibility(View.GONE);
                        // The filter runs a second time here; it returns the same matches as
                        // filteredList because orderList does not change in between.
                        productAdapter.update(filterByBarCode(searchCode));
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        noLayout.setVisibility(View.VISIBLE);
                        noTv.setText("条码"+searchCode+"不存在、请重新扫描或者输入");
                    }
                } else {
                    Toast.makeText(VerifyActivity.this, "输入商品条码不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        });
        dayinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is printed until items have loaded; print() itself keeps only the items
                // with a shortfall.
                if (orderList != null && !orderList.isEmpty()){
                    print();
                }

            }
        });

        // Approval dialog. The typed text must equal a fixed literal, compared exactly with no
        // trimming; on a match postUpdateRemark sends remark "1" for this order. Empty or
        // non-matching input only shows a toast, and the dialog closes in every positive-button
        // case.
        findViewById(R.id.btn_review).setOnClickListener(v -> {
            // 创建对话框构建器
            final EditText input = new EditText(this);
            input.setHint("请输入审核码");
            input.setInputType(InputType.TYPE_CLASS_TEXT); // 设置输入类型为普通文本

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // 设置自定义布局到对话框中
            builder.setTitle("输入审核码").setView(input)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 这里你可以获取到输入的文本
                            String inputText = input.getText().toString();
                            // The emptiness check uses the untrimmed text, so input made only of
                            // spaces counts as input and falls through to the code comparison.
                            if (inputText.isEmpty()) {
                                Toast.makeText(VerifyActivity.this, "输入的审核码不能为空！", Toast.LENGTH_SHORT).show();
                            } else {
                                if ("1688".equals(inputText)) {
                                    postUpdateRemark("1", orderid);
                                } else {
                                    Toast.makeText(VerifyActivity.this, "输入的审核码错误！", Toast.LENGTH_SHORT).show();
                                }
                            }
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    })
                    .create()
                    .show();
        });

        // Same code dialog as approval, but a matching code leads to the confirmation in
        // startProofreading rather than to an immediate request.
        checkBtn.setOnClickListener(v -> {
            // 创建对话框构建器
            final EditText input = new EditText(this);
            input.setHint("请输入审核码");
            input.setInputType(InputType.TYPE_CLASS_TEXT); // 设置输入类型为普通文本
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // 设置自定义布局到对话框中
            builder.setTitle("输入审核码").setView(input)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 这里你可以获取到输入的文本
                            String inputText = input.getText().toString();
                            if (inputText.isEmpty()) {
                                Toast.makeText(VerifyActivity.this, "输入的审核码不能为空！", Toast.LENGTH_SHORT).show();
                            } else {
                                if ("1688".equals(inputText)) {
                                    startProofreading();
                                } else {
                                    Toast.makeText(VerifyActivity.this, "输入的审核码错误！", Toast.LENGTH_SHORT).show();
                                }
                            }
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    })
                    .create()
                    .show();
        });

        Intent intent = getIntent();
        // orderid is null when the extra is absent; postUpdateRemark and postUpdateQuantity then
        // return without sending anything.
        orderid = intent.getStringExtra("orderid");
        String albaranId = intent.getStringExtra("albaranId"); // 使用getStringExtra获取传递的字符串值
        supplierCompanyName = intent.getStringExtra("supplierCompanyName");// 使用getStringExtra获取传递的字符串值
        // Concatenating with "" turns a missing albaranId into the text "null". onProductClick
        // later forwards this displayed text to the detail screen.
        orderNumber.setText(albaranId + "");
        // Approval state and total are read from static fields on SweepActivity. A successful
        // approval in postUpdateRemark writes REMARK back there, so the state outlives this
        // screen. An order already approved starts with the review button disabled.
        if (SweepActivity.REMARK == OrderVerificationStatus.APPROVED) {
            orderStatus.setText("已审 ");
            reviewBtn.setEnabled(false);
            reviewBtn.setText("已审核");
        } else {
            orderStatus.setText("未审 ");
        }
        orderTotal.setText("总价：" + SweepActivity.SUB_TOTAL);
        // Scanner is used as a singleton; scan mode 0 is applied only once the connection callback
        // fires.
        scanManager = Scanner.getInstance();
        Scanner.getInstance().connect(this, new Scanner.ScannerConnection() {
            @Override
            public void onConnected() {
                scanManager.setScanMode(0);
            }
        });
        compayName.setText(SweepActivity.COMPAYNAME);
        filterSpinner = findViewById(R.id.filterSpinner);
        filterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only the entry whose text equals 差数 filters; every other entry shows the whole
                // orderList. The filter keeps items where the int-truncated entrada minus the
                // int-truncated quantity is below zero, reading null or empty values as 0.
                // Example: entrada "2.7" with quantity "3.9" gives 2 - 3 = -1 and is kept; entrada
                // "3.5" with quantity "3.2" gives 3 - 3 = 0 and is dropped. Items whose numbers
                // fail to parse are logged and left out.
                String selectedItem = parent.getItemAtPosition(position).toString();
                if ("差数".equals(selectedItem)) {
                    // 过滤数据，仅显示差异数量小于0的项
                    List<GetVerifySuccess.DataBean> filteredList = new ArrayList<>();
                    for (int i = 0; i < orderList.size(); i++) {
                        GetVerifySuccess.DataBean item = orderList.get(i);

                        try {
                            // 尝试将字符串转换为数字
                            String entrada = item.getEntrada();
                            String quantity = item.getQuantity();
                            if (entrada == null || "".equals(entrada)) {
                                entrada = "0";
                            }
                            if (quantity == null || "".equals(quantity)) {
                                quantity = "0";
                            }
                            double entradaNumber = Double.parseDouble(entrada);
                            double quantityNumber = Double.parseDouble(quantity);

                            // 正确执行减法
                            int difference = (int) entradaNumber - (int) quantityNumber;

                            if ( difference< 0) {
                                filteredList.add(item);
                            }
                        } catch (NumberFormatException e) {
                            // 如果转换失败，打印异常栈跟踪
                            e.printStackTrace();
                        } catch (Exception e) {
                            // 如果转换失败，打印异常栈跟踪
                            e.printStackTrace();
                        }
                    }
                    productAdapter.update(filteredList);
                } else {
                    // 显示所有数据
                    productAdapter.update(orderList);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing
            }
        });
        // Built from the configured server address. onCreate runs before onResume, so this first
        // request uses whatever DataConstans held before this screen opened.
        String orderIdRequestUrl = DataConstans.getServerAddress() + "/purchaseDetails/byOrderId?orderId=" + orderid;
        postOrderIdRequest(orderIdRequestUrl);
    }

    /**
     * Second confirmation before reconciliation, which overwrites every quantity. Only the
     * positive button calls postUpdateQuantity; cancelling leaves the server and the list
     * untouched.
     */
    private void startProofreading() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示")
                .setMessage("您是否确定要进行一键校对？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 如果用户确认，则执行更新数量的操作
                        dialog.dismiss();
                        postUpdateQuantity(orderid);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 如果用户取消，则关闭dialog
                        dialog.cancel();
                    }
                });
        // 显示dialog
        builder.create().show();
    }

    /**
     * Hides the soft keyboard of the window that holds the given view; a missing input service is
     * simply skipped.
     */
    private void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    // GET请求
    private void postOrderIdRequest(String orderIdRequestUrl) {
        // Issues a GET with a non-cancellable loading indicator, which is dismissed in onError or
        // right after the body is parsed in onSuccess. Only code "200" with non-null data replaces
        // orderList. Selecting spinner position 1 then triggers the spinner listener, which hands
        // the new list to the adapter, filtered or whole depending on that entry's text. Any other
        // code plays the tip sound and keeps the old list.
        LoadingUtils.showLoading(this, "加载中...", false);
        OkGo.<String>get(orderIdRequestUrl)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Log.d("TAG", "POST请求成功: " + response.body());
                        Gson gson = new Gson();
                        GetVerifySuccess verifySuccess = gson.fromJson(response.body(), GetVerifySuccess.class);
                        LogUtil.i("===  getPriceSuccess ==  " + verifySuccess);
                        LoadingUtils.dismissLoading();
                        // The code is compared as a string. The indicator is dismissed before this
                        // check, so every parsed reply clears it.
                        if (verifySuccess.getCode().equals("200")) {
                            if (verifySuccess.getData() !=null) {
                                orderList = verifySuccess.getData();
                                // This selection is what refreshes the display; orderList itself
                                // is not handed to the adapter here.
                                filterSpinner.setSelection(1);
                            }
                        } else {
                            CommonUtil.playSound(VerifyActivity.this, R.raw.tip);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        Toast.makeText(VerifyActivity.this, ""+ response.getException(), Toast.LENGTH_SHORT).show();
                        LoadingUtils.dismissLoading();
                    }
                });
    }

    /**
     * Posts {orderId, remark} as JSON to /purchase/updateRemark. Null arguments return before the
     * loading indicator appears, so there is nothing to dismiss. A JSONException from put is
     * rethrown unchecked.
     */
    private void postUpdateRemark(String remark, String id) {
        if (id == null || remark == null) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("orderId", id);
            json.put("remark", remark);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        LoadingUtils.showLoading(this, "审核中...", false);
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(mediaType, json.toString());
        OkGo.<String>post(DataConstans.getServerAddress() + "/purchase/updateRemark")
                .tag(this)
                .upRequestBody(body)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Gson gson = new Gson();
                        GetPurchaseDetailsSuccess detailsSuccess = gson.fromJson(response.body(), GetPurchaseDetailsSuccess.class);
                        // On code "200" the screen switches to approved, enables the check button,
                        // records APPROVED in SweepActivity.REMARK and pushes every item's unit
                        // price. The loading indicator then stays up until the request in
                        // updateUnitPriceShenHeBatch ends. On any other code the indicator is
                        // dismissed here.
                        if (detailsSuccess.getCode().equals("200")) {
                            Toast.makeText(VerifyActivity.this, "审核成功！", Toast.LENGTH_SHORT).show();
                            reviewBtn.setText("已审核");
                            orderStatus.setText("已审 ");
                            reviewBtn.setEnabled(false);
                            checkBtn.setEnabled(true);
                            SweepActivity.REMARK = OrderVerificationStatus.APPROVED;
                            updateUnitPriceShenHeBatch(orderList);
                        } else {
                            CommonUtil.playSound(VerifyActivity.this, R.raw.tip);
                            Toast.makeText(VerifyActivity.this, "审核失败！", Toast.LENGTH_SHORT).show();
                            LoadingUtils.dismissLoading();
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        Toast.makeText(VerifyActivity.this, "审核出错：" + response.getException(), Toast.LENGTH_SHORT).show();
                        LoadingUtils.dismissLoading();
                    }
                });
    }


    /**
     * 一键校对
     */
    private void postUpdateQuantity(String id) {
        // The call to /purchaseDetails/updateQuantity carries only the order id. Per-item stock
        // and subtotal are computed locally, and only after that call answers "200"; they are then
        // sent together in one batch.
        if (id == null) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("orderId", id);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        LoadingUtils.showLoading(this, "校对中...", false);
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(mediaType, json.toString());
        OkGo.<String>post(DataConstans.getServerAddress() + "/purchaseDetails/updateQuantity")
                .tag(this)
                .upRequestBody(body)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // 收到成功响应
                        Gson gson = new Gson();
                        GetPurchaseDetailsSuccess detailsSuccess = gson.fromJson(response.body(), GetPurchaseDetailsSuccess.class);
                        if (detailsSuccess.getCode().equals("200")) {
                            // For each item, null or empty entrada, unitprice and quantity default
                            // to 0, and entrada is truncated to a whole number before use.
                            // subTotal = entrada × unitprice, summed into orderMoney, and
                            // difference = entrada - truncated quantity. Example: entrada "4.8",
                            // unitprice "2.5", quantity "6" gives entrada 4, subTotal 10.0 and
                            // difference -2. An item that fails to parse sends nothing and adds
                            // nothing to the total.
                            List<JSONObject> jsonObjects = new ArrayList<>();
                            Double orderMoney = 0.0;
                            for (int i = 0; i < orderList.size(); i++) {
                                GetVerifySuccess.DataBean item = orderList.get(i);
                                try {
                                    // 将字符串转换为数字
                                    String entrada = item.getEntrada();
                                    String unitprice = item.getUnitprice();
                                    String quantity = item.getQuantity();
                                    if (entrada == null || "".equals(entrada)) {
                                        entrada = "0";
                                    }
                                    if (unitprice == null || "".equals(unitprice)) {
                                        unitprice = "0";
                                    }
                                    if (quantity == null || "".equals(quantity)) {
                                        quantity = "0";
                                    }
                                    double entradaNumber = Double.parseDouble(entrada);
                                    double unitpriceNumber = Double.parseDouble(unitprice);
                                    double quantityNumber = Double.parseDouble(quantity);
                                    entradaNumber =(int) entradaNumber;
                                    // 正确执行减法
                                    double subTotal = entradaNumber * unitpriceNumber;
                                    orderMoney += subTotal;
                                    int difference = (int) entradaNumber - (int) quantityNumber;
                                    JSONObject json = new JSONObject();
                                    json.put("productId", item.getProductid());
                                    // Stock and subtotal are sent as strings, for example "-2" and
                                    // "10.0".
                                    json.put("unitsInStock", String.valueOf(difference));
                                    json.put("orderId", id);
                                    json.put("subTotal", String.valueOf(subTotal));
                                    jsonObjects.add(json);
                                } catch (NumberFormatException e) {
                                    // 如果转换失败，打印异常栈跟踪
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    // 如果转换失败，打印异常栈跟踪
                                    e.printStackTrace();
                                }
                            }
                            // From here the batch request owns the loading indicator: it dismisses
                            // it when a reply arrives, or at once when jsonObjects is empty.
                            batchUpdateStockAndSubTotal(jsonObjects);
                            // The header total is replaced by the locally computed sum straight
                            // away, without waiting for the batch reply; a Double prints as, for
                            // example, 10.0.
                            orderTotal.setText("总价：" + orderMoney);
                            // Each quantity becomes the raw entrada string rather than the
                            // truncated value, with null becoming "0". Later filtering or printing
                            // therefore computes a zero difference for every item whose entrada
                            // parses.
                            for (int i = 0; i < orderList.size(); i++) {
                                GetVerifySuccess.DataBean bean = orderList.get(i);
                                bean.setQuantity(bean.getEntrada() == null ? "0" : bean.getEntrada());
                            }
                            // The adapter receives the full list even when the spinner is showing
                            // the shortage filter.
                            productAdapter.update(orderList);
                        } else {
                            CommonUtil.playSound(VerifyActivity.this, R.raw.tip);
                            Toast.makeText(VerifyActivity.this, "审核失败！", Toast.LENGTH_SHORT).show();
                            LoadingUtils.dismissLoading();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        Toast.makeText(VerifyActivity.this, "校对出错：" + response.getException(), Toast.LENGTH_SHORT).show();
                        LoadingUtils.dismissLoading();
                    }
                });
    }

    /**
     * 更新商品总金额
     *
     * @param subTotal 新的商品总金额
     * @param id       订单ID
     */
    private void postUpdateSubTotal(String subTotal, String id) {
        // 检查参数是否有效
        if (id == null || subTotal == null) {
            return;
        }
        // Posts {orderId, subTotal} to /purchase/updateSubTotal from a new thread. Inside the
        // lambda, this still refers to the activity, so the request is tagged with it. The success
        // toast or the tip sound is posted to the UI thread, and errors are ignored. Null
        // arguments send nothing.
        new Thread(() -> {
            JSONObject json = new JSONObject();
            try {
                json.put("orderId", id);
                json.put("subTotal", subTotal);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
            RequestBody body = RequestBody.create(mediaType, json.toString());
            OkGo.<String>post(DataConstans.getServerAddress() + "/purchase/updateSubTotal")
                    .tag(this)
                    .upRequestBody(body)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            Gson gson = new Gson();
                            GetPurchaseDetailsSuccess detailsSuccess = gson.fromJson(response.body(), GetPurchaseDetailsSuccess.class);
                            // 在UI线程中显示Toast提示
                            runOnUiThread(() -> {
                                // Only code "200" shows the success toast; any other code plays
                                // the tip sound.
                                if(detailsSuccess.getCode().equals("200")){
                                    Toast.makeText(VerifyActivity.this, "校对成功！", Toast.LENGTH_SHORT).show();
                                }else{
                                    CommonUtil.playSound(VerifyActivity.this, R.raw.tip);
                                }

                            });
                        }

                        @Override
                        public void onError(Response<String> response) {
                        }
                    });
        }).start();
    }

    /**
     * 批量更新库存和总价
     *
     * @param jsonObjects 每个商品的库存和总价JSON对象集合
     */
    private void batchUpdateStockAndSubTotal(List<JSONObject> jsonObjects) {
        // Sends all per-item objects as one JSON array to
        // /purchaseDetails/batchUpdateStockAndSubTotal. onSuccess does not inspect the body, so
        // any reply delivered there shows the success toast. Both outcomes dismiss the loading
        // indicator raised by postUpdateQuantity.
        if (jsonObjects == null || jsonObjects.isEmpty()) {
            // 如果数据为空，直接返回并dismiss loading
            LoadingUtils.dismissLoading();
            return;
        }
        // 构造最终的JSONArray对象
        JSONArray jsonArray = new JSONArray();
        for (JSONObject jsonObject : jsonObjects) {
            jsonArray.put(jsonObject);
        }

        // 创建RequestBody对象来发送JSON数据
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonArray.toString());

        // 发送POST请求
        OkGo.<String>post(DataConstans.getServerAddress() + "/purchaseDetails/batchUpdateStockAndSubTotal")
                .tag(this)  // 为请求设置一个标签
                .upRequestBody(body)  // 设置请求体
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // 处理成功响应
                        Log.d("TAG", "批量更新库存和总价成功: " + response.body());
                        Toast.makeText(VerifyActivity.this, "批量更新成功！", Toast.LENGTH_SHORT).show();
                        LoadingUtils.dismissLoading(); // 请求成功后dismiss loading
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // 处理失败响应
                        Log.e("TAG", "批量更新库存和总价失败: " + response.getException());
                        Toast.makeText(VerifyActivity.this, "批量更新失败：" + response.getException(), Toast.LENGTH_SHORT).show();
                        LoadingUtils.dismissLoading(); // 即使失败也dismiss loading
                    }
                });
    }

    /**
     * Single-item form of the price push. It posts {productId, unitPrice} on a new thread and
     * ignores both outcomes; null arguments send nothing.
     */
    private void updateUnitPriceShenHe(String productId, String unitPrice) {
        if (productId == null || unitPrice == null) {
            return; // 参数无效，直接返回
        }
        new Thread(() -> {
            JSONObject json = new JSONObject();
            try {
                json.put("productId", productId);
                json.put("unitPrice", unitPrice);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
            OkGo.<String>post(DataConstans.getServerAddress() + "/purchaseDetails/updateUnitPriceShenHe")
                    .tag(this)
                    .upRequestBody(body)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                        }

                        @Override
                        public void onError(Response<String> response) {
                        }
                    });
        }).start();
    }

    /**
     * Called after a successful approval with the full orderList. Items missing productid or
     * unitprice are skipped, so if every item is skipped an empty JSON array is still sent. Prices
     * go as the raw strings from the list. The loading indicator from postUpdateRemark is
     * dismissed on every exit: empty input, reply, error or a JSON build failure.
     */
    private void updateUnitPriceShenHeBatch(List<GetVerifySuccess.DataBean> dataBeans) {
        if (dataBeans == null || dataBeans.isEmpty()) {
            // 如果数据为空，直接返回并dismiss loading
            LoadingUtils.dismissLoading();
            return;
        }
        try {
            // 创建JSON数组
            JSONArray jsonArray = new JSONArray();
            for (GetVerifySuccess.DataBean dataBean : dataBeans) {
                // 检查每个字段是否为null
                if (dataBean.getProductid() != null && dataBean.getUnitprice() != null) {
                    JSONObject json = new JSONObject();
                    json.put("productId", dataBean.getProductid());
                    json.put("unitPrice", dataBean.getUnitprice());
                    jsonArray.put(json);
                }
            }
            // 创建请求体
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonArray.toString());
            // 发送请求
            OkGo.<String>post(DataConstans.getServerAddress() + "/purchaseDetails/updateUnitPriceShenHeBatch")
                    .tag(this)
                    .upRequestBody(body)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            // 处理成功响应
                            Log.d("TAG", "批量更新价格成功: " + response.body());
                            Toast.makeText(VerifyActivity.this, "批量更新价格成功！", Toast.LENGTH_SHORT).show();
                            LoadingUtils.dismissLoading(); // 请求成功后dismiss loading
                        }

                        @Override
                        public void onError(Response<String> response) {
                            // 处理失败响应
                            Log.e("TAG", "批量更新价格失败: " + response.getException());
                            Toast.makeText(VerifyActivity.this, "批量更新价格失败", Toast.LENGTH_SHORT).show();
                            LoadingUtils.dismissLoading(); // 即使失败也dismiss loading
                        }
                    });

        } catch (JSONException e) {
            // 处理JSON构建异常
            Log.e("TAG", "构建批量更新JSON失败", e);
            Toast.makeText(this, "构建批量更新JSON失败", Toast.LENGTH_SHORT).show();
            LoadingUtils.dismissLoading(); // 发生异常时也dismiss loading
        }
    }


    /**
     * Posts {productId, unitsInStock} to /articulo/updateUnitsInStock on a new thread. Both
     * outcomes are ignored, and null arguments send nothing.
     */
    private void postUpdateUnitsInStock(String productId, String unitsInStock) {
        if (productId == null || unitsInStock == null) {
            return;
        }
        new Thread(() -> {
            JSONObject json = new JSONObject();
            try {
                json.put("productId", productId);
                json.put("unitsInStock", unitsInStock);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
            OkGo.<String>post(DataConstans.getServerAddress() + "/articulo/updateUnitsInStock")
                    .tag(this)
                    .upRequestBody(body)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            // 请求成功，可以在这里处理成功后的逻辑
                        }

                        @Override
                        public void onError(Response<String> response) {
                            // 请求失败，可以在这里处理失败后的逻辑
                        }
                    });
        }).start();
    }

    /**
     * 根据条码查找数据
     */
    private List<GetVerifySuccess.DataBean> filterByBarCode(String barCode) {
        // Returns the items of orderList whose barcode equals barCode exactly, in list order,
        // skipping null elements. It never returns null: a null code or list gives an immutable
        // empty list, and a miss gives a new empty list.
        if (barCode == null || orderList == null) {
            return Collections.emptyList();  // 返回一个空列表
        }

        List<GetVerifySuccess.DataBean> filteredList = new ArrayList<>();
        for (GetVerifySuccess.DataBean dataBean : orderList) {
            if (dataBean != null && barCode.equals(dataBean.getBarcode())) {
                filteredList.add(dataBean);
            }
        }

        return filteredList;
    }

    /**
     * A scanned code is routed through the search button, so it gets the same matching, keyboard
     * hiding and clearing of the box as a manual search.
     */
    @Override
    protected void onCodeBroadcastReceived(String barcode) {
        searchProductCode.setText(barcode);
        searchButton.performClick();
    }

    /**
     * Same search as the button, but the keyboard is not hidden. Afterwards the trimmed code is
     * written back into the box with the cursor at its end, so the clear is only momentary.
     */
    @Override
    protected void onEnterKeyPressed() {
        String searchCode = searchProductCode.getText().toString().trim();
        if (!searchCode.isEmpty()) {
            searchProductCode.setText("");
            List<GetVerifySuccess.DataBean> filteredList = filterByBarCode(searchCode);
            if (!filteredList.isEmpty()) {
                recyclerView.setVisibility(View.VISIBLE);
                noLayout.setVisibility(View.GONE);
                productAdapter.update(filterByBarCode(searchCode));
            } else {
                recyclerView.setVisibility(View.GONE);
                noLayout.setVisibility(View.VISIBLE);
                noTv.setText("条码"+searchCode+"不存在、请重新扫描或者输入");
            }
        } else {
            Toast.makeText(VerifyActivity.this, "输入商品条码不能为空", Toast.LENGTH_SHORT).show();
        }
        searchProductCode.setText(searchCode);
        searchProductCode.setSelection(searchProductCode.getText().length());
    }

    /**
     * Prints a shortage slip for items whose truncated entrada minus truncated quantity is
     * negative, the same rule as the spinner filter. There are three paths: an S60 device with the
     * new print SDK, an S60 device with the old SDK, and any other device through printerManager.
     * Each prints a title, the supplier, today's date as yyyy/MM/dd, the order id and a column
     * header. For each item it prints the name cut to 30 characters, the product id, and a row of
     * quantity, entrada and their exact difference. It ends with the line count and a signature
     * line.
     */
    public void print() {
        List<GetVerifySuccess.DataBean> purchaseDifferneceLists = new ArrayList<>();
        for (int i = 0; i < orderList.size(); i++) {
            GetVerifySuccess.DataBean item = orderList.get(i);
            try {
                // 尝试将字符串转换为数字
                String entrada = item.getEntrada();
                String quantity = item.getQuantity();
                if (entrada == null || "".equals(entrada)) {
                    entrada = "0";
                }
                if (quantity == null || "".equals(quantity)) {
                    quantity = "0";
                }
                double entradaNumber = Double.parseDouble(entrada);
                double quantityNumber = Double.parseDouble(quantity);
                // 正确执行减法
                int difference = (int) entradaNumber - (int) quantityNumber;

                if (difference< 0) {
                    purchaseDifferneceLists.add(item);
                }
            } catch (NumberFormatException e) {
                // 如果转换失败，打印异常栈跟踪
                e.printStackTrace();
            } catch (Exception e) {
                // 如果转换失败，打印异常栈跟踪
                e.printStackTrace();
            }
        }

        // 打印主逻辑
        if (DeviceManager.isS60Device(this)) { // S60打印逻辑
            // Without a detected SDK version nothing is printed and no message is shown.
            if (s60PrintSDKVersion == null) {
                return;
            }
            // Stored feed count, default 3; only the old-SDK path with remin true uses it.
            int feedLines = sp.getInt("printLines", 3); // 默认3条

            // 处理新版SDK打印
            if (s60PrintSDKVersion.isNewSdk()) {
                if (newPrintUtil == null) {
                    Toast.makeText(this, "打印SDK未初始化", Toast.LENGTH_SHORT).show();
                    return;
                }

                newPrintUtil.printText("供应商进货单据-缺货单\n");
                newPrintUtil.printText("Faltantes De Al.Proveedor\n");
                newPrintUtil.printText("Proveedor:" + supplierCompanyName + "\n");
                DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy/MM/dd");
                String formattedDate = LocalDateTime.now().format(formatter);
                newPrintUtil.printText("Fecha:" + formattedDate + "\n");
                newPrintUtil.printText("NO.:" + orderid + "\n");
                newPrintUtil.printText("产品     单据     对货     差数 \n");

                for (GetVerifySuccess.DataBean od : purchaseDifferneceLists) {
                    if (od.getProductname().length() > 30) {
                        newPrintUtil.printText(od.getProductname().substring(0, 30) + "\n");
                    } else {
                        newPrintUtil.printText(od.getProductname() + "\n");
                    }
                    newPrintUtil.printText(od.getProductid() + "\n");
                    // Unlike the filter, the printed difference is exact. Entrada "2.5" with
                    // quantity "3" prints as 3, 2.50 and -0.50.
                    BigDecimal entrada = new BigDecimal(TextUtils.isEmpty(od.getEntrada()) ? "0" : od.getEntrada());
                    BigDecimal qty = new BigDecimal(od.getQuantity());
                    String quantityText = formatDecimal(qty);
                    String entradaText = formatDecimal(entrada);
                    String differenceText = formatDecimal(entrada.subtract(qty));
                    newPrintUtil.printText("         " + quantityText + "    " + entradaText + "    " + differenceText + "\n");
                }

                newPrintUtil.printText("Linea:" + purchaseDifferneceLists.size() + "\n");
                newPrintUtil.printText("FIRMA OPERADOR\n");
                newPrintUtil.printLine(4);
                // start() is called once all text and the four-line feed are queued. The jump to
                // the next mark follows only when remin is false.
                newPrintUtil.start();

                if (!remin) {
                    newPrintUtil.printGoToNextMark();
                }
            } else { // 处理旧版SDK打印
                if (oldPrintUtil == null) {
                    Toast.makeText(this, "打印SDK未初始化", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The old-SDK job begins with printState. It ends with either a jump to the next
                // mark (remin false) or feedLines blank lines, and then printEndNumber.
                oldPrintUtil.printState();
                oldPrintUtil.printText("供应商进货单据-缺货单\n");
                oldPrintUtil.printText("Faltantes De Al.Proveedor\n");
                oldPrintUtil.printText("Proveedor:" + supplierCompanyName + "\n");
                DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy/MM/dd");
                String formattedDate = LocalDateTime.now().format(formatter);
                oldPrintUtil.printText("Fecha:" + formattedDate + "\n");
                oldPrintUtil.printText("NO.:" + orderid + "\n");
                oldPrintUtil.printText("产品     单据     对货     差数 \n");

                for (GetVerifySuccess.DataBean od : purchaseDifferneceLists) {
                    if (od.getProductname().length() > 30) {
                        oldPrintUtil.printText(od.getProductname().substring(0, 30) + "\n");
                    } else {
                        oldPrintUtil.printText(od.getProductname() + "\n");
                    }
                    oldPrintUtil.printText(od.getProductid() + "\n");
                    BigDecimal entrada = new BigDecimal(TextUtils.isEmpty(od.getEntrada()) ? "0" : od.getEntrada());
                    BigDecimal qty = new BigDecimal(od.getQuantity());
                    String quantityText = formatDecimal(qty);
                    String entradaText = formatDecimal(entrada);
                    String differenceText = formatDecimal(entrada.subtract(qty));
                    oldPrintUtil.printText("         " + quantityText + "    " + entradaText + "    " + differenceText + "\n");
                }

                oldPrintUtil.printText("Linea:" + purchaseDifferneceLists.size() + "\n");
                oldPrintUtil.printText("FIRMA OPERADOR\n");
                oldPrintUtil.printLine(4);

                if (!remin) {
                    oldPrintUtil.printGoToNextMark();
                } else {
                    oldPrintUtil.printLine(feedLines);
                }

                oldPrintUtil.printEndNumber();
            }

        } else {
            // Double-height text is used for the title, supplier, date, order id and the closing
            // lines. The subtitle, column header and item rows print at normal size.
            printerManager.PrintFontMagnify(Printer_Params.TEXT_ENLARGE.HEIGHT_DOUBLE);
            printerManager.PrintChars("供应商进货单据-缺货单\n");
            printerManager.PrintFontMagnify(Printer_Params.TEXT_ENLARGE.NORMAL);
            printerManager.PrintChars("Faltantes De Al.Proveedor\n");
            printerManager.PrintFontMagnify(Printer_Params.TEXT_ENLARGE.HEIGHT_DOUBLE);
            printerManager.PrintChars("Proveedor:" + supplierCompanyName + "\n");
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy/MM/dd");
            String formattedDate = LocalDateTime.now().format(formatter);
            printerManager.PrintChars("Fecha:" + formattedDate + "\n");
            printerManager.PrintChars("NO.:" + orderid + "\n");
            printerManager.PrintFontMagnify(Printer_Params.TEXT_ENLARGE.NORMAL);
            printerManager.PrintChars("产品     单据     对货     差数 \n");
            for (GetVerifySuccess.DataBean od : purchaseDifferneceLists) {
                if (od.getProductname().length() > 30) {
                    printerManager.PrintChars(od.getProductname().substring(0, 30) + "\n");
                } else {
                    printerManager.PrintChars(od.getProductname() + "\n");
                }
                printerManager.PrintChars(od.getProductid() + "\n");
                {
                    BigDecimal entrada = new BigDecimal(TextUtils.isEmpty(od.getEntrada()) ? "0" : od.getEntrada());
                    BigDecimal qty = new BigDecimal(od.getQuantity());
                    String quantityText = formatDecimal(qty);
                    String entradaText = formatDecimal(entrada);
                    String differenceText = formatDecimal(entrada.subtract(qty));
                    printerManager.PrintChars("         " + quantityText + "    " + entradaText + "    " + differenceText + "\n");
                }
            }
            printerManager.PrintFontMagnify(Printer_Params.TEXT_ENLARGE.HEIGHT_DOUBLE);
            printerManager.PrintChars("Linea:" + purchaseDifferneceLists.size() + "\n");
            printerManager.PrintChars("FIRMA OPERADOR\n");
            printerManager.PrintLines(4);
        }

    }

    /**
     * Refreshes settings from the savedata preferences on every resume. Ip replaces
     * DataConstans.ip only when non-empty, while port is always written, even as an empty string.
     * remin and firstPrintUnit default to true.
     */
    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences preferences = getSharedPreferences("savedata", Context.MODE_PRIVATE);
        if (!TextUtils.isEmpty(preferences.getString("Ip", ""))) {
            DataConstans.ip = preferences.getString("Ip", "");
        }

        remin = preferences.getBoolean("remin", true);

        DataConstans.port = preferences.getString("port", "");
        if (!TextUtils.isEmpty(preferences.getString("unit", ""))) {
            unit = preferences.getString("unit", "");
        }
        if (!TextUtils.isEmpty(preferences.getString("shopName", ""))) {
            shopName = preferences.getString("shopName", "");
        }
        firstPrintUnit = preferences.getBoolean("firstPrintUnit", true);

    }

    /**
     * Shows a non-cancellable progress dialog held in the static field and schedules its dismissal
     * on the main looper 1500 ms later, if it is still showing. The delayed task reads the field
     * when it runs, so after a second call it checks the newest dialog.
     */
    public static void showLoadingDialog(Context context) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("一键校对中...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }, 1500);
    }

    /**
     * position indexes the adapter's current list, which may be filtered or searched, not
     * orderList, so the tapped row is the one opened. The detail screen receives the item's
     * orderid and barcode and the displayed order number. This activity then finishes and leaves
     * the back stack.
     */
    @Override
    public void onProductClick(int position) {
        if (productAdapter.getOrderList() != null) {
            GetVerifySuccess.DataBean data = productAdapter.getOrderList().get(position);
            Intent intent = new Intent(this, SweepDescActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("orderid", data.getOrderid());
            intent.putExtra("barcode", data.getBarcode());
            intent.putExtra("albaranId", orderNumber.getText().toString());
            startActivity(intent);
            finish();
        }
    }

    /**
     * Whole values print with no decimals; others print with exactly two, rounded half up.
     * stripTrailingZeros gives 5.00 scale 0 and 100 scale -2 (1E+2), so they print as 5 and 100.
     * 1.50 strips to 1.5 with scale 1 and prints from the unstripped value as 1.50; 2.345 prints
     * as 2.35.
     */
    private String formatDecimal(BigDecimal db) {
        // 首先移除尾随的零
        BigDecimal strippedDb = db.stripTrailingZeros();

        // 如果stripTrailingZeros导致了整数（小数点后没有数字），返回整数表示
        if (strippedDb.scale() <= 0) {
            return String.valueOf(strippedDb.intValue());
        } else {
            // 否则，格式化到保留两位小数
            return db.setScale(2, RoundingMode.HALF_UP).toPlainString();
        }
    }

}
