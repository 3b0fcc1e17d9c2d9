/*
 * Binds each ExcelDataModel into the item_excel_data layout, with one text each for the name, the
 * two codes, the quantity and the original-to-computed price.
 */
package com.galnotra.module_server_excel_parse.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter4.BaseQuickAdapter;
import com.chad.library.adapter4.viewholder.QuickViewHolder;
import com.galnotra.module_server_excel_parse.R;
import com.galnotra.module_server_excel_parse.model.ExcelDataModel;

/**
 * 表格数据列表：品名、编码/条码、数量、原单价和按比例计算后的价格
 */
public class ExcelDataAdapter extends BaseQuickAdapter<ExcelDataModel, QuickViewHolder> {

    @NonNull
    @Override
    protected QuickViewHolder onCreateViewHolder(@NonNull Context context, @NonNull ViewGroup parent, int viewType) {
        return new QuickViewHolder(R.layout.item_excel_data, parent);
    }

    @Override
    protected void onBindViewHolder(@NonNull QuickViewHolder holder, int position, @Nullable ExcelDataModel item) {
        // A null item returns early, so a reused row keeps the texts of the item it showed before.
        if (item == null) return;
        // Null fields print as "null" in the joined texts, for example "A001 / null". The price
        // line reads like "单价: 2.43 → 2.49", showing the unit price first and the computed
        // purchase price second.
        holder.setText(R.id.tv_product_name, item.getProductName())
                .setText(R.id.tv_code, item.getUserCode() + " / " + item.getBarCode())
                .setText(R.id.tv_quantity, "数量: " + item.getQuantity())
                .setText(R.id.tv_price, "单价: " + item.getUnitPrice() + " → " + item.getPricePurchase());
    }
}
