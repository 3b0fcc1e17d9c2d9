package com.galnotra.changepriceandprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingActivityTest {
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StandIns.start(context);
        prefs = context.getSharedPreferences("savedata", Context.MODE_PRIVATE);
        prefs.edit().putBoolean("first_time_user", false).commit();
    }

    private static SettingActivity openFromStart() {
        StandIns.runningTrial(RuntimeEnvironment.getApplication());
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.btn_setting).performClick();
        Intent next = shadowOf(start).getNextStartedActivity();
        // Builds the screen from the intent that the menu actually started, so it receives
        // whatever extras the menu put in.
        return Robolectric.buildActivity(SettingActivity.class, next).setup().get();
    }

    private static void type(SettingActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void savedSettingsChangeWhatOtherScreensDo() throws Exception {
        SettingActivity settings = openFromStart();
        type(settings, R.id.et_address, "127.0.0.9");
        type(settings, R.id.et_port, "8081");
        type(settings, R.id.et_shop_name, "小店");
        type(settings, R.id.et_unit, "€");
        type(settings, R.id.et_print_lines, "5");
        type(settings, R.id.jinhuojia_baifenbi, "10");
        ((Switch) settings.findViewById(R.id.switch_jinhuojia)).setChecked(false);
        ((Spinner) settings.findViewById(R.id.device_model_spinner)).setSelection(1);
        settings.findViewById(R.id.print_first_rb_3).performClick();
        assertEquals("STYLE THREE", text(settings, R.id.print_first_rb_3));
        assertTrue(settings.findViewById(R.id.et_print_lines).isShown());
        // These views exist in the layout but are hidden on this screen; isShown is false for each
        // of them.
        for (int unused : new int[]{R.id.et_activate_code, R.id.et_print_margin_top, R.id.et_unwind_paper_len,
                R.id.switch_befaule, R.id.switch_point, R.id.switch_scan_mobile, R.id.spinner_mode, R.id.print_second_rb_1}) {
            assertFalse(settings.findViewById(unused).isShown());
        }
        settings.findViewById(R.id.bt_save).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        assertEquals("8081", prefs.getString("port", null));
        // The print-line count is stored as an int, while the percentage and the port stay
        // strings.
        assertEquals(5, prefs.getInt("printLines", 0));
        assertEquals("10", prefs.getString("baifenbi", null));
        // Choosing the third style stores 2, an index counted from zero.
        assertEquals(2, prefs.getInt("printStypeOneIsFirst", 0));
        assertFalse(prefs.getBoolean("jinhuojia", true));
        // "remin" is never touched in this test, yet the save writes it as true.
        assertTrue(prefs.getBoolean("remin", false));

        // Log offset taken before printing, to be read with PrintTestActivityTest.printed.
        long mark = new java.io.File(stubs.device.PrinterOutput.dir(), "printer.log").length();
        PrintTestActivity print = Robolectric.buildActivity(PrintTestActivity.class).setup().get();
        ((EditText) print.findViewById(R.id.et_print_text)).setText("设置后");
        print.findViewById(R.id.btn_print_text).performClick();
        // The last feed is 5, the saved print-line count, where PrintTestActivityTest sees 3.
        assertEquals(List.of("[feed 1]", "设置后", "[feed 1]", "[feed 5]", "[start]"),
                PrintTestActivityTest.printed(mark));

        QrCodeCreateActivity qr = Robolectric.buildActivity(QrCodeCreateActivity.class).setup().get();
        assertEquals("小店", text(qr, R.id.shopName));
        assertEquals("127.0.0.9", text(qr, R.id.ip));

        // A fresh instance reads back what the save stored.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("8081", text(again, R.id.et_port));
        assertEquals("5", text(again, R.id.et_print_lines));
        assertTrue(((android.widget.RadioButton) again.findViewById(R.id.print_first_rb_3)).isChecked());
        assertEquals("S60", ((Spinner) again.findViewById(R.id.device_model_spinner)).getSelectedItem());
    }

    @Test
    public void activateOpensClosableLicenceDialogAndShowsItsAnswer() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // With no saved licence, the status shows as not activated.
        assertEquals("未激活", text(settings, R.id.et_snstatus));

        settings.findViewById(R.id.bt_activate).performClick();
        AlertDialog licence = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Opened from the settings screen, the licence dialog can be closed; from StartActivity
        // its close button is GONE.
        assertEquals(View.VISIBLE, licence.findViewById(R.id.closeBtn).getVisibility());
        licence.findViewById(R.id.btn_trial).performClick();
        StandIns.await(() -> "试用已过期".equals(text(settings, R.id.et_snstatus)));

        licence.findViewById(R.id.closeBtn).performClick();
        assertFalse(licence.isShowing());
    }

    @Test
    public void printLinesMustBeANumberAndEmptyPercentIsZero() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        type(settings, R.id.et_print_lines, "");
        settings.findViewById(R.id.bt_save).performClick();
        // An empty count is refused with a toast, and nothing is stored under printLines.
        assertEquals("走纸行数须为数字", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.contains("printLines"));

        type(settings, R.id.et_print_lines, "2");
        type(settings, R.id.jinhuojia_baifenbi, "");
        settings.findViewById(R.id.bt_save).performClick();
        // An empty percentage is saved as the string "0" instead of being refused.
        assertEquals("0", prefs.getString("baifenbi", null));
    }
}
