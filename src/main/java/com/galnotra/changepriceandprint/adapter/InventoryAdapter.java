/*
 * Shows inventory records in a RecyclerView, one row per record with order number, supplier,
 * product name and formatted stock. The caller replaces the whole list through
 * updateInventoryList, which redraws every row.
 */
package com.galnotra.changepriceandprint.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galnotra.changepriceandprint.R;
import com.galnotra.changepriceandprint.result.InventoryData;
import com.galnotra.changepriceandprint.utils.FormatUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 盘点列表：每行显示订单号、供应商、商品和盘点库存
 */
public class InventoryAdapter extends RecyclerView.Adapter<InventoryAdapter.ViewHolder> {
    /**
     * Starts empty, so the list shows no rows before the first update.
     */
    private List<InventoryData> inventoryList = new ArrayList<>();

    /** 调用方每次传入同一个列表实例，这里只保存引用 */
    public void updateInventoryList(List<InventoryData> list) {
        inventoryList = list;
        // Full refresh: every visible row is rebound, with no per-item change animation.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_inventory, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The position indexes straight into the stored list, so that list must not change size
        // without another call to updateInventoryList.
        InventoryData item = inventoryList.get(position);
        holder.tvAlbaranId.setText("订单号: " + item.getAlbaranId());
        holder.tvSupplier.setText("供应商: " + item.getSupplierCompanyName());
        holder.tvProductName.setText(item.getProductname());
        // The stock text comes from FormatUtils rather than the raw value.
        holder.tvStock.setText("库存: " + FormatUtils.formatStock(item.getUnitsinstock()));
    }

    @Override
    public int getItemCount() {
        return inventoryList.size();
    }

    /**
     * Caches the four text views so each bind skips the findViewById lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvAlbaranId, tvSupplier, tvProductName, tvStock;

        ViewHolder(View itemView) {
            super(itemView);
            tvAlbaranId = itemView.findViewById(R.id.tv_albaran_id);
            tvSupplier = itemView.findViewById(R.id.tv_supplier);
            tvProductName = itemView.findViewById(R.id.tv_product_name);
            tvStock = itemView.findViewById(R.id.tv_stock);
        }
    }
}
