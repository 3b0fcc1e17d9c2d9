/*
 * Binds the four required views of the bottomsheet_supplier_select layout to typed fields. inflate
 * creates the layout and passes its root to bind. bind fails with the resource name of the first
 * view it cannot find, and it casts the root to LinearLayout.
 */
package com.galnotra.module_server_excel_parse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnotra.module_server_excel_parse.R;

public final class BottomsheetSupplierSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etSearchSupplier;

  @NonNull
  public final RecyclerView recyclerSupplier;

  /**
   * All four view fields are non-null after construction, because bind refuses to build the object
   * if any view is missing.
   */
  @NonNull
  public final TextView tvCreate;

  @NonNull
  public final TextView tvTitle;

  private BottomsheetSupplierSelectBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etSearchSupplier, @NonNull RecyclerView recyclerSupplier,
      @NonNull TextView tvCreate, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.etSearchSupplier = etSearchSupplier;
    this.recyclerSupplier = recyclerSupplier;
    this.tvCreate = tvCreate;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomsheetSupplierSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomsheetSupplierSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bottomsheet_supplier_select, parent, false);
    // Inflation is always unattached and the view is added afterwards. A null parent with
    // attachToParent set to true throws when addView runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomsheetSupplierSelectBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // A failed lookup breaks out of this block with id still holding the missing ID, which the
    // message below then names.
    missingId: {
      id = R.id.et_search_supplier;
      EditText etSearchSupplier = ViewBindings.findChildViewById(rootView, id);
      if (etSearchSupplier == null) {
        break missingId;
      }

      id = R.id.recycler_supplier;
      RecyclerView recyclerSupplier = ViewBindings.findChildViewById(rootView, id);
      if (recyclerSupplier == null) {
        break missingId;
      }

      id = R.id.tv_create;
      TextView tvCreate = ViewBindings.findChildViewById(rootView, id);
      if (tvCreate == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed. A root that is not a LinearLayout throws
      // ClassCastException.
      return new BottomsheetSupplierSelectBinding((LinearLayout) rootView, etSearchSupplier,
          recyclerSupplier, tvCreate, tvTitle);
    }
    // The name has the form package:id/name. The error is thrown as a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
