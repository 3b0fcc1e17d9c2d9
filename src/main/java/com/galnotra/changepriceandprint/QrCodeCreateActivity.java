/*
 * Collects shop, currency, Wi-Fi, backend and display settings from a form, serializes them with
 * Gson to JSON, and renders that JSON as a black-and-white QR code shown in a dialog, from which
 * it can be saved to the gallery. onCreate calls initView, initEvent and initDta in that order,
 * because the listeners and the prefill both dereference the view fields that initView assigns.
 * Colors are never read from the form: the pickers and the reset button write them to the
 * "savedata" preferences, and the generate handler reads them back from there. The spinner sets
 * apiSelection, which decides whether IP and port or the densen ID are required. At setup the
 * activity checks fine location permission so the current Wi-Fi SSID can prefill the Wi-Fi name
 * field.
 */
package com.galnotra.changepriceandprint;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.galnotra.changepriceandprint.model.SettingInfo;
import com.galnotra.changepriceandprint.utils.CommonUtil;
import com.galnotra.changepriceandprint.utils.ScreenUtil;
import com.galnotra.changepriceandprint.utils.StringUtil;
import com.galnotra.common.base.BaseActivity;
import com.skydoves.colorpickerview.ColorEnvelope;
import com.skydoves.colorpickerview.ColorPickerDialog;
import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener;

import java.util.HashMap;
import java.util.Map;

public class QrCodeCreateActivity extends BaseActivity {
    private static final String TAG = "QrCodeCreateActivity";

    /**
     * Request code for the location permission request; onRequestPermissionsResult only fills the
     * Wi-Fi name when the result carries this code.
     */
    private static final int REQUEST_CODE = 1;
    private static final int REQUEST_WRITE_STORAGE = 112;

    private TextView choosePrimaryColor;  // 选择主色按钮
    private TextView chooseSecondaryColor; // 选择辅色按钮
    private TextView resetColor; // 重置颜色按钮
    private EditText etTaxRule,et_densen_id,et_shopName,et_unit,et_wifiName,et_wifiPwd,et_ip,et_port;
    private Button generate;
    private Spinner spinner;

    /**
     * Last bitmap produced by createQRCode; it is null when encoding threw WriterException.
     */
    private Bitmap qrCodeBitmap;
    private  Switch swtSound, quantityPerUnitSwitch;
     /**
      * Primary color used when none is saved and restored by the reset button; it must stay a
      * string Color.parseColor accepts, or initDta and the reset handler throw.
      */
     static String DEFAULT_BACKGROUND_COLOR = "#b3cb6a";

    /**
     * 0 means the local API branch (IP and port required), 1 the manufacturer API branch (densen
     * ID required); it stays at its last value if the selected label matches neither case.
     */
    private int apiSelection = 0;

    /**
     * Builds an explicit intent for this activity; the caller is responsible for starting it.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, QrCodeCreateActivity.class);
        return intent;
    }

    @SuppressLint("MissingInflatedId")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qrcode_create_activity);
        // Must run first: initEvent and initDta use the view fields it assigns and would hit null
        // otherwise.
        initView();
        initEvent();
        initDta();
        // The entries come from another module's string array, and the listener below matches them
        // by exact text, so the array entries and the compared labels must stay identical.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                com.galnotra.module_manufacturer_product_api.R.array.api_options, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectedItem = parent.getItemAtPosition(position).toString();
                // Selection is decided by displayed text, not position; a renamed or translated
                // entry leaves apiSelection unchanged.
                if ("本地 API".equals(selectedItem)) {
                    apiSelection = 0;
                } else if ("厂家 API".equals(selectedItem)) {
                    apiSelection = 1;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Prefills the form from the "savedata" preferences, using "€" for the unit and a fixed tax
     * text as defaults; of these keys, this class itself only writes the two colors.
     */
    private void initDta() {
        SharedPreferences preferences = getSharedPreferences("savedata", Context.MODE_PRIVATE);
        String savedShopName = preferences.getString("shopName", "");
        et_shopName.setText(savedShopName);

        String unitName = preferences.getString("unit", "€");
        et_unit.setText(unitName);

        String savedIp = preferences.getString("Ip", "");
        et_ip.setText(savedIp);
        String savedPrimaryColor = preferences.getString("primaryColor",DEFAULT_BACKGROUND_COLOR);
        String savedSecondaryColor = preferences.getString("secondaryColor", null);

        // parseColor accepts both #RRGGBB and #AARRGGBB, which covers the default and the
        // "#"-prefixed picker values; any other stored string throws here.
        choosePrimaryColor.setBackgroundColor(Color.parseColor(savedPrimaryColor));
        // A null secondary color means none was chosen or it was reset, so the layout's own
        // background is left in place.
        if (null!=savedSecondaryColor){
            chooseSecondaryColor.setBackgroundColor(Color.parseColor(savedSecondaryColor));
        }

        String savedTaxRule = preferences.getString("taxRule","PVP IVA INCLUIDO");
        etTaxRule.setText(savedTaxRule);
    }

