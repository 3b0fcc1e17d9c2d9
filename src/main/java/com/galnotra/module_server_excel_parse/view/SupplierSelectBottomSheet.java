/*
 * Shows a bottom-sheet list of suppliers with a live search box and returns the chosen one through
 * a callback. A working list, filteredList, starts with every supplier and is passed to
 * SupplierAdapter. Each keystroke refills that list from the full list and tells the adapter to
 * redraw. Confirming reads the adapter's current selection, reports it and closes the sheet, or
 * shows a prompt if nothing is selected.
 */
package com.galnotra.module_server_excel_parse.view;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.galnotra.module_server_excel_parse.adapter.SupplierAdapter;
import com.galnotra.module_server_excel_parse.databinding.BottomsheetSupplierSelectBinding;
import com.galnotra.module_server_excel_parse.model.GetSupplierSuccess;

import java.util.ArrayList;
import java.util.List;

public class SupplierSelectBottomSheet extends BottomSheetDialog {
    private BottomsheetSupplierSelectBinding binding;
    private SupplierAdapter adapter;
    private List<GetSupplierSuccess.DataBean> supplierList;
    /**
     * Refilled in place rather than replaced, so the same list object stays with the adapter.
     */
    private List<GetSupplierSuccess.DataBean> filteredList = new ArrayList<>();
    private OnSupplierSelectedListener listener;
    private String dialogTitle = "选择供应商";
    public SupplierSelectBottomSheet(Context context,
                                     List<GetSupplierSuccess.DataBean> data,
                                     OnSupplierSelectedListener listener) {
        super(context);
        this.supplierList = data;
        this.listener = listener;
        // Seeded with every supplier, so the list is full before anything is typed.
        this.filteredList.addAll(data);
    }
    /**
     * Same as the first constructor, but with a custom title instead of the default.
     */
    public SupplierSelectBottomSheet(String title,Context context,
                                     List<GetSupplierSuccess.DataBean> data,
                                     OnSupplierSelectedListener listener) {
        super(context);
        this.dialogTitle = title;
        this.supplierList = data;
        this.listener = listener;
        this.filteredList.addAll(data);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = BottomsheetSupplierSelectBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.tvTitle.setText(dialogTitle);
        // 设置RecyclerView
        binding.recyclerSupplier.setLayoutManager(new LinearLayoutManager(getContext()));
        // The item callback is left empty; the choice is read from getSelectedSupplier when the
        // user confirms.
        adapter = new SupplierAdapter(filteredList, supplier -> {
        });
        binding.recyclerSupplier.setAdapter(adapter);
        // 确认按钮
        binding.tvCreate.setOnClickListener(v -> {
            if (adapter.getSelectedSupplier() != null) {
                listener.onSupplierSelected(adapter.getSelectedSupplier());
                dismiss();
            } else {
                Toast.makeText(getContext(), "请选择一个供应商", Toast.LENGTH_SHORT).show();
            }
        });
        // 搜索功能
        binding.etSearchSupplier.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filterSuppliers(s.toString());
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
    private void filterSuppliers(String keyword) {
        filteredList.clear();
        // An empty keyword puts back the full list.
        if (keyword.isEmpty()) {
            filteredList.addAll(supplierList);
        } else {
            for (GetSupplierSuccess.DataBean dataBean: supplierList) {
                // Case-insensitive substring match on the company name, so "abc" finds "ABC
                // Trading".
                if (dataBean.getCompanyname().toLowerCase().contains(keyword.toLowerCase())) {
                    filteredList.add(dataBean);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }
    // 选择回调接口
    public interface OnSupplierSelectedListener {
        void onSupplierSelected(GetSupplierSuccess.DataBean supplier);
    }
}
