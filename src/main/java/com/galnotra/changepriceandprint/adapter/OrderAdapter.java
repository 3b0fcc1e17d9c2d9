/*
 * Lists purchase orders with number, supplier, verification status and subtotal, and reports taps
 * by adapter position to an OnOrderClickListener. The host swaps data in with update and reads it
 * back through getOrderList to turn a tapped position into an order.
 */
package com.galnotra.changepriceandprint.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galnotra.changepriceandprint.OrderVerificationStatus;
import com.galnotra.changepriceandprint.R;
import com.galnotra.changepriceandprint.result.GetPurchaseSuccess;

import java.util.List;

/**
 * 采购订单列表：单号、供应商、审核状态、总价，点击打开订单
 */
public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.ViewHolder> {

    public interface OnOrderClickListener {
        void onOrderClick(int position);
    }

    /**
     * May be null; getItemCount then reports zero rows.
     */
    private List<GetPurchaseSuccess.DataBean> orderList;
    private final OnOrderClickListener listener;

    public OrderAdapter(List<GetPurchaseSuccess.DataBean> orderList, OnOrderClickListener listener) {
        this.orderList = orderList;
        this.listener = listener;
    }

    public void update(List<GetPurchaseSuccess.DataBean> orderList) {
        this.orderList = orderList;
        notifyDataSetChanged();
    }

    /**
     * Returns the same list the rows are drawn from, so a position from the listener indexes it
     * directly.
     */
    public List<GetPurchaseSuccess.DataBean> getOrderList() {
        return orderList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        GetPurchaseSuccess.DataBean order = orderList.get(position);
        holder.orderNumber.setText(order.getAlbaranId());
        holder.supplier.setText(order.getSupplierCompanyName());
        // The status text comes from mapping the bloqueado value through OrderVerificationStatus.
        holder.status.setText(OrderVerificationStatus.fromValue(order.getBloqueado()).getStatusText());
        holder.total.setText("总价：" + order.getSubTotal());
        // The position is read at tap time, not captured at bind time, so it stays correct after
        // rows move. While a row is being removed it can be RecyclerView.NO_POSITION.
        holder.itemView.setOnClickListener(v -> listener.onOrderClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return orderList == null ? 0 : orderList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView orderNumber, supplier, status, total;

        ViewHolder(View itemView) {
            super(itemView);
            orderNumber = itemView.findViewById(R.id.tv_order_number);
            supplier = itemView.findViewById(R.id.tv_supplier);
            status = itemView.findViewById(R.id.tv_status);
            total = itemView.findViewById(R.id.tv_total);
        }
    }
}
