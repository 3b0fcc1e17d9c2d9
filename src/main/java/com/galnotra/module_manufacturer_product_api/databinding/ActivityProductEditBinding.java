/*
 * Holds typed references to the views of the product edit layout: a FrameLayout root, a CardView,
 * ten EditText fields and a save FloatingActionButton. inflate builds the view tree from
 * R.layout.activity_product_edit and hands it to bind. bind looks up each required child by id and
 * passes them all to the private constructor, so a returned instance always has every field set.
 * Callers reach the root through getRoot and the children through the public final fields.
 */
package com.galnotra.module_manufacturer_product_api.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.galnotra.module_manufacturer_product_api.R;

public final class ActivityProductEditBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; it is the view passed to bind, cast to FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CardView cv;

  @NonNull
  public final EditText etBarCode;

  @NonNull
  public final EditText etDiscount;

  @NonNull
  public final EditText etInventory;

  @NonNull
  public final EditText etPricePurchase;

  @NonNull
  public final EditText etProductName;

  @NonNull
  public final EditText etQuantityPerUnit;

  @NonNull
  public final EditText etQuantityPerUnit2;

  @NonNull
  public final EditText etTax;

  @NonNull
  public final EditText etUnitPrice;

  @NonNull
  public final EditText etUserCode;

  @NonNull
  public final FloatingActionButton fabSave;

  /**
   * Private so that instances come only from bind, after every lookup has succeeded.
   */
  private ActivityProductEditBinding(@NonNull FrameLayout rootView, @NonNull CardView cv,
      @NonNull EditText etBarCode, @NonNull EditText etDiscount, @NonNull EditText etInventory,
      @NonNull EditText etPricePurchase, @NonNull EditText etProductName,
      @NonNull EditText etQuantityPerUnit, @NonNull EditText etQuantityPerUnit2,
      @NonNull EditText etTax, @NonNull EditText etUnitPrice, @NonNull EditText etUserCode,
      @NonNull FloatingActionButton fabSave) {
    this.rootView = rootView;
    this.cv = cv;
    this.etBarCode = etBarCode;
    this.etDiscount = etDiscount;
    this.etInventory = etInventory;
    this.etPricePurchase = etPricePurchase;
    this.etProductName = etProductName;
    this.etQuantityPerUnit = etQuantityPerUnit;
    this.etQuantityPerUnit2 = etQuantityPerUnit2;
    this.etTax = etTax;
    this.etUnitPrice = etUnitPrice;
    this.etUserCode = etUserCode;
    this.fabSave = fabSave;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProductEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProductEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, even when attaching, so inflate returns the layout's own
    // root rather than the parent; parent is still used to build the root's layout params. When
    // attachToParent is true the view is then added by hand, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_product_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProductEditBinding bind(@NonNull View rootView) {
    // id is assigned before each lookup, so when the block breaks it still holds the id of the
    // first view that was not found.
    int id;
    // A labeled block: any failed lookup breaks out past the return and reaches the exception
    // below, and the constructor runs only when all twelve lookups succeed.
    missingId: {
      id = R.id.cv;
      // findChildViewById searches the descendants of rootView for this id and returns null when
      // none matches.
      CardView cv = ViewBindings.findChildViewById(rootView, id);
      if (cv == null) {
        break missingId;
      }

      id = R.id.et_bar_code;
      EditText etBarCode = ViewBindings.findChildViewById(rootView, id);
      if (etBarCode == null) {
        break missingId;
      }

      id = R.id.et_discount;
      EditText etDiscount = ViewBindings.findChildViewById(rootView, id);
      if (etDiscount == null) {
        break missingId;
      }

      id = R.id.et_inventory;
      EditText etInventory = ViewBindings.findChildViewById(rootView, id);
      if (etInventory == null) {
        break missingId;
      }

      id = R.id.et_price_purchase;
      EditText etPricePurchase = ViewBindings.findChildViewById(rootView, id);
      if (etPricePurchase == null) {
        break missingId;
      }

      id = R.id.et_product_name;
      EditText etProductName = ViewBindings.findChildViewById(rootView, id);
      if (etProductName == null) {
        break missingId;
      }

      id = R.id.et_quantity_per_unit;
      EditText etQuantityPerUnit = ViewBindings.findChildViewById(rootView, id);
      if (etQuantityPerUnit == null) {
        break missingId;
      }

      id = R.id.et_quantity_per_unit2;
      EditText etQuantityPerUnit2 = ViewBindings.findChildViewById(rootView, id);
      if (etQuantityPerUnit2 == null) {
        break missingId;
      }

      id = R.id.et_tax;
      EditText etTax = ViewBindings.findChildViewById(rootView, id);
      if (etTax == null) {
        break missingId;
      }

      id = R.id.et_unit_price;
      EditText etUnitPrice = ViewBindings.findChildViewById(rootView, id);
      if (etUnitPrice == null) {
        break missingId;
      }

      id = R.id.et_user_code;
      EditText etUserCode = ViewBindings.findChildViewById(rootView, id);
      if (etUserCode == null) {
        break missingId;
      }

      id = R.id.fab_save;
      FloatingActionButton fabSave = ViewBindings.findChildViewById(rootView, id);
      if (fabSave == null) {
        break missingId;
      }

      // rootView must be a FrameLayout, the layout's root; any other type makes this cast throw
      // ClassCastException.
      return new ActivityProductEditBinding((FrameLayout) rootView, cv, etBarCode, etDiscount,
          etInventory, etPricePurchase, etProductName, etQuantityPerUnit, etQuantityPerUnit2, etTax,
          etUnitPrice, etUserCode, fabSave);
    }
    // Turns the numeric id into its resource name so the message names the view, e.g. a missing
    // et_tax is reported as "<package>:id/et_tax" rather than as an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
