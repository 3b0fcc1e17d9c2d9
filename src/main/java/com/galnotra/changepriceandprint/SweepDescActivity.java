package com.galnotra.changepriceandprint;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.galnotra.changepriceandprint.base.BasePrintStyleLayout;
import com.galnotra.changepriceandprint.constrant.DataConstans;
import com.galnotra.changepriceandprint.result.GetPurchaseDetailsSuccess;
import com.galnotra.changepriceandprint.result.GetVerifySuccess;
import com.galnotra.changepriceandprint.utils.CommonUtil;
import com.galnotra.changepriceandprint.utils.DataBeanConverter;
import com.galnotra.changepriceandprint.utils.LogUtil;
import com.galnotra.common.base.BaseScanPrintActivity;
import com.galnotra.common.utils.LoadingUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on members not declared here, including sp, baseBarWidth, baseBarHeight, executePrint and
 * printSixStyle, which come from BaseScanPrintActivity or its ancestors, and on that class to call
 * onCodeBroadcastReceived and onEnterKeyPressed.
 */
public class SweepDescActivity extends BaseScanPrintActivity {
    /**
     * Panel for a loaded record; postOrderIdRequest(String) hides it and shows noLayout with a
     * not-found message, and initData swaps them back.
     */
    private LinearLayout haveLayout;
    private RelativeLayout noLayout;
    private Button syncButton;
    private EditText searchProductCode;
    private EditText suggestedPriceInput;
    private EditText retailPriceInput;
    /**
     * Editable document purchase price, filled from the record's unit price; comparePrices paints
     * it red or black against the record's purchase price.
     */
    private EditText purchasePriceInput;
    /**
     * Quantity received in this step; after a successful save it is added to difference_text and
     * the field is cleared.
     */
    private EditText receiveInput;
    private Button saveButton;
    private Button jianButton;
    private Button linButton;
    private TextView orderStatus;
    private TextView orderTotal;
    private TextView orderNumber;
    private ImageButton searchButton;
    private ImageButton moreButton;
    private TextView code_input;
    private TextView barcode_input;
    private TextView name_input;
    private TextView quantity_input;
    /**
     * Read-only purchase price from the record, shown with two decimals by formatPrice.
     */
    private TextView purchase_price_input;
    /**
     * Received minus ordered quantity in whole units; the receive save reads it back with
     * Double.parseDouble and writes a new value, so it has to stay a plain number.
     */
    private TextView difference_text;
    private TextView noTv;

    /**
     * Order id from the launching intent; sent with both lookups and used by the order total fetch
     * and update.
     */
    private String orderid;
    /**
     * Shown as the order number and forwarded with orderid and supplierCompanyName to
     * VerifyActivity.
     */
    private String albaranId;
    private String supplierCompanyName;
    /**
     * Detail row id of the loaded record; the receive, one-click and document purchase price saves
     * send it, and it is null before the first lookup and after clearUI.
     */
    private String currentId;
    /**
     * Product id of the loaded record; the retail and suggested price saves return without a
     * request while it is null.
     */
    private String mProductId;
    /**
     * Last barcode searched. The fallback lookup and its not-found message read this field, and
     * the one-click and document purchase price saves only check that it is non-null.
     */
    private String mInputBarCode;
    /**
     * Record currently on screen. Set by initData, cleared by clearUI and checked by the print
     * button, which overwrites its name, barcode and pricepurchase before printing.
     */
    private GetPurchaseDetailsSuccess.DataBean data;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置布局文件
        setContentView(R.layout.activity_product);

        // initView reads the intent and may already start a lookup, so the focus and keyboard
        // handling below run after that lookup has been started; the search field ends up focused
        // with the soft keyboard hidden.
        initView();

        // 获取焦点
        searchProductCode.requestFocus();

