/*
 * Binds the views of the activity_excel_parse layout to typed fields. inflate builds the layout
 * and hands its root to bind. bind looks up each of nine required views by ID and fails at once
 * with the missing view's resource name. The root must be a LinearLayout, because bind casts it.
 */
package com.galnotra.module_server_excel_parse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnotra.module_server_excel_parse.R;

public final class ActivityExcelParseBinding implements ViewBinding {
  /**
   * The inflated layout root, which getRoot returns.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Every public view field is non-null once constructed, because bind refuses to build the object
   * if any view is missing.
   */
  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final Button btnImport;

  @NonNull
  public final Button btnPreprocess;

  @NonNull
  public final Button btnUpdate;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final EditText etKey;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvQuery;

  @NonNull
  public final TextView tvTotal;

  private ActivityExcelParseBinding(@NonNull LinearLayout rootView, @NonNull ImageView backBtn,
      @NonNull Button btnImport, @NonNull Button btnPreprocess, @NonNull Button btnUpdate,
      @NonNull TextView emptyText, @NonNull EditText etKey, @NonNull RecyclerView recyclerView,
      @NonNull TextView tvQuery, @NonNull TextView tvTotal) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.btnImport = btnImport;
    this.btnPreprocess = btnPreprocess;
    this.btnUpdate = btnUpdate;
    this.emptyText = emptyText;
    this.etKey = etKey;
    this.recyclerView = recyclerView;
    this.tvQuery = tvQuery;
    this.tvTotal = tvTotal;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityExcelParseBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout parameters are not resolved against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityExcelParseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_excel_parse, parent, false);
    // The layout is always inflated unattached and then added by hand, so the returned root is the
    // layout's own view. A null parent with attachToParent set to true throws on the next line.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityExcelParseBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // If a lookup fails, the code breaks out of this labelled block while id still holds that
    // view's ID. The code after the block turns that ID into the error message.
    missingId: {
      id = R.id.back_btn;
      ImageView backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.btn_import;
      Button btnImport = ViewBindings.findChildViewById(rootView, id);
      if (btnImport == null) {
        break missingId;
      }

      id = R.id.btn_preprocess;
      Button btnPreprocess = ViewBindings.findChildViewById(rootView, id);
      if (btnPreprocess == null) {
        break missingId;
      }

      id = R.id.btn_update;
      Button btnUpdate = ViewBindings.findChildViewById(rootView, id);
      if (btnUpdate == null) {
        break missingId;
      }

      id = R.id.empty_text;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.et_key;
      EditText etKey = ViewBindings.findChildViewById(rootView, id);
      if (etKey == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tv_query;
      TextView tvQuery = ViewBindings.findChildViewById(rootView, id);
      if (tvQuery == null) {
        break missingId;
      }

      id = R.id.tv_total;
      TextView tvTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvTotal == null) {
        break missingId;
      }

      // Reached only when all nine lookups have succeeded. A root that is not a LinearLayout
      // throws ClassCastException here.
      return new ActivityExcelParseBinding((LinearLayout) rootView, backBtn, btnImport,
          btnPreprocess, btnUpdate, emptyText, etKey, recyclerView, tvQuery, tvTotal);
    }
    // getResourceName gives the full name of the first missing view, in the form package:id/name,
    // for example ending in id/tv_total.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException. Removing or renaming any of these IDs in the layout
    // therefore makes inflation crash.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
