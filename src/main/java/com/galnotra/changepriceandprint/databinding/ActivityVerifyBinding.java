/*
 * Gives typed access to the views of the activity_verify layout, including buttons, a filter
 * Spinner, a RecyclerView and a search EditText. Both inflate overloads end in bind, which looks
 * up each required view in a fixed order. bind then builds the immutable holder through the
 * private constructor, or throws a NullPointerException naming the first id that is missing.
 */
package com.galnotra.changepriceandprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnotra.changepriceandprint.R;

/**
 * Instances come only from bind, because the constructor is private. Each view field is final and
 * non-null once construction succeeds.
 */
public final class ActivityVerifyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCheck;

  @NonNull
  public final Button btnReview;

  @NonNull
  public final TextView compayname;

  @NonNull
  public final ImageButton dayinButton;

  @NonNull
  public final Spinner filterSpinner;

  /**
   * Bound as a LinearLayout container, not as a single widget, so callers get the container's API
   * through this field.
   */
  @NonNull
  public final LinearLayout noLayout;

  @NonNull
  public final TextView noTv;

  @NonNull
  public final TextView orderNumber;

  @NonNull
  public final TextView orderStatus;

  @NonNull
  public final TextView orderTotal;

  /**
   * Uses the androidx RecyclerView type, so the view inflated for this id must be that class or a
   * subclass.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ImageButton scanButton;

  @NonNull
  public final ImageButton searchButton;

  @NonNull
  public final EditText searchProductCode;

  /**
   * Argument order must match the call in bind's return statement. The adjacent TextView and
   * ImageButton parameters could be swapped without a compile error.
   */
  private ActivityVerifyBinding(@NonNull LinearLayout rootView, @NonNull Button btnCheck,
      @NonNull Button btnReview, @NonNull TextView compayname, @NonNull ImageButton dayinButton,
      @NonNull Spinner filterSpinner, @NonNull LinearLayout noLayout, @NonNull TextView noTv,
      @NonNull TextView orderNumber, @NonNull TextView orderStatus, @NonNull TextView orderTotal,
      @NonNull RecyclerView recyclerView, @NonNull ImageButton scanButton,
      @NonNull ImageButton searchButton, @NonNull EditText searchProductCode) {
    this.rootView = rootView;
    this.btnCheck = btnCheck;
    this.btnReview = btnReview;
    this.compayname = compayname;
    this.dayinButton = dayinButton;
    this.filterSpinner = filterSpinner;
    this.noLayout = noLayout;
    this.noTv = noTv;
    this.orderNumber = orderNumber;
    this.orderStatus = orderStatus;
    this.orderTotal = orderTotal;
    this.recyclerView = recyclerView;
    this.scanButton = scanButton;
    this.searchButton = searchButton;
    this.searchProductCode = searchProductCode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVerifyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with false and attaches through addView only when attachToParent is true. This way
   * bind always receives the layout root, never the parent.
   */
  @NonNull
  public static ActivityVerifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_verify, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each view is checked in the order below, and the first null result ends the search with that
   * id recorded for the error message. If every lookup succeeds, rootView is cast to LinearLayout
   * for the constructor.
   */
  @NonNull
  public static ActivityVerifyBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so that the first missing view can be reported.
    int id;
    missingId: {
      id = R.id.btn_check;
      Button btnCheck = ViewBindings.findChildViewById(rootView, id);
      if (btnCheck == null) {
        break missingId;
      }

      id = R.id.btn_review;
      Button btnReview = ViewBindings.findChildViewById(rootView, id);
      if (btnReview == null) {
        break missingId;
      }

      id = R.id.compayname;
      TextView compayname = ViewBindings.findChildViewById(rootView, id);
      if (compayname == null) {
        break missingId;
      }

      id = R.id.dayin_button;
      ImageButton dayinButton = ViewBindings.findChildViewById(rootView, id);
      if (dayinButton == null) {
        break missingId;
      }

      id = R.id.filterSpinner;
      Spinner filterSpinner = ViewBindings.findChildViewById(rootView, id);
      if (filterSpinner == null) {
        break missingId;
      }

      id = R.id.no_layout;
      LinearLayout noLayout = ViewBindings.findChildViewById(rootView, id);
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

      // The lookup's generic return type is inferred from this declaration, so a view of another
      // class under this id would fail on assignment.
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.scan_button;
      ImageButton scanButton = ViewBindings.findChildViewById(rootView, id);
      if (scanButton == null) {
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

      // Reached only after every lookup succeeded, and the cast requires the layout root to be a
      // LinearLayout.
      return new ActivityVerifyBinding((LinearLayout) rootView, btnCheck, btnReview, compayname,
          dayinButton, filterSpinner, noLayout, noTv, orderNumber, orderStatus, orderTotal,
          recyclerView, scanButton, searchButton, searchProductCode);
    }
    // Resolves the failed id to its resource name for the message. Resources.getResourceName
    // throws its own exception if the id has no name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
