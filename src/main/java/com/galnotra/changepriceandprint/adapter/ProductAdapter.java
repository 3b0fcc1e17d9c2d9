/*
 * Lists the lines of one order with name, barcode, document quantity, received quantity and their
 * difference, and reports taps by position to an OnProductClickListener. Quantities arrive as text
 * and are shown as received. number turns them into values only for the difference.
 */
package com.galnotra.changepriceandprint.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galnotra.changepriceandprint.R;
import com.galnotra.changepriceandprint.result.GetVerifySuccess;

import java.util.List;

/**
 * 订单明细列表：品名、条码、单据数量、收货数量、差数，点击打开该商品
 */
public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ViewHolder> {

    public interface OnProductClickListener {
        void onProductClick(int position);
    }

    /**
     * Holds the order's line items; it may be null, which getItemCount treats as empty.
     */
    private List<GetVerifySuccess.DataBean> orderList;
    private final OnProductClickListener listener;

    public ProductAdapter(List<GetVerifySuccess.DataBean> orderList, OnProductClickListener listener) {
        this.orderList = orderList;
        this.listener = listener;
    }

    public void update(List<GetVerifySuccess.DataBean> orderList) {
        this.orderList = orderList;
        notifyDataSetChanged();
    }

    /**
     * The same list the rows are drawn from, so a tapped position indexes it directly.
     */
    public List<GetVerifySuccess.DataBean> getOrderList() {
        return orderList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        GetVerifySuccess.DataBean item = orderList.get(position);
        holder.name.setText(item.getProductname());
        holder.barcode.setText(item.getBarcode());
        holder.quantity.setText("单据：" + item.getQuantity());
        holder.entrada.setText("对货：" + item.getEntrada());
        // 差数 = 收货 - 单据，与核对界面一样先各自取整
        holder.difference.setText("差数：" + ((int) number(item.getEntrada()) - (int) number(item.getQuantity())));
        // The position is read at tap time, so it follows rows that have moved since binding.
        holder.itemView.setOnClickListener(v -> listener.onProductClick(holder.getAdapterPosition()));
    }

    /**
     * Null, empty or unparseable text counts as 0, so a line with quantity "abc" and entrada 5
     * shows a difference of 5.
     */
    private static double number(String text) {
        try {
            return text == null || text.isEmpty() ? 0 : Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public int getItemCount() {
        return orderList == null ? 0 : orderList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name, barcode, quantity, entrada, difference;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_product_name);
            barcode = itemView.findViewById(R.id.tv_barcode);
            quantity = itemView.findViewById(R.id.tv_quantity);
            entrada = itemView.findViewById(R.id.tv_entrada);
            difference = itemView.findViewById(R.id.tv_difference);
        }
    }
}
