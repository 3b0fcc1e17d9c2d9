/*
 * Binds the inventory list screen: a create button, a search key field, a filter spinner, a query
 * button, a no-results text and a RecyclerView, all of them required. bind checks them in order
 * and throws naming the first one absent. inflate only builds the tree and delegates to bind.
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

public final class ActivityInventoryListBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind requires this root itself to be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button createInventoryBtn;

  @NonNull
  public final EditText etKey;

  @NonNull
  public final Spinner filterSpinner;

  @NonNull
  public final ImageButton ibQuery;

  @NonNull
  public final TextView noResultsText;

  @NonNull
  public final RecyclerView recyclerView;

  private ActivityInventoryListBinding(@NonNull LinearLayout rootView,
      @NonNull Button createInventoryBtn, @NonNull EditText etKey, @NonNull Spinner filterSpinner,
      @NonNull ImageButton ibQuery, @NonNull TextView noResultsText,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.createInventoryBtn = createInventoryBtn;
    this.etKey = etKey;
    this.filterSpinner = filterSpinner;
    this.ibQuery = ibQuery;
    this.noResultsText = noResultsText;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInventoryListBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating detached, with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInventoryListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to inflate; the root is added afterwards, so a true flag with
    // a null parent fails at that step.
    View root = inflater.inflate(R.layout.activity_inventory_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInventoryListBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets any failed lookup jump to one error path, with id still naming the
    // view that was not found.
    missingId: {
      id = R.id.create_inventory_btn;
      Button createInventoryBtn = ViewBindings.findChildViewById(rootView, id);
      if (createInventoryBtn == null) {
        break missingId;
      }

      id = R.id.et_key;
      EditText etKey = ViewBindings.findChildViewById(rootView, id);
      if (etKey == null) {
        break missingId;
      }

      id = R.id.filterSpinner;
      Spinner filterSpinner = ViewBindings.findChildViewById(rootView, id);
      if (filterSpinner == null) {
        break missingId;
      }

      id = R.id.ib_query;
      ImageButton ibQuery = ViewBindings.findChildViewById(rootView, id);
      if (ibQuery == null) {
        break missingId;
      }

      id = R.id.no_results_text;
      TextView noResultsText = ViewBindings.findChildViewById(rootView, id);
      if (noResultsText == null) {
        break missingId;
      }

      // Looked up last, so if several views are absent, the error names an earlier one.
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Reached only after every lookup has succeeded, so no field is ever null.
      return new ActivityInventoryListBinding((LinearLayout) rootView, createInventoryBtn, etKey,
          filterSpinner, ibQuery, noResultsText, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
