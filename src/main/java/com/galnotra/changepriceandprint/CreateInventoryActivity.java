/*
 * Lets a user look up a product by barcode and then submit a new stock count for it. A barcode
 * arrives from the key field (Enter or Done), the query button or a scanner broadcast, and each
 * path goes to getPrice, which posts it to the server and parses the reply. A successful reply is
 * kept in the data field and shown by refreshUI. The create button works only after such a lookup:
 * it sends data's usercode and the typed stock through InventoryRepository and, on success,
 * finishes with a result asking the caller to refresh.
 */
package com.galnotra.changepriceandprint;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.galnotra.changepriceandprint.constrant.DataConstans;
import com.galnotra.changepriceandprint.databinding.ActivityCreateInventoryBinding;
import com.galnotra.changepriceandprint.repository.InventoryRepository;
import com.galnotra.changepriceandprint.result.GetPriceSuccess;
import com.galnotra.changepriceandprint.utils.CommonUtil;
import com.galnotra.changepriceandprint.utils.FormatUtils;
import com.galnotra.common.base.ApiResponse;
import com.galnotra.common.base.BaseScanPrintActivity;
import com.galnotra.common.utils.LoadingUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateInventoryActivity extends BaseScanPrintActivity {

    private ActivityCreateInventoryBinding binding;
    private InventoryRepository repository;
    /**
     * Product from the last lookup whose code was "200" with non-null data; null until then and
     * never reset to null afterwards, so a later failed lookup leaves the previous product in
     * place.
     */
    private GetPriceSuccess.DataBean data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityCreateInventoryBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // A stored IP replaces the default only when non-empty, while the port below is copied
        // even when it is empty.
        if (!TextUtils.isEmpty(sp.getString("Ip", ""))) {
            DataConstans.ip = sp.getString("Ip", "");
        }

        DataConstans.port = sp.getString("port", "");

        repository = new InventoryRepository();

        // Editext pedir foco e seleccionar el texto
        binding.etKey.requestFocus();
        // Selecting all on focus makes the next typed or scanned code replace the old one rather
        // than append to it.
        binding.etKey.setSelectAllOnFocus(true);
        // Hide the soft keyboard after a short delay
        new Handler().postDelayed(() -> {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Both checks are needed because the window may have no focused view after the 100 ms
            // delay.
            if (imm != null && getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        }, 100);

        binding.etKey.setOnEditorActionListener((v, actionId, event) -> {
            // A hardware or scanner Enter also triggers the lookup, once on key down; its key up
            // is consumed.
            if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() != KeyEvent.ACTION_DOWN) {
                return true;
            }
            // Key-up Enter events have already returned above, so an Enter reaching here is a key
            // down.
            if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
                // Clearing focus keeps the soft keyboard from reopening after the lookup starts.
                binding.etKey.clearFocus();
                String barcode = binding.etKey.getText().toString();
                if (barcode.isEmpty()) {
                    Toast.makeText(CreateInventoryActivity.this, "请输入商品条码", Toast.LENGTH_SHORT).show();
                } else {
                    getPrice(barcode);
                }

                return true;
            }
            return false;
        });

        // Same lookup as the Enter path, but the keyboard and focus are left as they are.
        binding.tvQuery.setOnClickListener(v -> {
            String barcode = binding.etKey.getText().toString();
            if (barcode.isEmpty()) {
                Toast.makeText(CreateInventoryActivity.this, "请输入商品条码", Toast.LENGTH_SHORT).show();
            } else {
                getPrice(barcode);
            }
        });

        binding.btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes without setting a result, so the caller gets no refresh request.
                finish();
            }
        });

        binding.btnCreateInventory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before any successful lookup is ignored silently, since there is no
                // usercode to submit.
                if (data == null) {
                    return;
                }
                String stockText = binding.etStock.getText().toString();
                if (stockText.isEmpty()) {
                    Toast.makeText(CreateInventoryActivity.this, "请输入库存", Toast.LENGTH_SHORT).show();
                } else {
                    // The loading dialog is dismissed in both repository callbacks, so it stays up
                    // exactly until the request ends.
                    LoadingUtils.showLoading(CreateInventoryActivity.this);

                    // 提交盘点
                    repository.submitInventoryUpdate(
                            CreateInventoryActivity.this,
                            data.getUsercode(),
                            Integer.parseInt(stockText),
                            new InventoryRepository.InventoryCallback<String>() {
                        @Override
                        public void onSuccess(ApiResponse<String> response) {
                            LoadingUtils.dismissLoading();
                            Toast.makeText(CreateInventoryActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent();
                            // The caller can read needRefresh from the RESULT_OK intent to reload
                            // its list.
                            intent.putExtra("needRefresh", true);
                            setResult(RESULT_OK, intent);
                            finish();
                        }

                        @Override
                        public void onError(String errorMessage) {
                            LoadingUtils.dismissLoading();
                            Toast.makeText(CreateInventoryActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    /**
     * 查询商品
     * @param userCode 商品编码
     */
    private void getPrice(String userCode) {
        LoadingUtils.showLoading(this);
        JSONObject jsonObject = new JSONObject();
        try {
            // The request body is a single-key JSON object, e.g. {"usercode":"6901234"}.
            jsonObject.put("usercode", userCode);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());

        // Tagging the request with this activity lets OkGo group it with the screen that made it.
        PostRequest<String> request = OkGo.<String>post(DataConstans.getServerAddress() + "/articulo/scan")
                .tag(this)
                .upRequestBody(requestBody);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                LoadingUtils.dismissLoading();
                Gson gson = new Gson();
                GetPriceSuccess getPriceSuccess;
                try {
                    // Malformed JSON is mapped to null so it takes the same branch as a reply
                    // without a code.
                    getPriceSuccess = gson.fromJson(response.body(), GetPriceSuccess.class);
                } catch (JsonSyntaxException e) {
                    getPriceSuccess = null;
                }
                if (getPriceSuccess == null || getPriceSuccess.getCode() == null) {
                    Toast.makeText(CreateInventoryActivity.this, "Error", Toast.LENGTH_SHORT).show();
                    CommonUtil.playSound(CreateInventoryActivity.this, R.raw.tip);
                } else if (getPriceSuccess.getCode().equals("200")) {
                    if (getPriceSuccess.getData() != null) {
                        // Must be set before refreshUI, which reads the field rather than a
                        // parameter.
                        data = getPriceSuccess.getData();
                        refreshUI();
                    }
                }
                else {
                    // Any other code plays the tip sound and shows the server's own message.
                    CommonUtil.playSound(CreateInventoryActivity.this, R.raw.tip);
                    Toast.makeText(CreateInventoryActivity.this, getPriceSuccess.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                LoadingUtils.dismissLoading();
                // A 404 plays the tip sound like a rejected barcode; any other transport error
                // plays tip2.
                if (response != null && response.getRawResponse() != null && response.getRawResponse().code() == 404){
                    CommonUtil.playSound(CreateInventoryActivity.this, R.raw.tip);
                } else {
                    CommonUtil.playSound(CreateInventoryActivity.this, R.raw.tip2);
                }

            }
        });
    }

    private void refreshUI() {
        // This branch resets every field, but refreshUI is only called after data is set non-null.
        if (data == null) {
            binding.tvProductId.setText("");
            binding.tvProductName.setText("");
            binding.tvStockQuantity.setText("");
            binding.etStock.setText("");
            return;
        }

        // The typed stock in etStock is not touched here, so a value entered for a previous
        // product remains.
        binding.tvProductId.setText(data.getUsercode());
        binding.tvProductName.setText(data.getProductname());
        binding.tvStockQuantity.setText(FormatUtils.formatStock(data.getUnitsinstock()));
    }

    @Override
    protected void onCodeBroadcastReceived(String barcode) {
        // Scanner codes go straight to the lookup without an empty check and without being written
        // into the key field.
        getPrice(barcode);
    }

    @Override
    protected void onEnterKeyPressed() {
        // Not used in this Activity
    }
}
