package com.galnotra.changepriceandprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.ByteArrayOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrCodeCreateActivityTest {
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StandIns.start(app);
        StandIns.runningTrial(app);
        prefs = app.getSharedPreferences("savedata", Context.MODE_PRIVATE);
        // Without this flag, StartActivity first asks for the device model, as StartActivityTest
        // shows.
        prefs.edit().putBoolean("first_time_user", false).commit();
    }

    private static void type(QrCodeCreateActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Clicks "generate" and decodes the QR code that the dialog shows. */
    private static JsonObject generate(QrCodeCreateActivity activity) throws Exception {
        activity.findViewById(R.id.generate).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The dialog's content view is cast to ImageView, so generate fails if the dialog shows
        // anything else.
        ImageView image = (ImageView) shadowOf(dialog).getView();
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // Fills the array with ARGB ints, row by row, with a stride of one bitmap width.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // HybridBinarizer turns luminance into black and white; if no code is found, decode throws
        // and the test fails.
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        return JsonParser.parseString(text).getAsJsonObject();
    }

    @Test
    public void qrCodeCarriesTheFilledFieldsAndTheWifiName() throws Exception {
        prefs.edit().putString("shopName", "小店").putString("unit", "€/kg").commit();
        // With location granted and a connection whose SSID is set, the screen fills wifiName by
        // itself; the test types only the password and the port.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("ShopWifi");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);

        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.btn_qrcode).performClick();
        Intent next = shadowOf(start).getNextStartedActivity();
        // Only the components are compared, showing that the menu button and createIntent target
        // the same activity.
        assertEquals(next.getComponent(), QrCodeCreateActivity.createIntent(start).getComponent());
        QrCodeCreateActivity activity = Robolectric.buildActivity(QrCodeCreateActivity.class, next).setup().get();
        type(activity, R.id.wifiPwd, "secret");
        type(activity, R.id.port, "8080");

        JsonObject json = generate(activity);
        assertEquals("小店", json.get("shopName").getAsString());
        // The euro sign saved in preferences comes out as '@' in the payload, and this assertion
        // pins that substitution.
        assertEquals("@/kg", json.get("unit").getAsString());
        assertEquals("ShopWifi", json.get("wifiName").getAsString());
        assertEquals("secret", json.get("wifiPwd").getAsString());
        assertEquals("127.0.0.1", json.get("ip").getAsString());
        assertEquals("8080", json.get("port").getAsString());
        // These values were never typed; they are what the screen puts in by default, with
        // soundEnabled as the string "false".
        assertEquals("false", json.get("soundEnabled").getAsString());
        assertEquals("PVP IVA INCLUIDO", json.get("taxRule").getAsString());
        assertEquals(0, json.get("apiSelection").getAsInt());
        assertEquals("#b3cb6a", json.get("primaryColor").getAsString());
        // densenId appears only with the vendor API and secondaryColor only after a secondary
        // colour is picked, as the other two tests show.
        assertFalse(json.has("densenId") || json.has("secondaryColor"));

        ByteArrayOutputStream gallery = new ByteArrayOutputStream();
        // Collects what the save writes to the first MediaStore image URI, so that the saved PNG
        // can be decoded below.
        shadowOf(app.getContentResolver()).registerOutputStream(
                Uri.parse("content://media/external/images/media/1"), gallery);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work that the positive button posted, including the toast, before anything is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("二维码已保存到相册", ShadowToast.getTextOfLatestToast());
        assertEquals(320, BitmapFactory.decodeByteArray(gallery.toByteArray(), 0, gallery.size()).getWidth());
    }

    @Test
    public void emptyRequiredFieldsAreRefusedAndVendorApiNeedsDensenId() throws Exception {
        // An empty Ip makes the IP field start empty, so its check can be reached; unit is
        // prefilled and is cleared below for the same reason.
        prefs.edit().putString("Ip", "").commit();
        QrCodeCreateActivity activity = Robolectric.buildActivity(QrCodeCreateActivity.class).setup().get();
        int[] fields = {R.id.shopName, R.id.unit, R.id.wifiName, R.id.wifiPwd, R.id.ip, R.id.port};
        String[] messages = {"店铺名称不能为空!", "货币符号不能为空!", "WIFI名称不能为空!", "WIFI密码不能为空!",
                "IP不能为空!", "端口不能为空!"};
        type(activity, R.id.unit, "");
        // Each click must stop at the first empty field in array order and show its toast without
        // a dialog. Filling that field with "x0", "x1" and so on lets the next click reach the
        // next check.
        for (int i = 0; i < fields.length; i++) {
            activity.findViewById(R.id.generate).performClick();
            assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
            assertNull(ShadowAlertDialog.getLatestDialog());
            type(activity, fields[i], "x" + i);
        }

        ((Spinner) activity.findViewById(R.id.spinnerApiSelection)).setSelection(1);
        // Idling lets the spinner's selection listener run, which changes the checks to those for
        // API 1.
        shadowOf(Looper.getMainLooper()).idle();
        // With API 1 the IP may stay empty: the refusal concerns densenID, and after it is typed
        // the code is made without ip or port, even though port still holds "x5".
        type(activity, R.id.ip, "");
        activity.findViewById(R.id.generate).performClick();
        assertEquals("请填写densenID!", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.et_densen_id, "DS-1001");
        JsonObject json = generate(activity);
        assertEquals(1, json.get("apiSelection").getAsInt());
        assertEquals("DS-1001", json.get("densenId").getAsString());
        assertFalse(json.has("ip") || json.has("port"));
    }

    @Test
    public void pickedColoursGoIntoTheCodeAndResetClearsThem() throws Exception {
        QrCodeCreateActivity activity = Robolectric.buildActivity(QrCodeCreateActivity.class).setup().get();
        // The picker is an AppCompat dialog, so it is fetched through ShadowDialog, and its
        // default colour is confirmed.
        activity.findViewById(R.id.chooseSecondaryColor).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String secondary = prefs.getString("secondaryColor", null);
        // The colour is stored as '#' followed by eight uppercase hex digits, alpha first.
        assertTrue(secondary, secondary.matches("#[0-9A-F]{8}"));
        assertTrue(activity.findViewById(R.id.chooseSecondaryColor).getBackground() instanceof ColorDrawable);

        // Fills the remaining required fields; ip and unit keep the values that the screen
        // prefilled.
        type(activity, R.id.shopName, "店");
        type(activity, R.id.wifiName, "w");
        type(activity, R.id.wifiPwd, "p");
        type(activity, R.id.port, "1");
        assertEquals(secondary, generate(activity).get("secondaryColor").getAsString());

        // A non-default primary colour makes the reset's effect on it visible.
        prefs.edit().putString("primaryColor", "#FF112233").commit();
        activity.findViewById(R.id.resetColor).performClick();
        assertEquals("#b3cb6a", prefs.getString("primaryColor", null));
        assertFalse(prefs.contains("secondaryColor"));
        assertNull(activity.findViewById(R.id.chooseSecondaryColor).getBackground());
        // 0xFFB3CB6A is #b3cb6a with full alpha, now painted on the primary button.
        assertEquals(0xFFB3CB6A, ((ColorDrawable) activity.findViewById(R.id.choosePrimaryColor).getBackground()).getColor());
    }
}
