/*
 * Shows suppliers in a single-choice list backed by the caller's own List, and highlights the
 * selected row. A tap stores that supplier, redraws every row and then notifies the listener.
 * Selection is by object identity. If the caller refills the list with new DataBean instances, no
 * row is highlighted, yet getSelectedSupplier still returns the earlier object.
 */
package com.galnotra.module_server_excel_parse.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galnotra.common.R;
import com.galnotra.module_server_excel_parse.model.GetSupplierSuccess;

import java.util.List;

/**
 * 供应商单选列表；选中的一行高亮。列表内容可被外部替换（搜索），选中的供应商保持不变
 */
public class SupplierAdapter extends RecyclerView.Adapter<SupplierAdapter.ViewHolder> {
    /**
     * This is the list object the caller passed in, not a copy. Changes the caller makes to it
     * show up once the adapter is notified.
     */
    private final List<GetSupplierSuccess.DataBean> supplierList;
    private final OnSupplierClickListener listener;
    /**
     * Null until the first tap.
     */
    private GetSupplierSuccess.DataBean selectedSupplier;

    public SupplierAdapter(List<GetSupplierSuccess.DataBean> supplierList, OnSupplierClickListener listener) {
        this.supplierList = supplierList;
        this.listener = listener;
    }

    public GetSupplierSuccess.DataBean getSelectedSupplier() {
        return selectedSupplier;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout and the colors below come from the common module's resources.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_supplier, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        GetSupplierSuccess.DataBean supplier = supplierList.get(position);
        // Compares references, not equals, so only the exact tapped object counts as selected.
        boolean selected = supplier == selectedSupplier;
        holder.tvSupplierName.setText(supplier.getCompanyname());
        // Both background and text color are set in either case, because a recycled holder would
        // otherwise keep the colors of its previous row.
        holder.tvSupplierName.setBackgroundResource(selected ? R.color.colorPrimary : R.color.white);
        holder.tvSupplierName.setTextColor(ContextCompat.getColor(holder.itemView.getContext(),
                selected ? R.color.white : R.color.black));
        holder.itemView.setOnClickListener(v -> {
            selectedSupplier = supplier;
            // A full refresh is needed so the previously selected row loses its highlight. The
            // listener runs afterwards, when getSelectedSupplier already returns the new choice.
            notifyDataSetChanged();
            listener.onSupplierClick(supplier);
        });
    }

    @Override
    public int getItemCount() {
        return supplierList.size();
    }

    public interface OnSupplierClickListener {
        void onSupplierClick(GetSupplierSuccess.DataBean supplier);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvSupplierName;

        ViewHolder(View itemView) {
            super(itemView);
            tvSupplierName = itemView.findViewById(R.id.tv_supplier_name);
        }
    }
}
