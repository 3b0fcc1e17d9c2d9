/*
 * Binds the create-inventory screen's layout to typed fields. inflate builds the view tree, and
 * bind looks up each required child by id, returning a binding only when all eight are found. The
 * first id not found is reported through a NullPointerException naming that resource.
 */
package com.galnotra.changepriceandprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnotra.changepriceandprint.R;

public final class ActivityCreateInventoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final Button btnCreateInventory;

  @NonNull
  public final EditText etKey;

  @NonNull
  public final EditText etStock;

  @NonNull
  public final TextView tvProductId;

  @NonNull
  public final TextView tvProductName;

  @NonNull
  public final TextView tvQuery;

  @NonNull
  public final TextView tvStockQuantity;

  /**
   * Private, so instances come only from bind, after every view has been checked.
   */
  private ActivityCreateInventoryBinding(@NonNull LinearLayout rootView, @NonNull Button btnBack,
      @NonNull Button btnCreateInventory, @NonNull EditText etKey, @NonNull EditText etStock,
      @NonNull TextView tvProductId, @NonNull TextView tvProductName, @NonNull TextView tvQuery,
      @NonNull TextView tvStockQuantity) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnCreateInventory = btnCreateInventory;
    this.etKey = etKey;
    this.etStock = etStock;
    this.tvProductId = tvProductId;
    this.tvProductName = tvProductName;
    this.tvQuery = tvQuery;
    this.tvStockQuantity = tvStockQuantity;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCreateInventoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCreateInventoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached and adds the root by hand, so the returned root is the layout
    // itself and not the parent. Passing attachToParent as true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_create_inventory, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCreateInventoryBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each test, so on a break it holds the first missing view. Lookups run in
    // this fixed order, and the later ones are skipped.
    missingId: {
      id = R.id.btn_back;
      Button btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_create_inventory;
      Button btnCreateInventory = ViewBindings.findChildViewById(rootView, id);
      if (btnCreateInventory == null) {
        break missingId;
      }

      id = R.id.et_key;
      EditText etKey = ViewBindings.findChildViewById(rootView, id);
      if (etKey == null) {
        break missingId;
      }

      id = R.id.et_stock;
      EditText etStock = ViewBindings.findChildViewById(rootView, id);
      if (etStock == null) {
        break missingId;
      }

      id = R.id.tv_product_id;
      TextView tvProductId = ViewBindings.findChildViewById(rootView, id);
      if (tvProductId == null) {
        break missingId;
      }

      id = R.id.tv_product_name;
      TextView tvProductName = ViewBindings.findChildViewById(rootView, id);
      if (tvProductName == null) {
        break missingId;
      }

      id = R.id.tv_query;
      TextView tvQuery = ViewBindings.findChildViewById(rootView, id);
      if (tvQuery == null) {
        break missingId;
      }

      id = R.id.tv_stock_quantity;
      TextView tvStockQuantity = ViewBindings.findChildViewById(rootView, id);
      if (tvStockQuantity == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is any other view type.
      return new ActivityCreateInventoryBinding((LinearLayout) rootView, btnBack,
          btnCreateInventory, etKey, etStock, tvProductId, tvProductName, tvQuery,
          tvStockQuantity);
    }
    // getResourceName turns the numeric id into its resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