        // 获取 InputMethodManager 实例
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // 隐藏软键盘
        imm.hideSoftInputFromWindow(searchProductCode.getWindowToken(), 0);
    }

    private void initView() {
        // White status bar with the light-status-bar flag, which makes the system draw dark status
        // icons so they stay visible on white.
        getWindow().setStatusBarColor(ContextCompat.getColor(SweepDescActivity.this, R.color.white)); // 设置为白色状态栏
        // 设置状态栏文字颜色为黑色
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        orderNumber = findViewById(R.id.order_number);
        orderStatus = findViewById(R.id.order_status);
        noTv = findViewById(R.id.no_tv);
        orderTotal = findViewById(R.id.order_total);
        code_input = findViewById(R.id.code_input);
        barcode_input = findViewById(R.id.barcode_input);
        name_input = findViewById(R.id.name_input);
        quantity_input = findViewById(R.id.quantity_input);
        purchase_price_input = findViewById(R.id.purchase_price_input);
        difference_text = findViewById(R.id.difference_text);

        searchProductCode = findViewById(R.id.search_product_code);
        searchButton = findViewById(R.id.search_button);
        moreButton = findViewById(R.id.more_button);
        receiveInput = findViewById(R.id.receive_input);
        saveButton = findViewById(R.id.save_button);
        purchasePriceInput = findViewById(R.id.danjujinhuojia_tv);
        retailPriceInput = findViewById(R.id.retail_price_input);
        suggestedPriceInput = findViewById(R.id.suggested_price_input);
        syncButton = findViewById(R.id.sync_button);

        noLayout = findViewById(R.id.no_layout);
        haveLayout = findViewById(R.id.have_layout);

        // 更多按钮跳转
        moreButton.setOnClickListener(v -> {
            // The three order values are forwarded as they are, including any that were null in
            // this activity's own intent.
            Intent intent = new Intent(SweepDescActivity.this, VerifyActivity.class);
            intent.putExtra("orderid", orderid);
            intent.putExtra("albaranId", albaranId);
            intent.putExtra("supplierCompanyName", supplierCompanyName);
            startActivity(intent);
        });

        // 搜索按钮
        searchButton.setOnClickListener(v -> {
            // The trimmed text must be non-empty; otherwise a toast is shown and no request
            // starts.
            String barCode = searchProductCode.getText().toString().trim();
            if (barCode.isEmpty()) {
                Toast.makeText(SweepDescActivity.this, "输入商品条码不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            // 隐藏键盘
            hideKeyboard(v);
            // Stored before the request because postByUserCode's fallback and the not-found
            // message read mInputBarCode, not their argument.
            mInputBarCode = barCode;
            postByUserCode(mInputBarCode);
        });
        // 一键对货
        findViewById(R.id.duihuo_button).setOnClickListener(v -> {
            // 一键对货逻辑
            AlertDialog.Builder builder = new AlertDialog.Builder(SweepDescActivity.this);
            // Confirmation guards one-click matching, which the server applies to the row in
            // currentId; the cancel button only closes the dialog.
            builder.setTitle("提示")
                    .setMessage("您是否确定要进行一键对货？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // mInputBarCode only gates the call on a prior search; the request
                            // body carries currentId.
                            updateEntradaById(mInputBarCode);
                            // 隐藏键盘
                            hideKeyboard(v);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // 用户点击了取消按钮，什么都不做，直接关闭对话框
                            dialog.cancel();
                        }
                    });
            AlertDialog dialog = builder.create();
            dialog.show();
        });

        // 保存按钮
        saveButton.setOnClickListener(v -> {
            // Trimmed received quantity; empty input stops with a toast before any request.
            String input = receiveInput.getText().toString().trim();
            if (input.isEmpty()) {
                Toast.makeText(SweepDescActivity.this, "输入收货数量不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            // 隐藏键盘
            hideKeyboard(v);

            postUpdateEntrada(input);
        });

        // 单据进货价 保存按钮
        findViewById(R.id.danjujinhuojia_btn).setOnClickListener(v -> {
            // Empty input stops with a toast; the value is sent as typed, without formatting.
            String danjujinhuojia_input = purchasePriceInput.getText().toString().trim();
            if (danjujinhuojia_input.isEmpty()) {
                Toast.makeText(SweepDescActivity.this, "输入单据进货价不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            // 隐藏键盘
            hideKeyboard(v);

            // Saves against currentId; mInputBarCode is passed only for its null check. On success
            // the order total is recomputed from all details.
            postUpdateUnitPrice(mInputBarCode, danjujinhuojia_input);
        });
        // 零售价 保存按钮
        findViewById(R.id.save_retail_button).setOnClickListener(v -> {
            String retailPrice = retailPriceInput.getText().toString().trim();
            if (retailPrice.isEmpty()) {
                Toast.makeText(SweepDescActivity.this, "输入零售价不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            // 隐藏键盘
            hideKeyboard(v);

            // A null mProductId, as before any lookup or after clearUI, makes the call return
            // without any feedback.
            postUpdateProductUnitPrice(mProductId, retailPrice);
        });
        // 同步 保存按钮
        findViewById(R.id.sync_button).setOnClickListener(v -> {
            String suggestedPrice = suggestedPriceInput.getText().toString().trim();
            if (suggestedPrice.isEmpty()) {
                Toast.makeText(SweepDescActivity.this, "输入建议零售价不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            // 隐藏键盘
            hideKeyboard(v);

            // On success the same value is copied into the retail field and saved as the retail
            // price too, so two requests run one after the other.
            postUpdateProductUnitPrice2(mProductId, suggestedPrice);
        });

        // 打印按钮点击事件
        findViewById(R.id.btn_print).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Label fields are read from what is on screen, so an edited retail price prints
                // even if it was never saved.
                String name = name_input.getText().toString();
                String barCode = barcode_input.getText().toString();
                String retailPrice = retailPriceInput.getText().toString();
                if (data == null || name.isEmpty() || barCode.isEmpty() || retailPrice.isEmpty()) {
                    Toast.makeText(SweepDescActivity.this, "信息不完整无法打印", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The bean is modified in place, so the converter used by styles one to five sees
                // these screen values; pricepurchase receives the retail text, and the changes
                // stay in data until a lookup replaces it or clearUI drops it.
                data.setProductname(name);
                data.setBarcode(barCode);
                data.setPricepurchase(retailPrice);
                // Stored values 0 to 4 select styles one to five; the default 0 gives style one,
                // and any other value, negative or above 4, gives style six.
                int printStyle = sp.getInt("printStypeOneIsFirst", 0);
                if (printStyle == 0) {
                    // 打印样式1
                    printOne();
                } else if (printStyle == 1) {
                    // 打印样式2
                    printTwo();
                } else if (printStyle == 2) {
                    // 打印样式3
                    printThree();
                } else if (printStyle == 3) {
                    // 打印样式4
                    printFour();
                } else if (printStyle == 4) {
                    // 打印样式5
                    printFive();
                } else {
                    // 打印样式6
                    printSix();
                }

            }
        });


        // 从Intent中获取参数
        Intent intent = getIntent();
        // Read after the listeners are set and before the lookup at the end of this method, which
        // sends orderid.
        orderid = intent.getStringExtra("orderid");
        albaranId = intent.getStringExtra("albaranId");
        supplierCompanyName = intent.getStringExtra("supplierCompanyName");
        String barcode = intent.getStringExtra("barcode");

        orderNumber.setText("" + albaranId);
        //判断是否被审核
        if (OrderVerificationStatus.APPROVED == SweepActivity.REMARK) {
            orderStatus.setText("已审 ");
        } else {
            orderStatus.setText("未审 ");
        }
        // A barcode passed in the intent is put in the search box and looked up at once; a null or
        // empty extra skips the lookup.
        if (barcode != null && !barcode.isEmpty()) {
            // 有传入条码时直接查询
            searchProductCode.setText(barcode);
            mInputBarCode = barcode;
            postByUserCode(mInputBarCode);
        }
    }

    //进货价显示控制
    @Override
    protected void onResume() {
        super.onResume();
        // Total comes from the static SweepActivity.SUB_TOTAL, which postUpdateQuantity also
        // writes, so returning to this screen shows the latest stored figure.
        orderTotal.setText("总价：" + SweepActivity.SUB_TOTAL);
        //判断是否被审核
        if (OrderVerificationStatus.APPROVED == SweepActivity.REMARK) {
            orderStatus.setText("已审 ");
        } else {
            orderStatus.setText("未审 ");
        }
        // The four purchase price rows are shown unless the "jinhuojia" preference in "savedata"
        // is set to false; the default is to show them.
        boolean showPurchasePrice = getSharedPreferences("savedata", MODE_PRIVATE).getBoolean("jinhuojia", true);
        if (showPurchasePrice) {
            findViewById(R.id.jinhuojia_layout1).setVisibility(View.VISIBLE);
            findViewById(R.id.jinhuojia_layout2).setVisibility(View.VISIBLE);
            findViewById(R.id.jinhuojia_layout3).setVisibility(View.VISIBLE);
            findViewById(R.id.jinhuojia_layout4).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.jinhuojia_layout1).setVisibility(View.GONE);
            findViewById(R.id.jinhuojia_layout2).setVisibility(View.GONE);
            findViewById(R.id.jinhuojia_layout3).setVisibility(View.GONE);
            findViewById(R.id.jinhuojia_layout4).setVisibility(View.GONE);
        }
    }

    // 处理特定广播的接收
    @Override
    protected void onCodeBroadcastReceived(String code) {
        // The search box receives the raw scanned text.
        searchProductCode.setText(code);
        mInputBarCode = code;
        // Only carriage returns are removed from the lookup key; a line feed or spaces in the
        // scanned code stay in it.
        mInputBarCode = code.replace("\r", "");
        postByUserCode(mInputBarCode);
    }

    @Override
    protected void onEnterKeyPressed() {
        // Same empty check as the search button, but the trimmed code is written back into the box
        // with the cursor moved to its end.
        String barCode = searchProductCode.getText().toString().trim();
        if (barCode.isEmpty()) {
            Toast.makeText(SweepDescActivity.this, "输入商品条码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        mInputBarCode = barCode;
        searchProductCode.setText(mInputBarCode);
        searchProductCode.setSelection(searchProductCode.getText().length());
        postByUserCode(mInputBarCode);
    }

    //样式1
    private void printOne() {
        // Each print converts data afresh with DataBeanConverter, so it reflects the values the
        // print listener just wrote; no arrow is drawn.
        Bitmap invoiceBitmap = ScanDataPrinterUtils.generateStyleOneBitmap(this,
                DataBeanConverter.convertDataBean(data), baseBarWidth, baseBarHeight, BasePrintStyleLayout.ArrowState.NO_ARROW);
        //打印
        executePrint(invoiceBitmap, 380, 245);
    }

    //样式2
    private void printTwo() {
        Bitmap invoiceBitmap = ScanDataPrinterUtils.generateStyleTwoBitmap(this,
                DataBeanConverter.convertDataBean(data), baseBarWidth, baseBarHeight, BasePrintStyleLayout.ArrowState.NO_ARROW);
        //打印
        executePrint(invoiceBitmap, 380, 245);
    }

    //样式3
    private void printThree() {
        // Style three passes 250 as the last executePrint argument, where styles one, two, four
        // and five pass 245.
        Bitmap invoiceBitmap = ScanDataPrinterUtils.generateStyleThreeBitmap(this,
                DataBeanConverter.convertDataBean(data), baseBarWidth, baseBarHeight, BasePrintStyleLayout.ArrowState.NO_ARROW);
        //打印
        executePrint(invoiceBitmap, 380, 250);
    }

    //样式4
    private void printFour() {
        Bitmap invoiceBitmap = ScanDataPrinterUtils.generateStyleFourBitmap(this,
                DataBeanConverter.convertDataBean(data), baseBarWidth, baseBarHeight, BasePrintStyleLayout.ArrowState.NO_ARROW);
        //打印
        executePrint(invoiceBitmap, 380, 245);
    }

    //样式5
    private void printFive() {
        Bitmap invoiceBitmap = ScanDataPrinterUtils.generateStyleFiveBitmap(this,
                DataBeanConverter.convertDataBean(data), baseBarWidth, baseBarHeight, BasePrintStyleLayout.ArrowState.NO_ARROW);
        //打印
        executePrint(invoiceBitmap, 380, 245);
    }

    //样式6
    private void printSix() {
        // Style six prints the record's unit price, not the retail text written into pricepurchase
        // before printing. An empty or non-numeric unit price prints as 0.00.
        printSixStyle(data.getProductname(), data.getBarcode(), new BigDecimal(formatPrice(data.getUnitprice())));
    }

    private void hideKeyboard(View view) {
        // getSystemService may return null here, in which case nothing is hidden.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Primary lookup by user code within this order; a 200 with data fills the form, and a non-200
     * or empty answer falls back to postOrderIdRequest(String).
     */
    private void postByUserCode(String code) {
        if (code == null) {
            return;
        }

        // The JSON body is built on a new thread and the OkGo request is issued from it; the
        // callbacks below update views directly.
        new Thread(() -> {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("barCode", code);
                jsonObj.put("orderId", orderid);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            // 设置请求参数
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            RequestBody requestBody = RequestBody.create(JSON, jsonObj.toString());

            OkGo.<String>post(DataConstans.getServerAddress() + "/purchaseDetails/getByUserCode")
                    .tag(this)
                    .upRequestBody(requestBody)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            // 处理返回的数据
                            GetPurchaseDetailsSuccess detailsSuccess = new Gson().fromJson(response.body(), GetPurchaseDetailsSuccess.class);
                            // Only the exact string "200" counts as success.
                            if (detailsSuccess.getCode().equals("200")) {
                                //验证成功
                                if (detailsSuccess.getData() != null) {
                                    GetPurchaseDetailsSuccess.DataBean data = detailsSuccess.getData();
                                    initData(data);
                                }else {
                                    // The fallback uses mInputBarCode, which holds the code just
                                    // searched unless another search changed it meanwhile.
                                    postOrderIdRequest(mInputBarCode);
                                }
                            } else {
                                // Any non-200 code also falls back to the barcode lookup, which
                                // decides whether to show the not-found message.
                                postOrderIdRequest(mInputBarCode);
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            // An HTTP 404 plays tip and any other failure tip2; both clear the
                            // form. A 404 does not fall back to the barcode lookup.
                            if (response != null && response.getRawResponse() != null && response.getRawResponse().code() == 404) {
                                CommonUtil.playSound(SweepDescActivity.this, R.raw.tip); // 播放提示音

                            } else {
                                CommonUtil.playSound(SweepDescActivity.this, R.raw.tip2);
                            }
                            clearUI();

                        }
                    });
        }).start();
    }

    private void clearUI() {
        // The record goes with the form, so no later save or print acts on the previous product.
        data = null;
        currentId = null;
        mProductId = null;
        code_input.setText("");
        barcode_input.setText("");
        name_input.setText("");
        quantity_input.setText("");
        difference_text.setText("");
        purchase_price_input.setText("");

        // Emptying the editable inputs means each save button's empty check stops it until a new
        // record fills them; the haveLayout and noLayout visibility is left as it was.
        receiveInput.setText("");
        purchase_price_input.setText("");
        purchasePriceInput.setText("");
        retailPriceInput.setText("");
        suggestedPriceInput.setText("");
    }

    /**
     * Second lookup step, by barcode within the same order. A non-200 answer plays tip and swaps
     * to the not-found layout naming mInputBarCode. A 200 with no data changes nothing on screen;
     * a network error plays tip2 and clears the form.
     */
    private void postOrderIdRequest(String code) {
        if (code == null) {
            return;
        }

        new Thread(() -> {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("barCode", code);
                jsonObj.put("orderId", orderid);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            // 设置请求参数
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            RequestBody requestBody = RequestBody.create(JSON, jsonObj.toString());

            // Same JSON body as the user-code lookup, posted to /purchaseDetails/getByBarCode.
            OkGo.<String>post(DataConstans.getServerAddress() + "/purchaseDetails/getByBarCode")
                    .tag(this)
                    .upRequestBody(requestBody)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            // 处理返回的数据
                            GetPurchaseDetailsSuccess detailsSuccess = new Gson().fromJson(response.body(), GetPurchaseDetailsSuccess.class);
                            LogUtil.i("===  getPriceSuccess ==  " + detailsSuccess);
                            if (detailsSuccess.getCode().equals("200")) {
                                //验证成功
                                if (detailsSuccess.getData() != null) {
                                    GetPurchaseDetailsSuccess.DataBean data = detailsSuccess.getData();
                                    initData(data);
                                }
                            } else {
                                // The fields behind haveLayout and the data record are left as
                                // they were; only the panels swap and the message is set.
                                CommonUtil.playSound(SweepDescActivity.this, R.raw.tip); // 播放提示音
                                haveLayout.setVisibility(View.GONE);
                                noLayout.setVisibility(View.VISIBLE);
                                noTv.setText("条码" + mInputBarCode + "不存在、请重新扫描或者输入");
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            CommonUtil.playSound(SweepDescActivity.this, R.raw.tip2);
                            clearUI();
                        }
                    });
        }).start();
    }

    /**
     * Takes the record as the current one and fills the form. The quantity-based fields, prices
     * and focus move run only when quantity is non-null, and any exception inside that block stops
     * the rest of it after printing the stack trace.
     */
    private void initData(GetPurchaseDetailsSuccess.DataBean data) {
        this.data = data;
        // The found panel replaces any not-found message left from an earlier search.
        haveLayout.setVisibility(View.VISIBLE);
        noLayout.setVisibility(View.GONE);
        // Row and product ids are set before any parsing, so the saves can still use them if the
        // numeric part below fails.
        mProductId = data.getProductid();
        currentId = data.getId();
        code_input.setText("" + data.getUsercode());
        barcode_input.setText("" + data.getBarcode());
        name_input.setText(data.getProductname());
        if (data.getQuantity() != null) {
            try {

                String entradaStr = data.getEntrada();
                String quantityStr = data.getQuantity();
                // 检查字符串是否为 null 或空字符串，如果是则将其转换为数字0
                entradaStr = (entradaStr == null || "".equals(entradaStr)) ? "0" : entradaStr;
                // Null or empty entrada or quantity counts as 0 before parsing; text that does not
                // parse throws and ends this block.
                quantityStr = (quantityStr == null || "".equals(quantityStr)) ? "0" : quantityStr;
                double entradaValue = Double.parseDouble(entradaStr);
                double quantityValue = Double.parseDouble(quantityStr);

                // 计算收货数量与单据数量的差值
                String difference = String.valueOf((int) entradaValue - (int) quantityValue);
                // Both values are truncated to int before subtracting, then formatted: entrada
                // "3.7" and quantity "5" give 3 - 5 = -2, shown as "-2".
                difference_text.setText(formatCount(difference));
                // Ordered quantity is shown truncated: "5.8" displays as 5.
                quantity_input.setText("" + (int) quantityValue);

                // 进货价
                purchase_price_input.setText(formatPrice(data.getPricepurchase()));
                // The document purchase price field shows the record's unit price, while
                // purchase_price_input shows pricepurchase; comparePrices checks these two against
                // each other.
                purchasePriceInput.setText(formatPrice(data.getUnitprice()));
                String pricepurchaseStr = data.getPricepurchase();
                String unitpriceStr = data.getUnitprice();
                if (pricepurchaseStr == null || "".equals(pricepurchaseStr)) {
                    pricepurchaseStr = "0";
                }
                if (unitpriceStr == null || "".equals(unitpriceStr)) {
                    unitpriceStr = "0";
                }
                // Tolerance in percent from the "baifenbi" preference, default "0", which turns
                // the field red on any difference; a non-numeric stored value throws and skips the
                // retail and suggested fields.
                String baifenbi = getSharedPreferences("savedata", MODE_PRIVATE).getString("baifenbi", "0");
                // 进货价与单据进货价偏差超过设定百分比时标红
                comparePrices(new BigDecimal(pricepurchaseStr), new BigDecimal(unitpriceStr), new BigDecimal(baifenbi));

                // Retail price comes from pdunitprice and suggested retail from unitprice4, each
                // shown to two decimals.
                retailPriceInput.setText(formatPrice(data.getPdunitprice()));
                suggestedPriceInput.setText(formatPrice(data.getUnitprice4()));

                // 获得焦点
                receiveInput.requestFocus();
                // 获取 InputMethodManager 实例
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // 显示软键盘
                imm.showSoftInput(receiveInput, InputMethodManager.SHOW_IMPLICIT);
            } catch (NumberFormatException e) {
                // Parsing failures land here; the form keeps whatever was set before the failure,
                // and the entrada check below still runs.
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A null entrada replaces the difference with the raw quantity text after a minus sign:
        // quantity "5" shows "-5". An empty entrada keeps the computed value.
        if (data.getEntrada() == null) {
            difference_text.setText("-" + data.getQuantity());
        }
    }


    /**
     * Marks the document purchase price red when price1 differs from price2 by more than
     * percentage percent of price2, otherwise black. Example: price1 11, price2 10, percentage 5:
     * (11 - 10) / 10 = 0.1000 at four decimals, times 100 is 10.0000, above 5, so red. The test is
     * strict, so a gap of exactly 5 stays black.
     */
    public void comparePrices(BigDecimal price1, BigDecimal price2, BigDecimal percentage) {
        // 检查第二个数是否为零，避免除以零的情况
        if (price2.compareTo(BigDecimal.ZERO) == 0) {
            // A zero unit price returns before any color change, so the field keeps its previous
            // color.
            System.out.println("Unit price cannot be zero.");
            return;
        }

        // 计算差值
        BigDecimal difference = price1.subtract(price2);

        // 计算差值与第二个数的比值的百分比
        BigDecimal percentageDifference = difference.divide(price2, 4, RoundingMode.HALF_UP)
                .multiply(new BigDecimal("100"))
                .abs(); // 取绝对值以始终返回正数

        // 检查百分比差异是否大于指定的百分比
        if (percentageDifference.compareTo(percentage) > 0) {
            purchasePriceInput.setTextColor(getResources().getColor(android.R.color.holo_red_light));
        } else {
            purchasePriceInput.setTextColor(getResources().getColor(R.color.black));
        }
    }

    /**
     * Formats a count to at most two decimals, HALF_UP. Whole results print without decimals or
     * grouping: "7.00" and "2.999" give "7" and "3". Others use US symbols with thousands
     * grouping: "1234.5" gives "1,234.5", "2.345" gives "2.35". Null, blank or unparseable text
     * gives "0".
     */
    public static String formatCount(String entradaStr) {
        // 检查 entradaStr 是否为 null 或空字符串
        if (entradaStr == null || entradaStr.trim().isEmpty()) {
            return "0";
        }

        try {
            // 将字符串转换为 BigDecimal
            BigDecimal bigDecimal = new BigDecimal(entradaStr.trim());
            // 设置小数点后最多保留两位
            bigDecimal = bigDecimal.setScale(2, RoundingMode.HALF_UP);
            // 判断是否为整数
            if (bigDecimal.remainder(BigDecimal.ONE).compareTo(BigDecimal.ZERO) == 0) {
                // 返回整数形式
                return bigDecimal.toBigInteger().toString();
            } else {
                // 返回有效数字形式，不足两位小数位则显示不足
                DecimalFormat formatter = new DecimalFormat("#,##0.##", DecimalFormatSymbols.getInstance(Locale.US));
                return formatter.format(bigDecimal);
            }
        } catch (NumberFormatException e) {
            // 处理无法解析为数字的情况
            System.err.println("格式转换错误: " + entradaStr);
            return "0";
        }
    }

    /**
     * Price to exactly two decimals, HALF_UP: "12.345" gives "12.35", "5" gives "5.00". Null,
     * empty or unparseable input, including text with surrounding spaces since nothing is trimmed,
     * gives "0.00".
     */
    private String formatPrice(String price) {
        if (price == null || price.isEmpty()) {
            return "0.00"; // 如果价格为空，返回默认值
        }

        try {
            // 将字符串转换为 BigDecimal
            BigDecimal bigDecimal = new BigDecimal(price);
            // 设置小数点后两位并四舍五入
            bigDecimal = bigDecimal.setScale(2, RoundingMode.HALF_UP);
            // 返回格式化后的字符串
            return bigDecimal.toString();
        } catch (NumberFormatException e) {
            return "0.00"; // 返回默认值
        }
    }

    //更新收货数量
    private void postUpdateEntrada(String entrada) {
        // Saves the typed received quantity for the row in currentId; the request is built
        // directly, without a separate thread.
        if (entrada == null) {
            return;
        }

        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("entrada", entrada);
            // id is currentId, so the quantity goes to the row loaded by the last successful
            // lookup.
            jsonObj.put("id", currentId);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        // 设置请求参数
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(JSON, jsonObj.toString());

        OkGo.<String>post(DataConstans.getServerAddress() + "/purchaseDetails/updateEntrada")
                .tag(this)
                .upRequestBody(requestBody)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // 处理返回的数据
                        GetPurchaseDetailsSuccess putSuccess = new Gson().fromJson(response.body(), GetPurchaseDetailsSuccess.class);

                        // On success the difference is updated locally instead of being
                        // re-fetched: a displayed -5 plus 3 received gives -2, truncated to an
                        // int. The order total is not recomputed here.
                        if (putSuccess.getCode().equals("200")) {
                            //更新成功，本地累加差值

                            String differenceTextStr = difference_text.getText().toString();
                            if (differenceTextStr != null && !differenceTextStr.isEmpty()) {
                                String receiveInputStr = receiveInput.getText().toString();

                                // difference_text holds an integer string here, written by
                                // initData, a previous save or one-click matching, or a minus sign
                                // plus the raw quantity when entrada was null.
                                double differenceValue = Double.parseDouble(differenceTextStr);
                                double receiveInputValue = 0; // 默认值

                                if (receiveInputStr != null && !receiveInputStr.isEmpty()) {
                                    receiveInputValue = Double.parseDouble(receiveInputStr);
                                }

                                // 进行计算
                                int difference = (int) (differenceValue + receiveInputValue);
                                // 更新 TextView
                                difference_text.setText(String.valueOf(difference));

                            }
                            // The input is cleared only on success, so a failed save keeps the
                            // typed quantity for another try.
                            receiveInput.setText("");
                            Toast.makeText(SweepDescActivity.this, "收货成功！", Toast.LENGTH_SHORT).show();

                        } else {
                            Toast.makeText(SweepDescActivity.this, "更新失败！", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        Toast.makeText(SweepDescActivity.this, "更新失败！", Toast.LENGTH_SHORT).show();
                    }
                });

    }

    //一键对货
    private void updateEntradaById(String code) {
        // One-click matching for the row in currentId, with a loading overlay that both callbacks
        // dismiss.
        if (code == null) {
            return;
        }

        // 显示加载动画
        LoadingUtils.showLoading(SweepDescActivity.this);

        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("id", currentId);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        // 设置请求参数
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(JSON, jsonObj.toString());

        OkGo.<String>post(DataConstans.getServerAddress() + "/purchaseDetails/updateEntradaById")
                .tag(this)
                .upRequestBody(requestBody)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // 处理返回的数据

                        // 隐藏加载动画
                        LoadingUtils.dismissLoading();
                        GetPurchaseDetailsSuccess putSuccess = new Gson().fromJson(response.body(), GetPurchaseDetailsSuccess.class);

                        // On success the difference is set to 0 locally; receiveInput and the
                        // order total are left alone.
                        if (putSuccess.getCode().equals("200")) {
                            //更新成功
                            difference_text.setText("0");
                            Toast.makeText(SweepDescActivity.this, "一键对货成功！", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(SweepDescActivity.this, "一键对货失败！", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // 利用response.getException()获取异常信息
                        Toast.makeText(SweepDescActivity.this, "一键对货失败！" + response.getException().getMessage(), Toast.LENGTH_SHORT).show();
                        // 隐藏加载动画
                        LoadingUtils.dismissLoading();
                    }
                });

    }

    //更新单据进货价
    private void postUpdateUnitPrice(String code, String unitPrice) {
        // Saves the document purchase price for currentId; code is only null-checked. The loading
        // overlay stays until one of the callbacks dismisses it.
        if (code == null || unitPrice == null) {
            return;
        }

        // 显示加载动画
        LoadingUtils.showLoading(SweepDescActivity.this);

        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("id", currentId);

            jsonObj.put("unitPrice", unitPrice);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        // 设置请求参数
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(JSON, jsonObj.toString());

        OkGo.<String>post(DataConstans.getServerAddress() + "/purchaseDetails/updateUnitPrice")
                .tag(this)
                .upRequestBody(requestBody)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // 处理返回的数据

                        // 隐藏加载动画
                        LoadingUtils.dismissLoading();
                        GetPurchaseDetailsSuccess putSuccess = new Gson().fromJson(response.body(), GetPurchaseDetailsSuccess.class);

                        // A 200 starts the no-argument postOrderIdRequest, which re-fetches every
                        // detail of the order to rebuild the total, since the unit price feeds it.
                        if (putSuccess.getCode().equals("200")) {
                            //更新成功
                            Toast.makeText(SweepDescActivity.this, "保存成功！", Toast.LENGTH_SHORT).show();
                            //重新计算订单总价
                            postOrderIdRequest();
                        } else {
                            Toast.makeText(SweepDescActivity.this, "保存失败！", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // 利用response.getException()获取异常信息
                        Toast.makeText(SweepDescActivity.this, "保存失败！" + response.getException().getMessage(), Toast.LENGTH_SHORT).show();
                        // 隐藏加载动画
                        LoadingUtils.dismissLoading();
                    }
                });

    }

    //零售价
    private void postUpdateProductUnitPrice(String productId, String unitPrice) {
        // Saves the retail price against the product, not the order row; a non-200 answer plays
        // tip as well as showing the toast.
        if (productId == null || unitPrice == null) {
            return;
        }

        // 显示加载动画
        LoadingUtils.showLoading(SweepDescActivity.this);

        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("productId", productId);

            jsonObj.put("unitPrice", unitPrice);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        // 设置请求参数
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(JSON, jsonObj.toString());

        OkGo.<String>post(DataConstans.getServerAddress() + "/purchaseDetails/updateProductUnitPrice")
                .tag(this)
                .upRequestBody(requestBody)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // 处理返回的数据

                        // 隐藏加载动画
                        LoadingUtils.dismissLoading();
                        GetPurchaseDetailsSuccess putSuccess = new Gson().fromJson(response.body(), GetPurchaseDetailsSuccess.class);

                        if (putSuccess.getCode().equals("200")) {
                            //更新成功
                            Toast.makeText(SweepDescActivity.this, "保存成功！", Toast.LENGTH_SHORT).show();
                        } else {
                            CommonUtil.playSound(SweepDescActivity.this, R.raw.tip); // 播放提示音

                            Toast.makeText(SweepDescActivity.this, "保存失败！", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // 利用response.getException()获取异常信息
                        Toast.makeText(SweepDescActivity.this, "保存失败！" + response.getException().getMessage(), Toast.LENGTH_SHORT).show();
                        // 隐藏加载动画
                        LoadingUtils.dismissLoading();
                    }
                });

    }

    //建议零售价
    private void postUpdateProductUnitPrice2(String productId, String unitPrice) {
        // Saves the suggested retail price for the product; on success it also saves the same
        // value as the retail price.
        if (productId == null || unitPrice == null) {
            return;
        }

        // 显示加载动画
        LoadingUtils.showLoading(SweepDescActivity.this);

        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("productId", productId);

            jsonObj.put("unitPrice", unitPrice);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        // 设置请求参数
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(JSON, jsonObj.toString());

        OkGo.<String>post(DataConstans.getServerAddress() + "/purchaseDetails/updateProductUnitPrice2")
                .tag(this)
                .upRequestBody(requestBody)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // 处理返回的数据

                        // 隐藏加载动画
                        LoadingUtils.dismissLoading();
                        GetPurchaseDetailsSuccess putSuccess = new Gson().fromJson(response.body(), GetPurchaseDetailsSuccess.class);

                        // Loading was dismissed above, so the chained retail save shows its own
                        // overlay and its own success or failure toast; this step alone shows no
                        // success toast.
                        if (putSuccess.getCode().equals("200")) {
                            //更新成功，同步到零售价

                            retailPriceInput.setText("" + suggestedPriceInput.getText().toString());
                            // The text is read again from suggestedPriceInput at callback time, so
                            // an edit made during the request is what gets saved as retail.
                            postUpdateProductUnitPrice(mProductId, "" + suggestedPriceInput.getText().toString());

                        } else {
                            CommonUtil.playSound(SweepDescActivity.this, R.raw.tip); // 播放提示音

                            Toast.makeText(SweepDescActivity.this, "保存失败！", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // 利用response.getException()获取异常信息
                        Toast.makeText(SweepDescActivity.this, "保存失败！" + response.getException().getMessage(), Toast.LENGTH_SHORT).show();
                        // 隐藏加载动画
                        LoadingUtils.dismissLoading();
                    }
                });

    }

    // 获取更改后的订单明细并重新计算总价
    private void postOrderIdRequest() {
        // GET of all details for orderid. On a 200 with data the total is rebuilt by
        // postUpdateQuantity; any other answer or an error leaves the total as it was.
        OkGo.<String>get(DataConstans.getServerAddress() + "/purchaseDetails/byOrderId?orderId=" + orderid)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // 处理返回的数据
                        GetVerifySuccess getverifySuccess = new Gson().fromJson(response.body(), GetVerifySuccess.class);
                        // Work is posted to the UI thread, since postUpdateQuantity writes
                        // orderTotal.
                        runOnUiThread(() -> {
                            if (getverifySuccess.getCode().equals("200")) {
                                if (getverifySuccess.getData() != null) {
                                    postUpdateQuantity(getverifySuccess.getData());
                                }
                            }
                        });

                    }

                    @Override
                    public void onError(Response<String> response) {

                    }
                });
    }

    /**
     * Recomputes the order total from all its details. Each line adds its quantity, truncated to
     * an int, times its unit price: quantity "2.5" at "3.2" adds 2 × 3.2 = 6.4. Lines whose
     * numbers do not parse are skipped, and an empty list gives 0.
     */
    private void postUpdateQuantity(List<GetVerifySuccess.DataBean> dataBeans) {
        double subTotal = 0;
        //循环计算总金额
        for (int i = 0; i < dataBeans.size(); i++) {
            // Each line is handled in its own try, so a bad line is skipped and the loop
            // continues.
            GetVerifySuccess.DataBean data = dataBeans.get(i);
            try {
                String unitpriceStr = data.getUnitprice();
                String quantityStr = data.getQuantity();
                // 检查字符串是否为 null 或空字符串，如果是则将其转换为数字0
                unitpriceStr = (unitpriceStr == null || "".equals(unitpriceStr)) ? "0" : unitpriceStr;
                // Blank values count as 0, so such a line adds nothing to the total.
                quantityStr = (quantityStr == null || "".equals(quantityStr)) ? "0" : quantityStr;

                double unitpriceValue = Double.parseDouble(unitpriceStr);
                double quantityValue = Double.parseDouble(quantityStr);

                subTotal += (int) quantityValue * unitpriceValue;


            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Rounded to the cent and written out in plain digits, e.g. "6.4", never "1.0E7".
        String total = BigDecimal.valueOf(subTotal).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
        orderTotal.setText("总价：" + total);
        // Stored in the static SweepActivity.SUB_TOTAL so that onResume here shows the same
        // figure. It is then sent to the server in the same form.
        SweepActivity.SUB_TOTAL = Double.parseDouble(total);
        postUpdateSubTotal(total, orderid);
    }

    //更新订单总金额
    private void postUpdateSubTotal(String subTotal, String orderId) {
        // Either value null returns without a request, as when the activity was opened without an
        // orderid.
        if (orderId == null || subTotal == null) {
            return;
        }

        // Built on a new thread like the lookups; only orderId and the total string are sent.
        new Thread(() -> {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("orderId", orderId);
                jsonObj.put("subTotal", subTotal);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            // 设置请求参数
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            RequestBody requestBody = RequestBody.create(JSON, jsonObj.toString());

            OkGo.<String>post(DataConstans.getServerAddress() + "/purchase/updateSubTotal")
                    .tag(this)
                    .upRequestBody(requestBody)
                    .execute(new StringCallback() {
                        // Both callbacks are empty, so neither the reply nor a failure changes the
                        // screen or SUB_TOTAL.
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
     * Sets result code 10002 for the caller before closing, in place of the default back handling.
     */
    @Override
    public void onBackPressed() {
        // 按下返回键时的操作
        setResult(10002);
        finish();
    }
}
