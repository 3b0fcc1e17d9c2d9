/*
 * Entry screen that routes to the feature screens, and every open is gated by a licence check read
 * from savedata. On create it asks first-time users for a device model, then runs the check once.
 * The check shows the activation dialog when the app is neither activated nor in an unexpired
 * trial.
 */
package com.galnotra.changepriceandprint;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.galnotra.changepriceandprint.active.ActivationDialogHelper;
import com.galnotra.common.DeviceManager;
import com.galnotra.common.base.BaseActivity;
import com.galnotra.module_server_excel_parse.ServerExcelParseModule;
import com.galnotra.module_server_excel_parse.ui.ExcelParseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 启动页：首次使用选择设备型号，未激活且不在试用期内时显示激活对话框，并进入各功能页面
 */
public class StartActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        SharedPreferences sp = getSharedPreferences("savedata", Context.MODE_PRIVATE);
        findViewById(R.id.btn_sweep).setOnClickListener(v -> open(SweepActivity.class));
        findViewById(R.id.btn_inventory).setOnClickListener(v -> open(InventoryListActivity.class));
        findViewById(R.id.btn_excel).setOnClickListener(v -> {
            // The server address is read at click time, so an Ip or port changed in settings takes
            // effect on the next press.
            ServerExcelParseModule.init(sp.getString("Ip", ""), sp.getString("port", ""));
            open(ExcelParseActivity.class);
        });
        findViewById(R.id.btn_setting).setOnClickListener(v -> open(SettingActivity.class));
        findViewById(R.id.btn_print_test).setOnClickListener(v -> open(PrintTestActivity.class));
        findViewById(R.id.btn_qrcode).setOnClickListener(v -> open(QrCodeCreateActivity.class));

        if (DeviceManager.isFirstTimeUser(this)) {
            DeviceManager.showDeviceSelectionDialog(this);
        }
        // The result is ignored here; at launch the check only serves to show the dialog.
        checkLicence();
    }

    /**
     * 未激活且不在试用期内时，不进入页面，重新显示激活对话框
     */
    private void open(Class<?> screen) {
        if (checkLicence()) {
            startActivity(new Intent(this, screen));
        }
    }

    /**
     * Preferences are read afresh on every call, so a status stored by the dialog counts on the
     * next button press.
     */
    private boolean checkLicence() {
        SharedPreferences sp = getSharedPreferences("savedata", Context.MODE_PRIVATE);
        int activationStatus = sp.getInt("activationStatus", 0);
        if (isActivated(activationStatus, sp.getString("activationUseDate", null))) {
            return true;
        }
        new ActivationDialogHelper(this).showActivationDialog(activationStatus, null, false);
        return false;
    }

    /**
     * 已激活(3)，或在试用中(1)且试用截止日期未过
     */
    static boolean isActivated(int activationStatus, String activationUseDate) {
        if (activationStatus == 3) {
            return true;
        }
        // Dates are compared as yyyy-MM-dd strings, where text order equals date order, and
        // Locale.US keeps the digits ASCII. The end date is inclusive: an end date equal to
        // today's string passes and one a day earlier fails. A null end date always fails.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        return activationStatus == 1 && activationUseDate != null && activationUseDate.compareTo(today) >= 0;
    }
}
