/*
 * Lists purchase orders from the server and lets the user filter them by verification status,
 * search for one order by id, and open a tapped order in SweepDescActivity. onCreate loads the
 * saved ip and port into DataConstans and fetches /purchase/all. postRequest keeps only orders
 * whose status is 已结账 and applies the current spinner filter; postOrderIdRequest replaces the list
 * with a single order. orderList keeps the unfiltered data while the adapter shows a filtered
 * view, and onOrderClick reads the adapter's list so positions match the rows on screen. Before
 * the detail screen opens, the tapped order's values are copied into static fields, and result
 * code 10002 triggers the same fetch again.
 */
package com.galnotra.changepriceandprint;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.galnotra.changepriceandprint.adapter.OrderAdapter;
import com.galnotra.changepriceandprint.constrant.DataConstans;
import com.galnotra.changepriceandprint.result.GetPurchaseSuccess;
import com.galnotra.changepriceandprint.result.GetSinglePurchaseSuccess;
import com.galnotra.changepriceandprint.utils.CommonUtil;
import com.galnotra.changepriceandprint.utils.LogUtil;
import com.galnotra.common.utils.LoadingUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class SweepActivity extends AppCompatActivity implements OrderAdapter.OnOrderClickListener {

    private RecyclerView recyclerView;
    /**
     * The full data from the latest fetch. The spinner filters build new lists from it and never
     * change it, so picking a broader option brings back every row. The all-orders fetch keeps
     * only 已结账 orders, but a single-order search does not apply that filter.
     */
    private List<GetPurchaseSuccess.DataBean> orderList;
    private OrderAdapter orderAdapter;
    private Spinner filterSpinner;
    /**
     * Set by onOrderClick from the tapped order's bloqueado value, and kept until the next tap. It
     * is static, so other classes can read it without an instance.
     */
    public static OrderVerificationStatus REMARK = OrderVerificationStatus.PENDING;
    /**
     * Stays 0 until an order is tapped. A tapped order with a null or empty subtotal also stores
     * 0.
     */
    public static double SUB_TOTAL = 0;
    public static String COMPAYNAME = "";
    private EditText searchInput;
    private ImageButton searchButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sweep);
        // 设置状态栏背景为白色
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.white));
        // 设置状态栏内容为深色模式
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        orderList = new ArrayList<>();
        orderAdapter = new OrderAdapter(orderList, this);
        recyclerView.setAdapter(orderAdapter);

        // 设置Spinner
        filterSpinner = findViewById(R.id.filterSpinner);
        // Sets the second spinner entry as the starting filter. Which label that is depends on the
        // layout's entries, and postRequest reads this selection to filter the first result.
        filterSpinner.setSelection(1);
        filterSpinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(android.widget.AdapterView<?> parent, android.view.View view, int position, long id) {
                String selectedItem = parent.getItemAtPosition(position).toString();
                // Each choice rebuilds the filter from orderList, so choices never stack on each
                // other. Null items are skipped, and only items whose bloqueado maps to APPROVED
                // are shown.
                if ("已审".equals(selectedItem)) {
                    List<GetPurchaseSuccess.DataBean> filterList = new ArrayList<>();
                    for (GetPurchaseSuccess.DataBean item : orderList) {
                        if (item != null) {
                            if(OrderVerificationStatus.fromValue(item.getBloqueado())== OrderVerificationStatus.APPROVED){
                                filterList.add(item);
                            }
                        }
                    }
                    orderAdapter.update(filterList);
                } else if ("未审".equals(selectedItem)) {
                    List<GetPurchaseSuccess.DataBean> filterList = new ArrayList<>();
                    for (GetPurchaseSuccess.DataBean item : orderList) {
                        if (item != null && OrderVerificationStatus.fromValue(item.getBloqueado())== OrderVerificationStatus.PENDING) {
                            filterList.add(item);
                        }
                    }
                    orderAdapter.update(filterList);
                } else {
                    orderAdapter.update(orderList);
                }
            }

            @Override
            public void onNothingSelected(android.widget.AdapterView<?> parent) {

            }
        });

        // 设置搜索框和按钮
        searchInput = findViewById(R.id.searchInput);
        searchButton = findViewById(R.id.searchButton);
        searchButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // Trimmed text decides the request. Empty text fetches all orders. Otherwise the
                // text becomes a path segment: "A12" gives server address + "/purchase/A12".
                String searchText = searchInput.getText().toString().trim();
                // 处理搜索操作
                if(TextUtils.isEmpty(searchText)) {
                    String url = DataConstans.getServerAddress()+"/purchase/all";
                    postRequest(url);
                }else {
                    String url = DataConstans.getServerAddress()+"/purchase/" + searchText;
                    postOrderIdRequest(url);
                }
                // The keyboard is hidden after the request is sent, whichever branch ran.
                hideKeyboard(v);
            }
        });

        // ip and port are read from the "savedata" preferences before the first URL is built,
        // because getServerAddress is called right after they are set. Both default to "" if they
        // were never saved.
        SharedPreferences sharedPreferences = getSharedPreferences("savedata", MODE_PRIVATE);
        DataConstans.ip = sharedPreferences.getString("Ip", "");
        DataConstans.port = sharedPreferences.getString("port", "");
        String url = DataConstans.getServerAddress()+"/purchase/all";
        postRequest(url);
    }

    /**
     * Returns a new list of the items that pass the predicate, in input order, and leaves the
     * input list unchanged. An empty input gives an empty list.
     */
    public static <T> List<T> filter(List<T> list, Predicate<T> predicate) {
        List<T> filteredList = new ArrayList<>();
        for (T item : list) {
            if (predicate.test(item)) {
                filteredList.add(item);
            }
        }
        return filteredList;
    }
    private void postRequest(String url) {

        // The loading indicator shown here is dismissed on the UI thread in both the success and
        // the error callbacks.
        LoadingUtils.showLoading(this, "加载中...", false);

        // The response is parsed inside the callback, and every view and list change is passed to
        // runOnUiThread.
        new Thread(() -> {
            OkGo.<String>get(url)
                    .tag(this)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            Log.d("TAG", "POST请求成功: " + response.body());
                            Gson gson = new Gson();
                            GetPurchaseSuccess resultSuccess = gson.fromJson(response.body(), GetPurchaseSuccess.class);
                            LogUtil.i("===  getPriceSuccess ==  "+resultSuccess);
                            runOnUiThread(()-> {
                                        // The code is compared as the string "200". Any other
                                        // code, or null data, leaves orderList and the adapter as
                                        // they were, but loading is still dismissed.
                                        if (resultSuccess.getCode().equals("200")) {
                                            if(resultSuccess.getData() != null){
                                                orderList = resultSuccess.getData();
                                                // 只保留已结账的订单
                                                List<GetPurchaseSuccess.DataBean> orderClists = new ArrayList<>();
                                                // Keeps only orders whose status equals 已结账. For
                                                // example, 5 fetched orders of which 3 are 已结账 leave
                                                // orderList with 3 entries.
                                                for(int i = 0; i<orderList.size(); i++){
                                                    GetPurchaseSuccess.DataBean bean = orderList.get(i);
                                                    String status = bean.getStatus();
                                                    if("已结账".equals(status)){
                                                        orderClists.add(bean);
                                                    }
                                                }
                                                orderList = orderClists;
                                                // Applies the current spinner selection again, with
                                                // the same rules as the spinner listener, so new
                                                // data follows the chosen filter.
                                                String selectedItem = filterSpinner.getSelectedItem().toString();
                                                if ("已审".equals(selectedItem)) {
                                                    List<GetPurchaseSuccess.DataBean> filterList = new ArrayList<>();
                                                    for (GetPurchaseSuccess.DataBean item : orderList) {
                                                        if (item != null) {
                                                            if(OrderVerificationStatus.fromValue(item.getBloqueado())== OrderVerificationStatus.APPROVED){
                                                                filterList.add(item);
                                                            }
                                                        }
                                                    }
                                                    orderAdapter.update(filterList);
                                                } else if ("未审".equals(selectedItem)) {
                                                    List<GetPurchaseSuccess.DataBean> filterList = new ArrayList<>();
                                                    for (GetPurchaseSuccess.DataBean item : orderList) {
                                                        if (item != null && OrderVerificationStatus.fromValue(item.getBloqueado())== OrderVerificationStatus.PENDING) {
                                                            filterList.add(item);
                                                        }
                                                    }
                                                    orderAdapter.update(filterList);
                                                } else {
                                                    orderAdapter.update(orderList);
                                                }
                                            }
                                        }
                                        LoadingUtils.dismissLoading();
                                    }
                            );
                        }


                        @Override
                        public void onError(Response<String> response) {
                            runOnUiThread(()-> {
                                LoadingUtils.dismissLoading();
                                // Network or HTTP failure keeps the old list and only shows a
                                // toast.
                                Toast.makeText(SweepActivity.this,"加载失败！",Toast.LENGTH_SHORT).show();
                            });
                        }
                    });
        }).start();
    }
    /**
     * Fetches one order by id. It wraps the single result into the list's DataBean type so that
     * the adapter and onOrderClick handle it like list data. Neither the 已结账 filter nor the
     * spinner filter is applied.
     */
    private void postOrderIdRequest(String url) {

        LoadingUtils.showLoading(this, "加载中...", false);
        new Thread(() -> {
            OkGo.<String>get(url)
                    .tag(this)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            Log.d("TAG", "POST请求成功: " + response.body());
                            Gson gson = new Gson();
                            GetSinglePurchaseSuccess resultSuccess = gson.fromJson(response.body(), GetSinglePurchaseSuccess.class);
                            LogUtil.i("===  getPriceSuccess ==  "+resultSuccess);
                            runOnUiThread(()-> {
                                        if (resultSuccess.getCode().equals("200")) {
                                            if(resultSuccess.getData() != null){
                                                orderList = new ArrayList<>();
                                                GetSinglePurchaseSuccess.DataBean dataBean = resultSuccess.getData();
                                                // Only these seven fields are copied into the list
                                                // bean.
                                                orderList.add(new GetPurchaseSuccess.DataBean(dataBean.getAlbaranId(),dataBean.getBloqueado(),dataBean.getOrderId(),
                                                        dataBean.getStatus(),dataBean.getSubTotal(),dataBean.getSupplierCompanyName(),dataBean.getSupplierId()));
                                                orderAdapter.update(orderList);
                                            }
                                        } else {
                                            // A non-200 code plays the tip sound and shows a
                                            // not-found toast. A 200 response with null data
                                            // changes nothing and shows no message.
                                            CommonUtil.playSound(SweepActivity.this, R.raw.tip);

                                            Toast.makeText(SweepActivity.this,"未找到！",Toast.LENGTH_SHORT).show();
                                        }
                                        LoadingUtils.dismissLoading();
                                    }
                            );
                        }


                        @Override
                        public void onError(Response<String> response) {
                            runOnUiThread(()-> {
                                // Unlike postRequest, a failure here only dismisses loading and
                                // shows no toast.
                                LoadingUtils.dismissLoading();
                            });
                        }
                    });
        }).start();
    }

    // 隐藏键盘
    private void hideKeyboard(android.view.View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // getSystemService can return null, so the keyboard is hidden only when a manager was
        // found.
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onOrderClick(int position) {
        // The position is looked up in the adapter's list, which after filtering differs from
        // orderList.
        if(orderAdapter.getOrderList()!=null){
            GetPurchaseSuccess.DataBean dataBean =  orderAdapter.getOrderList().get(position);
            Intent intent = new Intent(this, SweepDescActivity.class);
            intent.putExtra("orderid",dataBean.getOrderId());
            // An empty barcode is always passed from this screen.
            intent.putExtra("barcode", "");
            intent.putExtra("albaranId", dataBean.getAlbaranId());
            intent.putExtra("supplierCompanyName", dataBean.getSupplierCompanyName());
            // 处理点击事件
            REMARK = OrderVerificationStatus.fromValue(dataBean.getBloqueado());
            String subTotalStr = dataBean.getSubTotal();
            // A null or empty subtotal is parsed as "0". For example, "12.50" gives 12.5 and ""
            // gives 0.0.
            SUB_TOTAL = Double.parseDouble(dataBean.getSubTotal() == null || "".equals(dataBean.getSubTotal()) ? "0" :subTotalStr) ;
            COMPAYNAME = dataBean.getSupplierCompanyName();
            intent.putExtra("gys", dataBean.getSupplierCompanyName());
            // Request code 10001 is the one onActivityResult checks for.
            startActivityForResult(intent, 10001);

        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10001) { // 检查请求代码
            // Only result 10002 refreshes the list. It repeats the current search, either all
            // orders or the typed id, so edits made on the detail screen show up. Other result
            // codes leave the list unchanged.
            if (resultCode == 10002) { // 检查结果代码
                String searchText = searchInput.getText().toString().trim();
                // 处理搜索操作
                if(TextUtils.isEmpty(searchText)) {
                    String url = DataConstans.getServerAddress()+"/purchase/all";
                    postRequest(url);
                }else {
                    String url = DataConstans.getServerAddress()+"/purchase/" + searchText;
                    postOrderIdRequest(url);
                }

            }

        }
    }

    @Override
    public void onBackPressed() {
        // Back opens StartActivity and finishes this screen instead of returning through the back
        // stack.
        Intent intent = new Intent(this, StartActivity.class);
        startActivity(intent);
        finish();
    }
}
