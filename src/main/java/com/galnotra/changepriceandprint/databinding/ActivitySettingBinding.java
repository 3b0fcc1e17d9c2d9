/*
 * Gives typed access to the views of the activity_setting layout, so callers do not repeat id
 * lookups. Callers either inflate the layout through one of the inflate overloads or hand an
 * already inflated root to bind, and both routes end in bind. bind resolves each required view in
 * a fixed order and passes them all to the private constructor, which stores them in final fields.
 * If any view is absent, no partial object is returned: bind throws a NullPointerException naming
 * the first id it could not find. The view with id serverSettings is wrapped in its own
 * LayoutServerSettingsBinding instead of being stored as a plain View.
 */
package com.galnotra.changepriceandprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnotra.changepriceandprint.R;

/**
 * Implements ViewBinding so generic code can reach the layout root through getRoot. Every field is
 * final and is assigned once in the private constructor, so the only way to obtain an instance is
 * through bind or the inflate overloads that call it.
 */
public final class ActivitySettingBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; typed as LinearLayout because bind casts the
   * root it receives to that type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btActivate;

  @NonNull
  public final Button btBack;

  @NonNull
  public final Button btSave;

  @NonNull
  public final Spinner deviceModelSpinner;

  @NonNull
  public final EditText etActivateCode;

  @NonNull
  public final EditText etAddress;

  @NonNull
  public final EditText etDensenID;

  @NonNull
  public final EditText etPort;

  @NonNull
  public final EditText etPrintLines;

  @NonNull
  public final EditText etPrintMarginTop;

  @NonNull
  public final EditText etShopName;

  @NonNull
  public final EditText etSn;

  /**
   * Looked up as a TextView, not an EditText, even though it carries the et prefix, so only the
   * TextView API is available through this field.
   */
  @NonNull
  public final TextView etSnstatus;

  @NonNull
  public final EditText etUnit;

  @NonNull
  public final EditText etUnwindPaperLen;

  @NonNull
  public final EditText jinhuojiaBaifenbi;

  /**
   * Radio buttons 1 to 7 under the print_first ids are each bound from their own id, and bind
   * checks them in ascending order.
   */
  @NonNull
  public final RadioButton printFirstRb1;

  @NonNull
  public final RadioButton printFirstRb2;

  @NonNull
  public final RadioButton printFirstRb3;

  @NonNull
  public final RadioButton printFirstRb4;

  @NonNull
  public final RadioButton printFirstRb5;

  @NonNull
  public final RadioButton printFirstRb6;

  @NonNull
  public final RadioButton printFirstRb7;

  /**
   * The print_second buttons 1 to 7 follow the same pattern as the print_first group and are
   * looked up right after it.
   */
  @NonNull
  public final RadioButton printSecondRb1;

  @NonNull
  public final RadioButton printSecondRb2;

  @NonNull
  public final RadioButton printSecondRb3;

  @NonNull
  public final RadioButton printSecondRb4;

  @NonNull
  public final RadioButton printSecondRb5;

  @NonNull
  public final RadioButton printSecondRb6;

  @NonNull
  public final RadioButton printSecondRb7;

  /**
   * Holds a LayoutServerSettingsBinding built from the view with id serverSettings rather than
   * that View itself, so the views inside that block are reached through this object.
   */
  @NonNull
  public final LayoutServerSettingsBinding serverSettings;

  @NonNull
  public final Spinner spinnerMode;

  @NonNull
  public final Switch switchBefaule;

  @NonNull
  public final Switch switchJinhuojia;

  @NonNull
  public final Switch switchPoint;

  @NonNull
  public final Switch switchReming;

  @NonNull
  public final Switch switchScanMobile;

  @NonNull
  public final TextView tvSetting;

  @NonNull
  public final TextView tvSn;

  /**
   * Parameter order must match the argument list in bind's return statement. Many neighbouring
   * parameters share a type, such as EditText or RadioButton, so swapping two of them would still
   * compile but would bind the wrong view to a field.
   */
  private ActivitySettingBinding(@NonNull LinearLayout rootView, @NonNull Button btActivate,
      @NonNull Button btBack, @NonNull Button btSave, @NonNull Spinner deviceModelSpinner,
      @NonNull EditText etActivateCode, @NonNull EditText etAddress, @NonNull EditText etDensenID,
      @NonNull EditText etPort, @NonNull EditText etPrintLines, @NonNull EditText etPrintMarginTop,
      @NonNull EditText etShopName, @NonNull EditText etSn, @NonNull TextView etSnstatus,
      @NonNull EditText etUnit, @NonNull EditText etUnwindPaperLen,
      @NonNull EditText jinhuojiaBaifenbi, @NonNull RadioButton printFirstRb1,
      @NonNull RadioButton printFirstRb2, @NonNull RadioButton printFirstRb3,
      @NonNull RadioButton printFirstRb4, @NonNull RadioButton printFirstRb5,
      @NonNull RadioButton printFirstRb6, @NonNull RadioButton printFirstRb7,
      @NonNull RadioButton printSecondRb1, @NonNull RadioButton printSecondRb2,
      @NonNull RadioButton printSecondRb3, @NonNull RadioButton printSecondRb4,
      @NonNull RadioButton printSecondRb5, @NonNull RadioButton printSecondRb6,
      @NonNull RadioButton printSecondRb7, @NonNull LayoutServerSettingsBinding serverSettings,
      @NonNull Spinner spinnerMode, @NonNull Switch switchBefaule, @NonNull Switch switchJinhuojia,
      @NonNull Switch switchPoint, @NonNull Switch switchReming, @NonNull Switch switchScanMobile,
      @NonNull TextView tvSetting, @NonNull TextView tvSn) {
    this.rootView = rootView;
    this.btActivate = btActivate;
    this.btBack = btBack;
    this.btSave = btSave;
    this.deviceModelSpinner = deviceModelSpinner;
    this.etActivateCode = etActivateCode;
    this.etAddress = etAddress;
    this.etDensenID = etDensenID;
    this.etPort = etPort;
    this.etPrintLines = etPrintLines;
    this.etPrintMarginTop = etPrintMarginTop;
    this.etShopName = etShopName;
    this.etSn = etSn;
    this.etSnstatus = etSnstatus;
    this.etUnit = etUnit;
    this.etUnwindPaperLen = etUnwindPaperLen;
    this.jinhuojiaBaifenbi = jinhuojiaBaifenbi;
    this.printFirstRb1 = printFirstRb1;
    this.printFirstRb2 = printFirstRb2;
    this.printFirstRb3 = printFirstRb3;
    this.printFirstRb4 = printFirstRb4;
    this.printFirstRb5 = printFirstRb5;
    this.printFirstRb6 = printFirstRb6;
    this.printFirstRb7 = printFirstRb7;
    this.printSecondRb1 = printSecondRb1;
    this.printSecondRb2 = printSecondRb2;
    this.printSecondRb3 = printSecondRb3;
    this.printSecondRb4 = printSecondRb4;
    this.printSecondRb5 = printSecondRb5;
    this.printSecondRb6 = printSecondRb6;
    this.printSecondRb7 = printSecondRb7;
    this.serverSettings = serverSettings;
    this.spinnerMode = spinnerMode;
    this.switchBefaule = switchBefaule;
    this.switchJinhuojia = switchJinhuojia;
    this.switchPoint = switchPoint;
    this.switchReming = switchReming;
    this.switchScanMobile = switchScanMobile;
    this.tvSetting = tvSetting;
    this.tvSn = tvSn;
  }

  /**
   * Returns the same LinearLayout that was passed to bind, which is the root created by inflate
   * when that path was used.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the inflated root gets no layout params derived from a
   * parent and is not attached anywhere.
   */
  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false here even when attaching is requested, because inflate with true would return
    // the parent rather than the layout root, and bind needs the layout root. The parent is still
    // used to build suitable layout params.
    View root = inflater.inflate(R.layout.activity_setting, parent, false);
    // Attachment happens by hand only when asked; with attachToParent true, parent must be
    // non-null for addView to be called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after attachment, so a missing view throws only after the root has already been
    // added to the parent.
    return bind(root);
  }

  /**
   * Expects rootView to be the LinearLayout root of activity_setting, with every required id
   * present beneath it. Each view is found with ViewBindings.findChildViewById in the order of the
   * assignments below. The first lookup that returns null stops the search, and that id is
   * reported.
   */
  @NonNull
  public static ActivitySettingBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so that the first missing view can be reported.
    int id;
    // A failed check breaks out of this labeled block, skipping the return and falling through to
    // the throw below. At that point id still holds the id whose lookup failed.
    missingId: {
      id = R.id.bt_activate;
      Button btActivate = ViewBindings.findChildViewById(rootView, id);
      if (btActivate == null) {
        break missingId;
      }

      id = R.id.bt_back;
      Button btBack = ViewBindings.findChildViewById(rootView, id);
      if (btBack == null) {
        break missingId;
      }

      id = R.id.bt_save;
      Button btSave = ViewBindings.findChildViewById(rootView, id);
      if (btSave == null) {
        break missingId;
      }

      id = R.id.device_model_spinner;
      Spinner deviceModelSpinner = ViewBindings.findChildViewById(rootView, id);
      if (deviceModelSpinner == null) {
        break missingId;
      }

      id = R.id.et_activate_code;
      EditText etActivateCode = ViewBindings.findChildViewById(rootView, id);
      if (etActivateCode == null) {
        break missingId;
      }

      id = R.id.et_address;
      EditText etAddress = ViewBindings.findChildViewById(rootView, id);
      if (etAddress == null) {
        break missingId;
      }

      id = R.id.et_densenID;
      EditText etDensenID = ViewBindings.findChildViewById(rootView, id);
      if (etDensenID == null) {
        break missingId;
      }

      id = R.id.et_port;
      EditText etPort = ViewBindings.findChildViewById(rootView, id);
      if (etPort == null) {
        break missingId;
      }

      id = R.id.et_print_lines;
      EditText etPrintLines = ViewBindings.findChildViewById(rootView, id);
      if (etPrintLines == null) {
        break missingId;
      }

      id = R.id.et_print_margin_top;
      EditText etPrintMarginTop = ViewBindings.findChildViewById(rootView, id);
      if (etPrintMarginTop == null) {
        break missingId;
      }

      id = R.id.et_shop_name;
      EditText etShopName = ViewBindings.findChildViewById(rootView, id);
      if (etShopName == null) {
        break missingId;
      }

      id = R.id.et_sn;
      EditText etSn = ViewBindings.findChildViewById(rootView, id);
      if (etSn == null) {
        break missingId;
      }

      id = R.id.et_snstatus;
      TextView etSnstatus = ViewBindings.findChildViewById(rootView, id);
      if (etSnstatus == null) {
        break missingId;
      }

      id = R.id.et_unit;
      EditText etUnit = ViewBindings.findChildViewById(rootView, id);
      if (etUnit == null) {
        break missingId;
      }

      id = R.id.et_unwind_paper_len;
      EditText etUnwindPaperLen = ViewBindings.findChildViewById(rootView, id);
      if (etUnwindPaperLen == null) {
        break missingId;
      }

      id = R.id.jinhuojia_baifenbi;
      EditText jinhuojiaBaifenbi = ViewBindings.findChildViewById(rootView, id);
      if (jinhuojiaBaifenbi == null) {
        break missingId;
      }

      id = R.id.print_first_rb_1;
      RadioButton printFirstRb1 = ViewBindings.findChildViewById(rootView, id);
      if (printFirstRb1 == null) {
        break missingId;
      }

      id = R.id.print_first_rb_2;
      RadioButton printFirstRb2 = ViewBindings.findChildViewById(rootView, id);
      if (printFirstRb2 == null) {
        break missingId;
      }

      id = R.id.print_first_rb_3;
      RadioButton printFirstRb3 = ViewBindings.findChildViewById(rootView, id);
      if (printFirstRb3 == null) {
        break missingId;
      }

      id = R.id.print_first_rb_4;
      RadioButton printFirstRb4 = ViewBindings.findChildViewById(rootView, id);
      if (printFirstRb4 == null) {
        break missingId;
      }

      id = R.id.print_first_rb_5;
      RadioButton printFirstRb5 = ViewBindings.findChildViewById(rootView, id);
      if (printFirstRb5 == null) {
        break missingId;
      }

      id = R.id.print_first_rb_6;
      RadioButton printFirstRb6 = ViewBindings.findChildViewById(rootView, id);
      if (printFirstRb6 == null) {
        break missingId;
      }

      id = R.id.print_first_rb_7;
      RadioButton printFirstRb7 = ViewBindings.findChildViewById(rootView, id);
      if (printFirstRb7 == null) {
        break missingId;
      }

      id = R.id.print_second_rb_1;
      RadioButton printSecondRb1 = ViewBindings.findChildViewById(rootView, id);
      if (printSecondRb1 == null) {
        break missingId;
      }

      id = R.id.print_second_rb_2;
      RadioButton printSecondRb2 = ViewBindings.findChildViewById(rootView, id);
      if (printSecondRb2 == null) {
        break missingId;
      }

      id = R.id.print_second_rb_3;
      RadioButton printSecondRb3 = ViewBindings.findChildViewById(rootView, id);
      if (printSecondRb3 == null) {
        break missingId;
      }

      id = R.id.print_second_rb_4;
      RadioButton printSecondRb4 = ViewBindings.findChildViewById(rootView, id);
      if (printSecondRb4 == null) {
        break missingId;
      }

      id = R.id.print_second_rb_5;
      RadioButton printSecondRb5 = ViewBindings.findChildViewById(rootView, id);
      if (printSecondRb5 == null) {
        break missingId;
      }

      id = R.id.print_second_rb_6;
      RadioButton printSecondRb6 = ViewBindings.findChildViewById(rootView, id);
      if (printSecondRb6 == null) {
        break missingId;
      }

      id = R.id.print_second_rb_7;
      RadioButton printSecondRb7 = ViewBindings.findChildViewById(rootView, id);
      if (printSecondRb7 == null) {
        break missingId;
      }

      // The serverSettings view is looked up as a plain View, because its children are resolved by
      // a separate binding class rather than here.
      id = R.id.serverSettings;
      View serverSettings = ViewBindings.findChildViewById(rootView, id);
      if (serverSettings == null) {
        break missingId;
      }
      // The nested binding is built immediately after its root is found, before spinner_mode is
      // looked up. So anything LayoutServerSettingsBinding.bind does happens before the later
      // views are checked.
      LayoutServerSettingsBinding binding_serverSettings = LayoutServerSettingsBinding.bind(serverSettings);

      id = R.id.spinner_mode;
      Spinner spinnerMode = ViewBindings.findChildViewById(rootView, id);
      if (spinnerMode == null) {
        break missingId;
      }

      id = R.id.switch_befaule;
      Switch switchBefaule = ViewBindings.findChildViewById(rootView, id);
      if (switchBefaule == null) {
        break missingId;
      }

      id = R.id.switch_jinhuojia;
      Switch switchJinhuojia = ViewBindings.findChildViewById(rootView, id);
      if (switchJinhuojia == null) {
        break missingId;
      }

      id = R.id.switch_point;
      Switch switchPoint = ViewBindings.findChildViewById(rootView, id);
      if (switchPoint == null) {
        break missingId;
      }

      id = R.id.switch_reming;
      Switch switchReming = ViewBindings.findChildViewById(rootView, id);
      if (switchReming == null) {
        break missingId;
      }

      id = R.id.switch_scan_mobile;
      Switch switchScanMobile = ViewBindings.findChildViewById(rootView, id);
      if (switchScanMobile == null) {
        break missingId;
      }

      id = R.id.tv_setting;
      TextView tvSetting = ViewBindings.findChildViewById(rootView, id);
      if (tvSetting == null) {
        break missingId;
      }

      id = R.id.tv_sn;
      TextView tvSn = ViewBindings.findChildViewById(rootView, id);
      if (tvSn == null) {
        break missingId;
      }

      // Reached only when all lookups succeeded. The cast requires rootView to be a LinearLayout,
      // and any other root type fails here with a ClassCastException.
      return new ActivitySettingBinding((LinearLayout) rootView, btActivate, btBack, btSave,
          deviceModelSpinner, etActivateCode, etAddress, etDensenID, etPort, etPrintLines,
          etPrintMarginTop, etShopName, etSn, etSnstatus, etUnit, etUnwindPaperLen, jinhuojiaBaifenbi,
          printFirstRb1, printFirstRb2, printFirstRb3, printFirstRb4, printFirstRb5, printFirstRb6,
          printFirstRb7, printSecondRb1, printSecondRb2, printSecondRb3, printSecondRb4,
          printSecondRb5, printSecondRb6, printSecondRb7, binding_serverSettings, spinnerMode,
          switchBefaule, switchJinhuojia, switchPoint, switchReming, switchScanMobile, tvSetting,
          tvSn);
    }
    // Turns the numeric id into its full resource name so the message is readable. For example, a
    // missing bt_back yields a name ending in id/bt_back.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so callers never receive a binding with absent views.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