    public void initView() {
        et_shopName = findViewById(R.id.shopName);
        et_unit = findViewById(R.id.unit);
        et_wifiName = findViewById(R.id.wifiName);
        et_wifiPwd = findViewById(R.id.wifiPwd);
        et_ip = findViewById(R.id.ip);
        et_port = findViewById(R.id.port);
        this.generate = this.findViewById(R.id.generate);
        choosePrimaryColor = findViewById(R.id.choosePrimaryColor);
        chooseSecondaryColor = findViewById(R.id.chooseSecondaryColor);
        resetColor = findViewById(R.id.resetColor);
        swtSound = findViewById(R.id.speak);
        etTaxRule = findViewById(R.id.et_tax_rule);
        quantityPerUnitSwitch = findViewById(R.id.quantity_per_unit_switch);
        spinner = findViewById(R.id.spinnerApiSelection);
        et_densen_id = findViewById(R.id.et_densen_id);
    }

    public void initEvent() {
        this.generate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Required fields are checked in form order; the first empty one shows a toast and
                // returns before any QR code is built.
                SettingInfo settingInfo = new SettingInfo();

                String shopName = et_shopName.getText().toString();
                if (StringUtil.isEmpty(shopName)) {
                    CommonUtil.showShortToast(QrCodeCreateActivity.this, "店铺名称不能为空!");
                    return;
                }
                settingInfo.setShopName(shopName);

                String unit = et_unit.getText().toString();
                if (StringUtil.isEmpty(unit)) {
                    CommonUtil.showShortToast(QrCodeCreateActivity.this, "货币符号不能为空!");
                    return;
                }
                 // Every "€" becomes "@" before it is stored, e.g. "€" gives "@" and "EUR€" gives
                 // "EUR@"; initDta's "€" default therefore never reaches the JSON unchanged.
                 unit = unit.replace("€", "@");
                settingInfo.setUnit(unit);

                String wifiName = et_wifiName.getText().toString();
                if (StringUtil.isEmpty(wifiName)) {
                    CommonUtil.showShortToast(QrCodeCreateActivity.this, "WIFI名称不能为空!");
                    return;
                }
                settingInfo.setWifiName(wifiName);

                String wifiPwd = et_wifiPwd.getText().toString();
                if (StringUtil.isEmpty(wifiPwd)) {
                    CommonUtil.showShortToast(QrCodeCreateActivity.this, "WIFI密码不能为空!");
                    return;
                }
                settingInfo.setWifiPwd(wifiPwd);

                // Only the chosen backend's fields are filled in: IP and port for 0, densen ID
                // otherwise; the other branch's setters are never called.
                if (apiSelection == 0) {
                    String ip = et_ip.getText().toString();
                    String port = et_port.getText().toString();
                    if (StringUtil.isEmpty(ip)) {
                        CommonUtil.showShortToast(QrCodeCreateActivity.this, "IP不能为空!");
                        return;
                    }
                    if (StringUtil.isEmpty(port)) {
                        CommonUtil.showShortToast(QrCodeCreateActivity.this, "端口不能为空!");
                        return;
                    }
                    settingInfo.setIp(ip);
                    settingInfo.setPort(port);
                } else {// 厂家 API
                    String densenId = et_densen_id.getText().toString();
                    if (StringUtil.isEmpty(densenId)) {
                        CommonUtil.showShortToast(QrCodeCreateActivity.this, "请填写densenID!");
                        return;
                    }
                    settingInfo.setDensenId(densenId);
                }

                // Sound is stored as the string "true" or "false", while the quantity-per-unit
                // flag on the next lines goes in as a boolean.
                settingInfo.setSoundEnabled(String.valueOf(swtSound.isChecked()));
                // The tax rule is not validated and may be empty.
                settingInfo.setTaxRule(etTaxRule.getText().toString());
                settingInfo.setEnableQuantityPerUnit(quantityPerUnitSwitch.isChecked());
                settingInfo.setApiSelection(apiSelection);

                // 主色和辅色取自已保存的设置
                SharedPreferences preferences = getSharedPreferences("savedata", Context.MODE_PRIVATE);
                String savedPrimaryColor = preferences.getString("primaryColor", DEFAULT_BACKGROUND_COLOR);
                String savedSecondaryColor = preferences.getString("secondaryColor", null);

                settingInfo.setPrimaryColor(savedPrimaryColor);
                settingInfo.setSecondaryColor(savedSecondaryColor);

                // 使用 Gson 将 SettingInfo 对象直接序列化为 JSON 格式字符串
                Gson gson = new Gson();
                // Gson's default configuration leaves out null fields, so an unset secondary color
                // is absent from the JSON rather than written as null.
                String jsonData = gson.toJson(settingInfo);

                // 生成二维码并显示对话框
                qrCodeBitmap = createQRCode(jsonData);
                showQRCodeDialog(qrCodeBitmap);
            }
        });

        // 检查定位权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE);
        } else {
            // 已授予定位权限，直接获取 Wi-Fi 名称
            getWifiNameAndSetToView();
        }

        resetColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences preferences = getSharedPreferences("savedata", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("primaryColor", DEFAULT_BACKGROUND_COLOR);
                // Putting null into a SharedPreferences editor removes the key, so later reads
                // fall back to their null default, matching the "no secondary color" state.
                editor.putString("secondaryColor", null);
                editor.apply();

                choosePrimaryColor.setBackgroundColor(Color.parseColor(DEFAULT_BACKGROUND_COLOR));
                // Clears the background instead of setting a color, the same look initDta leaves
                // when no secondary color is saved.
                chooseSecondaryColor.setBackground(null); // 清除次要背景色
            }
        });

        choosePrimaryColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPrimaryColorPicker();
            }
        });
        chooseSecondaryColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSecondaryColorPicker();
            }
        });
    }

    /**
     * Confirming stores "#" plus the picker's hex code under "primaryColor" and recolors the
     * button; cancelling only dismisses. Both pickers pass the same preference name to the
     * library, so its saved selector state is shared between them.
     */
    private void openPrimaryColorPicker() {
        new ColorPickerDialog.Builder(this)
                .setTitle("主色选择")
                .setPreferenceName("MyColorPickerDialog")
                .setPositiveButton("确定",
                        new ColorEnvelopeListener() {
                            @Override
                            public void onColorSelected(ColorEnvelope envelope, boolean fromUser) {
                                SharedPreferences preferences = getSharedPreferences("savedata", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = preferences.edit();
                                // getHexCode has no leading "#", so it is added here for both
                                // storage and parseColor.
                                String primaryColor = "#" + envelope.getHexCode();
                                editor.putString("primaryColor", primaryColor);
                                editor.apply();

                                choosePrimaryColor.setBackgroundColor(Color.parseColor(primaryColor));
                            }
                        })
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        })
                .attachAlphaSlideBar(true) // 启用透明度条
                .attachBrightnessSlideBar(true) // 启用亮度条
                .setBottomSpace(12) // 设置滑条与其他视图之间的距离
                .show();
    }

    /**
     * Same flow as the primary picker, but the confirmed color is written under "secondaryColor".
     */
    private void openSecondaryColorPicker() {
        new ColorPickerDialog.Builder(this)
                .setTitle("辅色选择")
                .setPreferenceName("MyColorPickerDialog")
                .setPositiveButton("确定",
                        new ColorEnvelopeListener() {
                            @Override
                            public void onColorSelected(ColorEnvelope envelope, boolean fromUser) {
                                SharedPreferences preferences = getSharedPreferences("savedata", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = preferences.edit();
                                String secondaryColor = "#" + envelope.getHexCode();
                                editor.putString("secondaryColor", secondaryColor);
                                editor.apply();

                                chooseSecondaryColor.setBackgroundColor(Color.parseColor(secondaryColor));
                            }
                        })
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        })
                .attachAlphaSlideBar(true) // 启用透明度条
                .attachBrightnessSlideBar(true) // 启用亮度条
                .setBottomSpace(12) // 设置滑条与其他视图之间的距离
                .show();
    }
    @SuppressLint("ObsoleteSdkInt")
    public String getCurrentWifiName(Context context) {
        if (context == null) {
            Toast.makeText(context, "无法获取 Wi-Fi 名称：上下文为空", Toast.LENGTH_SHORT).show();
            return "";
        }
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(context, "无法获取 Wi-Fi 名称：缺少定位权限", Toast.LENGTH_SHORT).show();
            return "";
        }

        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            Toast.makeText(context, "无法获取 Wi-Fi 名称：Wi-Fi 管理器不可用", Toast.LENGTH_SHORT).show();
            return "";
        }

        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo == null) {
            Toast.makeText(context, "无法获取 Wi-Fi 名称：Wi-Fi 信息为空", Toast.LENGTH_SHORT).show();
            return "";
        }

        String ssid = wifiInfo.getSSID();
        // The lower-case comparison catches the placeholder in any letter case.
        if (ssid == null || ssid.toLowerCase().contains("unknown ssid")) {
            Toast.makeText(context, "无法获取 Wi-Fi 名称：SSID 未知", Toast.LENGTH_SHORT).show();
            return "";
        }

        // 去除 SSID 中的双引号
        if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
            // The platform wraps UTF-8 SSIDs in quotes, e.g. "\"ShopNet\"" becomes "ShopNet"; a
            // value without both quotes is returned as is.
            ssid = ssid.substring(1, ssid.length() - 1);
        }

        return ssid;
    }

    /**
     * Backslashes are escaped first; if they came later, the backslashes added for quotes and
     * control characters would be doubled again, e.g. a"b must become a\"b, not a\\"b.
     */
    private static String escapeJson(String value) {
        return value.replace("\\", "\\\\")
                .replace("\"", "\\\"")
                .replace("\b", "\\b")
                .replace("\f", "\\f")
                .replace("\n", "\\n")
                .replace("\r", "\\r")
                .replace("\t", "\\t");
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Encodes the string as a square QR code as wide as the screen, with a UTF-8 hint so non-ASCII
     * text survives, then copies each module into an ARGB bitmap pixel by pixel. On a
     * 1080-pixel-wide screen that is a 1080 by 1080 bitmap and 1,166,400 setPixel calls.
     * WriterException is printed and null is returned.
     */
    public Bitmap createQRCode(String jsonString){
        QRCodeWriter writer = new QRCodeWriter();
        Map<EncodeHintType, String> hintMap = new HashMap<>();
        hintMap.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        try {
            BitMatrix bitMatrix = writer.encode(jsonString,
                    BarcodeFormat.QR_CODE,
                    ScreenUtil.getScreenWidth(this),
                    ScreenUtil.getScreenWidth(this), hintMap);
            // The size is taken from the matrix rather than the requested size, so the bitmap
            // always matches what was encoded.
            int width = bitMatrix.getWidth();
            int height = bitMatrix.getHeight();
            Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    bmp.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            return bmp;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Shows the bitmap in an alert dialog; the positive button saves that same bitmap, and the
     * negative button has no listener, so it only closes the dialog.
     */
    private void showQRCodeDialog(Bitmap qrCodeBitmap) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        ImageView imageView = new ImageView(this);
        imageView.setImageBitmap(qrCodeBitmap);
        dialogBuilder.setView(imageView)
                .setTitle("二维码图片")
                .setPositiveButton("保存到相册", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveQRCodeToGallery(qrCodeBitmap);
                    }
                })
                .setNegativeButton("关闭", null)
                .show();
    }


    // 保存图片到相册
    private void saveQRCodeToGallery(Bitmap bitmap) {
        // Delegates directly; all saving and user feedback happen in saveImage.
        saveImage(bitmap);
    }

    // 保存图片的实际逻辑
    private void saveImage(Bitmap bitmap) {
        // insertImage returns the new image's URI as a string, or null when the insert fails,
        // which selects the toast below.
        String savedImageURL = MediaStore.Images.Media.insertImage(
                getContentResolver(),
                bitmap,
                "QRCode",
                "Generated QR code"
        );

        if (savedImageURL != null) {
            Toast.makeText(this, "二维码已保存到相册", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
        }
    }

    

    /**
     * Only one permission is requested, so only the first grant result is checked; on denial
     * nothing is filled and the field stays as it was.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // 定位权限授予成功，开始获取 Wi-Fi 名称
            String wifiName = getCurrentWifiName(this);
            // Unlike getWifiNameAndSetToView, an empty result is written to the field as well,
            // with only getCurrentWifiName's own toast.
            et_wifiName.setText(wifiName);
        }
    }
    /**
     * Used when the permission is already granted; an empty name keeps the field unchanged and
     * adds a longer hint toast after getCurrentWifiName's specific one.
     */
    private void getWifiNameAndSetToView() {
        String wifiName = getCurrentWifiName(this);
        if (!wifiName.isEmpty()) {
            et_wifiName.setText(wifiName);
        } else {
            Toast.makeText(this, "无法获取 Wi-Fi 名称，请检查定位服务和 Wi-Fi 状态", Toast.LENGTH_LONG).show();
        }
    }


}
