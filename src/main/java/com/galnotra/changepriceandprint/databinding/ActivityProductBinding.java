/*
 * Holds typed references to the views of the activity_product layout so callers can reach them
 * without their own id lookups. Callers get an instance either from one of the inflate methods,
 * which build the view tree and pass its root to bind, or by calling bind directly on a tree they
 * already inflated. bind looks up every required child by id and hands them all to the private
 * constructor, so a returned instance has every field set; if any view is absent it throws
 * instead. The fields are final and never reassigned, so a binding stays tied to the one view tree
 * it was built from.
 */
package com.galnotra.changepriceandprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnotra.changepriceandprint.R;

/**
 * Instances can only come from bind, since the constructor is private, and every public field is
 * read directly by callers.
 */
public final class ActivityProductBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView barcodeInput;

  @NonNull
  public final Button btnPrint;

  @NonNull
  public final TextView codeInput;

  @NonNull
  public final Button danjujinhuojiaBtn;

  @NonNull
  public final EditText danjujinhuojiaTv;

  @NonNull
  public final TextView differenceText;

  @NonNull
  public final Button duihuoButton;

  @NonNull
  public final LinearLayout haveLayout;

  /**
   * Only the plain View type is declared here, unlike jinhuojiaLayout2 and jinhuojiaLayout4, so
   * callers get just View methods such as setVisibility; the same holds for jinhuojiaLayout3.
   */
  @NonNull
  public final View jinhuojiaLayout1;

  @NonNull
  public final LinearLayout jinhuojiaLayout2;

  @NonNull
  public final View jinhuojiaLayout3;

  @NonNull
  public final LinearLayout jinhuojiaLayout4;

  @NonNull
  public final ImageButton moreButton;

  @NonNull
  public final TextView nameInput;

  @NonNull
  public final RelativeLayout noLayout;

  @NonNull
  public final TextView noTv;

  @NonNull
  public final TextView orderNumber;

  @NonNull
  public final TextView orderStatus;

  @NonNull
  public final TextView orderTotal;

  @NonNull
  public final TextView purchasePriceInput;

  @NonNull
  public final TextView quantityInput;

  @NonNull
  public final EditText receiveInput;

  @NonNull
  public final EditText retailPriceInput;

  @NonNull
  public final Button saveButton;

  @NonNull
  public final Button saveRetailButton;

  @NonNull
  public final ImageButton searchButton;

  @NonNull
  public final EditText searchProductCode;

  @NonNull
  public final EditText suggestedPriceInput;

  @NonNull
  public final Button syncButton;

  private ActivityProductBinding(@NonNull ScrollView rootView, @NonNull TextView barcodeInput,
      @NonNull Button btnPrint, @NonNull TextView codeInput, @NonNull Button danjujinhuojiaBtn,
      @NonNull EditText danjujinhuojiaTv, @NonNull TextView differenceText,
      @NonNull Button duihuoButton, @NonNull LinearLayout haveLayout,
      @NonNull View jinhuojiaLayout1, @NonNull LinearLayout jinhuojiaLayout2,
      @NonNull View jinhuojiaLayout3, @NonNull LinearLayout jinhuojiaLayout4,
      @NonNull ImageButton moreButton, @NonNull TextView nameInput,
      @NonNull RelativeLayout noLayout, @NonNull TextView noTv, @NonNull TextView orderNumber,
      @NonNull TextView orderStatus, @NonNull TextView orderTotal,
      @NonNull TextView purchasePriceInput, @NonNull TextView quantityInput,
      @NonNull EditText receiveInput, @NonNull EditText retailPriceInput,
      @NonNull Button saveButton, @NonNull Button saveRetailButton,
      @NonNull ImageButton searchButton, @NonNull EditText searchProductCode,
      @NonNull EditText suggestedPriceInput, @NonNull Button syncButton) {
    this.rootView = rootView;
    this.barcodeInput = barcodeInput;
    this.btnPrint = btnPrint;
    this.codeInput = codeInput;
    this.danjujinhuojiaBtn = danjujinhuojiaBtn;
    this.danjujinhuojiaTv = danjujinhuojiaTv;
    this.differenceText = differenceText;
    this.duihuoButton = duihuoButton;
    this.haveLayout = haveLayout;
    this.jinhuojiaLayout1 = jinhuojiaLayout1;
    this.jinhuojiaLayout2 = jinhuojiaLayout2;
    this.jinhuojiaLayout3 = jinhuojiaLayout3;
    this.jinhuojiaLayout4 = jinhuojiaLayout4;
    this.moreButton = moreButton;
    this.nameInput = nameInput;
    this.noLayout = noLayout;
    this.noTv = noTv;
    this.orderNumber = orderNumber;
    this.orderStatus = orderStatus;
    this.orderTotal = orderTotal;
    this.purchasePriceInput = purchasePriceInput;
    this.quantityInput = quantityInput;
    this.receiveInput = receiveInput;
    this.retailPriceInput = retailPriceInput;
    this.saveButton = saveButton;
    this.saveRetailButton = saveRetailButton;
    this.searchButton = searchButton;
    this.searchProductCode = searchProductCode;
    this.suggestedPriceInput = suggestedPriceInput;
    this.syncButton = syncButton;
  }

  /**
   * This is the view to put on screen, or into a parent when inflate was called without attaching.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root is attached nowhere and no parent is available to turn
   * the layout root's layout attributes into LayoutParams.
   */
  @NonNull
  public static ActivityProductBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false, because parent.addView is called on it
   * otherwise.
   */
  @NonNull
  public static ActivityProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false even when attaching, so the inflater returns the layout's
    // own root rather than the parent; a non-null parent still lets the inflater give that root
    // matching LayoutParams.
    View root = inflater.inflate(R.layout.activity_product, parent, false);
    // Attaching by hand here keeps root pointing at the layout's ScrollView, which bind needs for
    // its cast.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view tree built from this layout, including one inflated elsewhere; every
   * required child must be found under rootView, and rootView itself must be a ScrollView.
   */
  @NonNull
  public static ActivityProductBinding bind(@NonNull View rootView) {
    // The first missing view leaves the block with its id kept for the error message.
    int id;
    // Lookups run in a fixed order, so when several views are missing only the first in this order
    // is reported.
    missingId: {
      id = R.id.barcode_input;
      // findChildViewById is generic, so its result is cast to the declared type at this
      // assignment; a view of another class under this id throws ClassCastException instead of
      // breaking out of the block.
      TextView barcodeInput = ViewBindings.findChildViewById(rootView, id);
      if (barcodeInput == null) {
        // For example, if barcode_input is absent, id still holds R.id.barcode_input here, and
        // every later lookup and the constructor call are skipped.
        break missingId;
      }

      id = R.id.btn_print;
      Button btnPrint = ViewBindings.findChildViewById(rootView, id);
      if (btnPrint == null) {
        break missingId;
      }

      id = R.id.code_input;
      TextView codeInput = ViewBindings.findChildViewById(rootView, id);
      if (codeInput == null) {
        break missingId;
      }

      id = R.id.danjujinhuojia_btn;
      Button danjujinhuojiaBtn = ViewBindings.findChildViewById(rootView, id);
      if (danjujinhuojiaBtn == null) {
        break missingId;
      }

      id = R.id.danjujinhuojia_tv;
      EditText danjujinhuojiaTv = ViewBindings.findChildViewById(rootView, id);
      if (danjujinhuojiaTv == null) {
        break missingId;
      }

      id = R.id.difference_text;
      TextView differenceText = ViewBindings.findChildViewById(rootView, id);
      if (differenceText == null) {
        break missingId;
      }

      id = R.id.duihuo_button;
      Button duihuoButton = ViewBindings.findChildViewById(rootView, id);
      if (duihuoButton == null) {
        break missingId;
      }

      id = R.id.have_layout;
      LinearLayout haveLayout = ViewBindings.findChildViewById(rootView, id);
      if (haveLayout == null) {
        break missingId;
      }

      id = R.id.jinhuojia_layout1;
      // Declared as View, so any view class found under this id is accepted without a cast
      // failing.
      View jinhuojiaLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (jinhuojiaLayout1 == null) {
        break missingId;
      }

      id = R.id.jinhuojia_layout2;
      LinearLayout jinhuojiaLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (jinhuojiaLayout2 == null) {
        break missingId;
      }

      id = R.id.jinhuojia_layout3;
      View jinhuojiaLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (jinhuojiaLayout3 == null) {
        break missingId;
      }

      id = R.id.jinhuojia_layout4;
      LinearLayout jinhuojiaLayout4 = ViewBindings.findChildViewById(rootView, id);
      if (jinhuojiaLayout4 == null) {
        break missingId;
      }

      id = R.id.more_button;
      ImageButton moreButton = ViewBindings.findChildViewById(rootView, id);
      if (moreButton == null) {
        break missingId;
      }

      id = R.id.name_input;
      TextView nameInput = ViewBindings.findChildViewById(rootView, id);
      if (nameInput == null) {
        break missingId;
      }

      id = R.id.no_layout;
      RelativeLayout noLayout = ViewBindings.findChildViewById(rootView, id);
      if (noLayout == null) {
        break missingId;
      }

      id = R.id.no_tv;
      TextView noTv = ViewBindings.findChildViewById(rootView, id);
      if (noTv == null) {
        break missingId;
      }

      id = R.id.order_number;
      TextView orderNumber = ViewBindings.findChildViewById(rootView, id);
      if (orderNumber == null) {
        break missingId;
      }

      id = R.id.order_status;
      TextView orderStatus = ViewBindings.findChildViewById(rootView, id);
      if (orderStatus == null) {
        break missingId;
      }

      id = R.id.order_total;
      TextView orderTotal = ViewBindings.findChildViewById(rootView, id);
      if (orderTotal == null) {
        break missingId;
      }

      id = R.id.purchase_price_input;
      TextView purchasePriceInput = ViewBindings.findChildViewById(rootView, id);
      if (purchasePriceInput == null) {
        break missingId;
      }

      id = R.id.quantity_input;
      TextView quantityInput = ViewBindings.findChildViewById(rootView, id);
      if (quantityInput == null) {
        break missingId;
      }

      id = R.id.receive_input;
      EditText receiveInput = ViewBindings.findChildViewById(rootView, id);
      if (receiveInput == null) {
        break missingId;
      }

      id = R.id.retail_price_input;
      EditText retailPriceInput = ViewBindings.findChildViewById(rootView, id);
      if (retailPriceInput == null) {
        break missingId;
      }

      id = R.id.save_button;
      Button saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.save_retail_button;
      Button saveRetailButton = ViewBindings.findChildViewById(rootView, id);
      if (saveRetailButton == null) {
        break missingId;
      }

      id = R.id.search_button;
      ImageButton searchButton = ViewBindings.findChildViewById(rootView, id);
      if (searchButton == null) {
        break missingId;
      }

      id = R.id.search_product_code;
      EditText searchProductCode = ViewBindings.findChildViewById(rootView, id);
      if (searchProductCode == null) {
        break missingId;
      }

      id = R.id.suggested_price_input;
      EditText suggestedPriceInput = ViewBindings.findChildViewById(rootView, id);
      if (suggestedPriceInput == null) {
        break missingId;
      }

      id = R.id.sync_button;
      Button syncButton = ViewBindings.findChildViewById(rootView, id);
      if (syncButton == null) {
        break missingId;
      }

      // Reached only when all 29 lookups have succeeded; the ScrollView cast throws
      // ClassCastException if the root passed in is of another class.
      return new ActivityProductBinding((ScrollView) rootView, barcodeInput, btnPrint, codeInput,
          danjujinhuojiaBtn, danjujinhuojiaTv, differenceText, duihuoButton, haveLayout,
          jinhuojiaLayout1, jinhuojiaLayout2, jinhuojiaLayout3, jinhuojiaLayout4, moreButton,
          nameInput, noLayout, noTv, orderNumber, orderStatus, orderTotal, purchasePriceInput,
          quantityInput, receiveInput, retailPriceInput, saveButton, saveRetailButton, searchButton,
          searchProductCode, suggestedPriceInput, syncButton);
    }
    // getResourceName turns the numeric id into its full resource name of the form
    // package:id/entry, so a missing sync_button is reported by name rather than as a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers of bind and inflate never receive a partly
    // bound instance.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
