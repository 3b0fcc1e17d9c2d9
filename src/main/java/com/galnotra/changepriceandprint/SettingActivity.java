/*
 * Loads the saved settings into the form when the screen opens and writes them back when Save is
 * pressed. Most values go into the savedata preferences, densenID goes through
 * SharedPreferencesUtil, and the device model goes through DeviceManager. Activation state is only
 * read here; the activation dialog's callbacks redraw the status line from preferences.
 */
package com.galnotra.changepriceandprint;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.Toast;

import com.galnotra.changepriceandprint.active.ActivationDialogHelper;
import com.galnotra.changepriceandprint.databinding.ActivitySettingBinding;
import com.galnotra.common.DeviceManager;
import com.galnotra.common.base.BaseActivity;
import com.galnotra.module_manufacturer_product_api.util.SharedPreferencesUtil;

/**
 * 设置：服务器地址、店铺、设备型号、打印走纸、进货价显示和标签样式，保存在 savedata 中供其他页面读取；
 * 厂家API的 densenID 经 SharedPreferencesUtil 保存；
 * 显示本机序列号和激活状态，可打开激活对话框
 */
public class SettingActivity extends BaseActivity {
    /**
     * Indexed directly by the stored activationStatus, so statuses 0 to 3 map to these four labels
     * in order.
     */
    private static final String[] STATUS_TEXT = {"未激活", "试用中", "试用已过期", "已激活"};

    private ActivitySettingBinding binding;
    private SharedPreferences sp;
    private RadioButton[] styleButtons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySettingBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        sp = getSharedPreferences("savedata", MODE_PRIVATE);

        // Button i stands for PrintStyle.values()[i], so the enum needs at least seven constants
        // in the same order as these buttons. The saved style value is this index.
        styleButtons = new RadioButton[]{binding.printFirstRb1, binding.printFirstRb2, binding.printFirstRb3,
                binding.printFirstRb4, binding.printFirstRb5, binding.printFirstRb6, binding.printFirstRb7};
        for (int i = 0; i < styleButtons.length; i++) {
            styleButtons[i].setText(PrintStyle.values()[i].toString());
        }

        binding.etAddress.setText(sp.getString("Ip", ""));
        binding.etPort.setText(sp.getString("port", ""));
        binding.etShopName.setText(sp.getString("shopName", ""));
        binding.etUnit.setText(sp.getString("unit", "€"));
        binding.etDensenID.setText(SharedPreferencesUtil.getDensenID(this));
        binding.etPrintLines.setText(String.valueOf(sp.getInt("printLines", 3)));
        binding.switchReming.setChecked(sp.getBoolean("remin", true));
        binding.switchJinhuojia.setChecked(sp.getBoolean("jinhuojia", true));
        binding.jinhuojiaBaifenbi.setText(sp.getString("baifenbi", "0"));
        // The stored index must lie in 0 to 6 to select one of the seven buttons; if nothing was
        // saved, the first button is selected.
        styleButtons[sp.getInt("printStypeOneIsFirst", 0)].setChecked(true);
        // Spinner position 1 means S60 and 0 the other model. save reads the selected item's text
        // back rather than its position.
        binding.deviceModelSpinner.setSelection(DeviceManager.isS60Device(this) ? 1 : 0);
        binding.etSn.setText(new ActivationDialogHelper(this).getDeviceSerial());
        showActivationStatus();

        // Both callbacks only re-read the status from preferences, whatever status and message
        // they are given.
        binding.btActivate.setOnClickListener(v -> new ActivationDialogHelper(this).showActivationDialog(
                sp.getInt("activationStatus", 0), new ActivationDialogHelper.ActivationCallback() {
                    @Override
                    public void onSuccess(String message, int activationStatus) {
                        showActivationStatus();
                    }

                    @Override
                    public void onError(String message, int activationStatus) {
                        showActivationStatus();
                    }
                }, true));
        binding.btSave.setOnClickListener(v -> save());
        binding.btBack.setOnClickListener(v -> finish());
    }

    /**
     * A trial status also shows its stored end date, so status 1 with end date D reads 试用中，到D.
     * Every other status shows its label alone.
     */
    private void showActivationStatus() {
        int status = sp.getInt("activationStatus", 0);
        String text = STATUS_TEXT[status];
        if (status == 1) {
            text += "，到" + sp.getString("activationUseDate", "");
        }
        binding.etSnstatus.setText(text);
    }

    /**
     * The feed-line count is parsed first, so a non-numeric entry stops the save before anything
     * is written, including densenID and the device model.
     */
    private void save() {
        int printLines;
        try {
            printLines = Integer.parseInt(binding.etPrintLines.getText().toString());
        } catch (NumberFormatException e) {
            Toast.makeText(this, "走纸行数须为数字", Toast.LENGTH_SHORT).show();
            return;
        }
        String baifenbi = binding.jinhuojiaBaifenbi.getText().toString();
        // Walks all the buttons and keeps the last checked one; if none is checked, style 0 is
        // saved.
        int style = 0;
        for (int i = 0; i < styleButtons.length; i++) {
            if (styleButtons[i].isChecked()) {
                style = i;
            }
        }
        // apply writes asynchronously. Ip and port are trimmed, an empty percentage is stored as
        // "0", and the other text fields are saved as typed.
        sp.edit()
                .putString("Ip", binding.etAddress.getText().toString().trim())
                .putString("port", binding.etPort.getText().toString().trim())
                .putString("shopName", binding.etShopName.getText().toString())
                .putString("unit", binding.etUnit.getText().toString())
                .putInt("printLines", printLines)
                .putBoolean("remin", binding.switchReming.isChecked())
                .putBoolean("jinhuojia", binding.switchJinhuojia.isChecked())
                .putString("baifenbi", baifenbi.isEmpty() ? "0" : baifenbi)
                .putInt("printStypeOneIsFirst", style)
                .apply();
        SharedPreferencesUtil.saveDensenID(this, binding.etDensenID.getText().toString().trim());
        // Saves the spinner's display text as the model name, not its position.
        DeviceManager.saveDeviceModel(this, binding.deviceModelSpinner.getSelectedItem().toString());
        Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
    }
}
