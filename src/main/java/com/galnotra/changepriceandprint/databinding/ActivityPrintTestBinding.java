/*
 * Binds the print test screen: five buttons and one text field for the text to print, all
 * required. Inflation goes through bind, which finds each child by id in a fixed order. It either
 * returns a full binding or throws naming the first missing id.
 */
package com.galnotra.changepriceandprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnotra.changepriceandprint.R;

public final class ActivityPrintTestBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnLoadBitmap;

  @NonNull
  public final Button btnLoadCompressPrintBitmap;

  @NonNull
  public final Button btnLoadPrintBitmap;

  @NonNull
  public final Button btnPrintLoadedBitmap;

  @NonNull
  public final Button btnPrintText;

  @NonNull
  public final EditText etPrintText;

  /**
   * Only bind calls this, after all six lookups have succeeded.
   */
  private ActivityPrintTestBinding(@NonNull LinearLayout rootView, @NonNull Button btnLoadBitmap,
      @NonNull Button btnLoadCompressPrintBitmap, @NonNull Button btnLoadPrintBitmap,
      @NonNull Button btnPrintLoadedBitmap, @NonNull Button btnPrintText,
      @NonNull EditText etPrintText) {
    this.rootView = rootView;
    this.btnLoadBitmap = btnLoadBitmap;
    this.btnLoadCompressPrintBitmap = btnLoadCompressPrintBitmap;
    this.btnLoadPrintBitmap = btnLoadPrintBitmap;
    this.btnPrintLoadedBitmap = btnPrintLoadedBitmap;
    this.btnPrintText = btnPrintText;
    this.etPrintText = etPrintText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPrintTestBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPrintTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent supplies layout parameters to the root even though the root is not attached
    // during inflation; attaching happens on the next line, and only when requested.
    View root = inflater.inflate(R.layout.activity_print_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPrintTestBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so the error path after the block reports the exact view
    // that failed. Adding a view here needs a new lookup, a constructor argument and a field.
    missingId: {
      id = R.id.btn_load_bitmap;
      Button btnLoadBitmap = ViewBindings.findChildViewById(rootView, id);
      if (btnLoadBitmap == null) {
        break missingId;
      }

      id = R.id.btn_load_compress_print_bitmap;
      Button btnLoadCompressPrintBitmap = ViewBindings.findChildViewById(rootView, id);
      if (btnLoadCompressPrintBitmap == null) {
        break missingId;
      }

      id = R.id.btn_load_print_bitmap;
      Button btnLoadPrintBitmap = ViewBindings.findChildViewById(rootView, id);
      if (btnLoadPrintBitmap == null) {
        break missingId;
      }

      id = R.id.btn_print_loaded_bitmap;
      Button btnPrintLoadedBitmap = ViewBindings.findChildViewById(rootView, id);
      if (btnPrintLoadedBitmap == null) {
        break missingId;
      }

      id = R.id.btn_print_text;
      Button btnPrintText = ViewBindings.findChildViewById(rootView, id);
      if (btnPrintText == null) {
        break missingId;
      }

      id = R.id.et_print_text;
      EditText etPrintText = ViewBindings.findChildViewById(rootView, id);
      if (etPrintText == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException.
      return new ActivityPrintTestBinding((LinearLayout) rootView, btnLoadBitmap,
          btnLoadCompressPrintBitmap, btnLoadPrintBitmap, btnPrintLoadedBitmap, btnPrintText,
          etPrintText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so callers never get a partial binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
