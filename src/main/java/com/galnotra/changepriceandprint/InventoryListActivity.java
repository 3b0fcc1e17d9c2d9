/*
 * Shows a list of inventory counts fetched through InventoryRepository, filtered by text typed
 * into etKey whose meaning depends on the spinner choice. Every fetch goes through loadData. It
 * runs once at the end of onCreate, on each query-button press, and when CreateInventoryActivity
 * returns RESULT_OK with the needRefresh extra set. loadData shows a loading indicator, and its
 * callback hides it. On success the callback refills the shared inventoryDataList and hands it to
 * the adapter; on failure it shows the error text as a toast.
 */
package com.galnotra.changepriceandprint;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.galnotra.changepriceandprint.adapter.InventoryAdapter;
import com.galnotra.changepriceandprint.databinding.ActivityInventoryListBinding;
import com.galnotra.changepriceandprint.repository.InventoryRepository;
import com.galnotra.changepriceandprint.result.InventoryData;
import com.galnotra.common.base.ApiResponse;
import com.galnotra.common.base.BaseHwScanActivity;
import com.galnotra.common.utils.LoadingUtils;

import java.util.ArrayList;
import java.util.List;

public class InventoryListActivity extends BaseHwScanActivity {
    private ActivityInventoryListBinding binding;
    private InventoryAdapter adapter;
    /**
     * Reused across loads: it is cleared and refilled in place on each success, so the adapter
     * receives the same list object every time.
     */
    private List<InventoryData> inventoryDataList = new ArrayList<>();
    private InventoryRepository repository;
    private ActivityResultLauncher<Intent> launcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 绑定布局
        binding = ActivityInventoryListBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setStatusBarColor(R.color.white);

        // 初始化 ActivityResultLauncher
        launcher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == RESULT_OK) {
                        Intent intent = result.getData();
                        if (intent != null && intent.getBooleanExtra("needRefresh", false)) {
                            // 刷新数据
                            loadData();
                        }
                    }
                }
        );

        repository = new InventoryRepository();
        adapter = new InventoryAdapter();

        // 设置 RecyclerView
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.setAdapter(adapter);

        // 设置新建盘点按钮点击事件
        binding.createInventoryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(InventoryListActivity.this, CreateInventoryActivity.class);
                launcher.launch(intent);
            }
        });

        // 设置查询按钮点击事件
        binding.ibQuery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData();
            }
        });

        binding.filterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Switching filter type clears the old text so a value typed for one type is not
                // sent as the other. Order-number mode restricts the keyboard to digits, while
                // supplier mode allows free text.
                binding.etKey.setText("");
                String selectedItem = binding.filterSpinner.getSelectedItem().toString();
                if (selectedItem.equals("订单号")) {
                    binding.etKey.setHint("请输入订单号");
                    binding.etKey.setInputType(InputType.TYPE_CLASS_NUMBER);
                } else if (selectedItem.equals("供应商")) {
                    binding.etKey.setHint("请输入供应商");
                    binding.etKey.setInputType(InputType.TYPE_CLASS_TEXT);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Sets the first spinner entry as the filter type for the initial load below.
        binding.filterSpinner.setSelection(0);

        loadData();
    }

    private void loadData() {
        String key = "";
        String supplier = "";

        key = binding.etKey.getText().toString();
        // The typed text goes to at most one request parameter. With "订单号" selected it is sent as
        // key and supplier stays empty. With "供应商" it is sent as supplier and key is emptied, so
        // typing ABC gives key "" and supplier "ABC". Any other entry sends both empty.
        String selectedItem = binding.filterSpinner.getSelectedItem().toString();

        // 按筛选类型决定输入内容作为订单号还是供应商
        if (!selectedItem.equals("订单号")) {
            if (selectedItem.equals("供应商")) {
                key = "";
                supplier = binding.etKey.getText().toString();
            } else {
                key = "";
                supplier = "";
            }
        }

        // 显示加载指示器
        LoadingUtils.showLoading(this);

        // 获取盘点列表数据
        repository.getInventoryList(
            this,
            key,
            supplier,
            new InventoryRepository.InventoryCallback<List<InventoryData>>() {
                @Override
                public void onSuccess(ApiResponse<List<InventoryData>> response) {
                    // 隐藏加载指示器
                    LoadingUtils.dismissLoading();
                    // Clear followed by addAll replaces the previous results rather than appending
                    // to them; the empty-state text is shown only when the new list has no
                    // entries.
                    inventoryDataList.clear();
                    inventoryDataList.addAll(response.getData());
                    adapter.updateInventoryList(inventoryDataList);

                    if (inventoryDataList.isEmpty()) {
                        binding.noResultsText.setVisibility(View.VISIBLE);
                    } else {
                        binding.noResultsText.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(String errorMessage) {
                    // 隐藏加载指示器
                    LoadingUtils.dismissLoading();
                    // On failure the previous list stays on screen; the callback only dismisses
                    // the loading indicator and toasts the message.
                    Toast.makeText(InventoryListActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                }
        });
    }
}
