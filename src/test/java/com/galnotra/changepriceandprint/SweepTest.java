/*
 * Drives the order list and the order-line screen under Robolectric against the ShopStore data,
 * checking both what the screens show and what ends up stored or printed. setUpPurchase starts
 * StandIns, registers the two sounds with ShadowMediaPlayer, empties the printer folder and resets
 * the static fields SweepActivity shares with later screens. VerifyActivityTest reuses
 * setUpPurchase, printed() and text(). Each line test opens SweepDescActivity on order 5001
 * directly and looks a product up with search(). It then acts through click() and waits with
 * StandIns.await for the asynchronous result before asserting.
 */
package com.galnotra.changepriceandprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnotra.changepriceandprint.constrant.DataConstans;
import com.google.gson.JsonObject;
import com.rsk.scandemon6603.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubs.device.PrinterOutput;
import stubs.server.ShopStore;

/** Orders (SweepActivity) and an order line (SweepDescActivity) against the shop-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SweepTest {
    /**
     * Application context returned by setUpPurchase, used to build intents, read preferences and
     * send broadcasts.
     */
    private Context context;

    /** Stand-ins, the two sounds, an empty printer folder and the cross-screen state of a fresh start. */
    static Context setUpPurchase() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StandIns.start(context);
        StandIns.runningTrial(context);
        // Robolectric's ShadowMediaPlayer refuses data sources that were not registered in
        // advance, so each raw sound gets a 100 ms duration and no preparation delay, and the app
        // can load and play it.
        for (int raw : new int[]{R.raw.tip, R.raw.tip2}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context,
                    Uri.parse("android.resource://" + context.getPackageName() + "/" + raw)), new ShadowMediaPlayer.MediaInfo(100, 0));
        }
        // listFiles gives null when the folder does not exist yet, hence the empty array; clearing
        // it makes printed() start from an empty log and numbers label files from print-001.png
        // again, as labelPrinted expects.
        File[] printed = PrinterOutput.dir().listFiles();
        for (File file : printed == null ? new File[0] : printed) {
            file.delete();
        }
        // set by SweepActivity, through which the app always reaches the order line
        DataConstans.ip = "127.0.0.1";
        // The port comes from the same savedata preferences the app reads, and is an empty string
        // when none is stored.
        DataConstans.port = context.getSharedPreferences("savedata", Context.MODE_PRIVATE).getString("port", "");
        // These are reset on every start because tests change them: ordersLoadFilterFindAndOpen
        // moves SUB_TOTAL to 12 and the audit in VerifyActivityTest sets REMARK to APPROVED.
        SweepActivity.REMARK = OrderVerificationStatus.PENDING;
        SweepActivity.SUB_TOTAL = 45;
        SweepActivity.COMPAYNAME = "Frutas Garcia S.L.";
        return context;
    }

    /**
     * The log grows with every print, so callers compare its end or the part after an earlier
     * length; it is read as UTF-8 because the printed texts include non-ASCII characters.
     */
    static String printed() throws Exception {
        File log = new File(PrinterOutput.dir(), PrinterOutput.LOG_FILE);
        return log.exists() ? new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8) : "";
    }

    /**
     * Current text of the TextView or EditText with that id, as a String for assertEquals.
     */
    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Some row has more than 20 dark bars that run on unchanged 30 pixels down. */
    private static boolean hasBars(Bitmap label) {
        // Row y is compared with row y + 30, so the scan stops 30 rows before the bottom. A pixel
        // is dark when its red channel is below 128, and a bar is counted wherever a dark pixel
        // follows a light one. For example, a row through a barcode of 25 bars, each taller than
        // 30 pixels, passes.
        for (int y = 0; y + 30 < label.getHeight(); y++) {
            int bars = 0;
            boolean same = true;
            // Column 0 is skipped because each step also reads the pixel to its left; the loop
            // ends at the first column whose darkness differs 30 rows down, and that row is then
            // rejected.
            for (int x = 1; x < label.getWidth() && same; x++) {
                boolean dark = Color.red(label.getPixel(x, y)) < 128;
                same = dark == Color.red(label.getPixel(x, y + 30)) < 128;
                bars += dark && Color.red(label.getPixel(x - 1, y)) >= 128 ? 1 : 0;
            }
            if (same && bars > 20) {
                return true;
            }
        }
        return false;
    }

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so the printer folder and the shared statics start from the same
        // values each time.
        context = setUpPurchase();
    }

    private SweepDescActivity openLine() {
        // The empty barcode extra opens the line screen with nothing looked up, so each test picks
        // the product with search(); VerifyActivityTest passes a real barcode in this extra.
        Intent intent = new Intent(context, SweepDescActivity.class).putExtra("orderid", "5001")
                .putExtra("albaranId", "ALB-2026-001").putExtra("supplierCompanyName", "Frutas Garcia S.L.").putExtra("barcode", "");
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // and its listeners are attached before the test touches them.
        return Robolectric.buildActivity(SweepDescActivity.class, intent).setup().get();
    }

    private void search(SweepDescActivity activity, String code, String expectedName) throws Exception {
        ((EditText) activity.findViewById(R.id.search_product_code)).setText(code);
        activity.findViewById(R.id.search_button).performClick();
        // Lookups answer asynchronously, so the helper waits for the name field to show the
        // expected name; an expected "" waits for a failed lookup to clear the field.
        StandIns.await(() -> expectedName.equals(text(activity, R.id.name_input)));
    }

    private void click(SweepDescActivity activity, int id, int field, String value) {
        ((EditText) activity.findViewById(field)).setText(value);
        activity.findViewById(id).performClick();
    }

    @Test
    public void ordersLoadFilterFindAndOpen() throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The sweep button starts SweepActivity; the test builds it from the intent the start
        // screen recorded, so the list loads the way the app opens it.
        start.findViewById(R.id.btn_sweep).performClick();
        SweepActivity activity = Robolectric.buildActivity(SweepActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // settled orders only; the spinner starts on 未审
        StandIns.await(() -> list.getAdapter().getItemCount() == 2);
        Spinner filter = activity.findViewById(R.id.filterSpinner);
        filter.setSelection(0);
        // The spinner's listener runs through the main looper, so the looper is idled before
        // counting rows; filter 0 leaves one order and filter 2 shows all three.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("ALB-2026-002", ((TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tv_order_number)).getText().toString());
        filter.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, list.getAdapter().getItemCount());

        ((EditText) activity.findViewById(R.id.searchInput)).setText("ALB-2026-003");
        activity.findViewById(R.id.searchButton).performClick();
        StandIns.await(() -> list.getAdapter().getItemCount() == 1);
        // The search result arrives asynchronously; idling afterwards lets the RecyclerView lay
        // out the row, so findViewHolderForAdapterPosition has a holder to return.
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Papeleria Luna", ((TextView) row.findViewById(R.id.tv_supplier)).getText().toString());
        row.performClick();
        // The row opens the order line for a result, carrying that order's id and albaran number,
        // and replaces SUB_TOTAL, 45 from setUp, with that order's total of 12.
        Intent open = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("5003", open.getStringExtra("orderid"));
        assertEquals("ALB-2026-003", open.getStringExtra("albaranId"));
        assertEquals(12.0, SweepActivity.SUB_TOTAL, 0);

        ((EditText) activity.findViewById(R.id.searchInput)).setText("ALB-9999");
        activity.findViewById(R.id.searchButton).performClick();
        // An unknown albaran number is reported only by a toast, once the search request returns.
        StandIns.await(() -> "未找到！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void lineFoundByUserCodeThenByBarcodeElseNotFound() throws Exception {
        SweepDescActivity activity = openLine();
        search(activity, "A002", "Naranja 2kg");
        // Line A002 was ordered 10 and received 8, so the difference field shows received less
        // ordered, 8 - 10 = -2.
        assertEquals("A002", text(activity, R.id.code_input));
        assertEquals("10", text(activity, R.id.quantity_input));
        assertEquals("-2", text(activity, R.id.difference_text));
        assertEquals("1.80", text(activity, R.id.purchase_price_input));
        assertEquals("1.80", text(activity, R.id.danjujinhuojia_tv));
        assertEquals("3.00", text(activity, R.id.retail_price_input));
        assertEquals("3.50", text(activity, R.id.suggested_price_input));

        // The same search box also takes a barcode; this one belongs to the 5-unit line with
        // nothing received, giving 0 - 5 = -5.
        search(activity, "8410001000035", "Platano de Canarias");
        assertEquals("-5", text(activity, R.id.difference_text));

        ((EditText) activity.findViewById(R.id.search_product_code)).setText("B001"); // a line of another order
        activity.findViewById(R.id.search_button).performClick();
        // A code that exists only on another order's line counts as missing: the not-found layout,
        // with the code in its message, replaces the product layout.
        StandIns.await(() -> activity.findViewById(R.id.no_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.have_layout).getVisibility());
        assertEquals("条码B001不存在、请重新扫描或者输入", text(activity, R.id.no_tv));
    }

    @Test
    public void receivedQuantitySavedAndOneClickMatch() throws Exception {
        SweepDescActivity activity = openLine();
        search(activity, "A002", "Naranja 2kg");
        click(activity, R.id.save_button, R.id.receive_input, "1");
        StandIns.await(() -> "收货成功！".equals(ShadowToast.getTextOfLatestToast()));
        // Saving adds the typed quantity to the stored received count, 8 + 1 = 9; the screen then
        // shows the new difference and an empty input.
        assertEquals("9", ShopStore.find(ShopStore.lines, "id", "9002").get("entrada").getAsString());
        assertEquals("-1", text(activity, R.id.difference_text));
        assertEquals("", text(activity, R.id.receive_input));

        // One-click match needs the confirmation dialog's positive button, then sets the received
        // count to the ordered 10, so the difference becomes 0.
        activity.findViewById(R.id.duihuo_button).performClick();
        ((AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandIns.await(() -> "一键对货成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("10", ShopStore.find(ShopStore.lines, "id", "9002").get("entrada").getAsString());
        assertEquals("0", text(activity, R.id.difference_text));
    }

    @Test
    public void pricesSavedAndOrderTotalRecomputed() throws Exception {
        SweepDescActivity activity = openLine();
        search(activity, "A002", "Naranja 2kg");
        click(activity, R.id.danjujinhuojia_btn, R.id.danjujinhuojia_tv, "2.00");
        // 10 x 1.20 + 10 x 2.00 + 5 x 1.10
        StandIns.await(() -> "37.5".equals(ShopStore.find(ShopStore.orders, "orderId", "5001").get("subTotal").getAsString()));
        assertEquals("2.00", ShopStore.find(ShopStore.lines, "id", "9002").get("unitprice").getAsString());
        assertEquals("总价：37.5", text(activity, R.id.order_total));

        // The retail price is stored on product 102 as pdunitprice.
        click(activity, R.id.save_retail_button, R.id.retail_price_input, "3.10");
        StandIns.await(() -> "3.10".equals(ShopStore.find(ShopStore.products, "productid", "102").get("pdunitprice").getAsString()));
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());

        // Syncing the suggested price writes it to both pdunitprice and unitprice4 and copies it
        // into the retail field.
        click(activity, R.id.sync_button, R.id.suggested_price_input, "3.60");
        StandIns.await(() -> "3.60".equals(ShopStore.find(ShopStore.products, "productid", "102").get("pdunitprice").getAsString()));
        assertEquals("3.60", ShopStore.find(ShopStore.products, "productid", "102").get("unitprice4").getAsString());
        assertEquals("3.60", text(activity, R.id.retail_price_input));
    }

    @Test
    public void failedLookupLeavesNoLineToSave() throws Exception {
        SweepDescActivity activity = openLine();
        search(activity, "A002", "Naranja 2kg");
        // With the barcode endpoint failing, the barcode lookup clears the name, and A002 is then
        // found again through the user-code endpoint.
        StandIns.failing("/getByBarCode", 0);
        search(activity, "8410001000035", "");
        search(activity, "A002", "Naranja 2kg");
        StandIns.failing("/getByUserCode", 404);
        search(activity, "A001", "");
        click(activity, R.id.save_button, R.id.receive_input, "1");
        StandIns.await(() -> "更新失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("8", ShopStore.find(ShopStore.lines, "id", "9002").get("entrada").getAsString());
    }

    /**
     * Native graphics mode makes Robolectric draw real pixels into bitmaps, which hasBars needs to
     * find barcode stripes in the saved labels.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void labelPrintedInEachStyle() throws Exception {
        SweepDescActivity activity = openLine();
        activity.findViewById(R.id.btn_print).performClick();
        // Printing before any product is loaded only shows this toast.
        assertEquals("信息不完整无法打印", ShadowToast.getTextOfLatestToast());

        search(activity, "A001", "Manzana Golden 1kg");
        // printStypeOneIsFirst is read at each click, and styles 0 to 4 each save one
        // 380-pixel-wide bitmap, numbered in print order from print-001.png; style 2 is 250 pixels
        // high and the others 245.
        for (int style = 0; style < 5; style++) {
            activity.getSharedPreferences("savedata", Context.MODE_PRIVATE).edit().putInt("printStypeOneIsFirst", style).commit();
            activity.findViewById(R.id.btn_print).performClick();
            String png = String.format("print-%03d.png", style + 1);
            assertTrue(printed().contains("[bitmap " + png + " 380x" + (style == 2 ? 250 : 245) + "]"));
            byte[] bytes = Files.readAllBytes(new File(PrinterOutput.dir(), png).toPath());
            Bitmap label = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            assertTrue("barcode bars in " + png, hasBars(label));
        }
        activity.getSharedPreferences("savedata", Context.MODE_PRIVATE).edit().putInt("printStypeOneIsFirst", 5).commit();
        activity.findViewById(R.id.btn_print).performClick();
        // style six prints the line's bill price, 0.00 when it has none
        assertTrue(printed().endsWith("Manzana Golden 1kg\n1.20\n8410001000011\n[feed 2]\n"));
        ShopStore.find(ShopStore.lines, "id", "9001").addProperty("unitprice", "");
        activity.findViewById(R.id.search_button).performClick();
        StandIns.await(() -> "0.00".equals(text(activity, R.id.danjujinhuojia_tv)));
        activity.findViewById(R.id.btn_print).performClick();
        assertTrue(printed().endsWith("Manzana Golden 1kg\n0.00\n8410001000011\n[feed 2]\n"));
    }

    @Test
    public void s60LabelFeedsPrintLinesOrGoesToTheNextMark() throws Exception {
        SharedPreferences prefs = context.getSharedPreferences("savedata", Context.MODE_PRIVATE);
        // The preferences go in before the activity is built; with the S60 model and printLines 5,
        // the label ends with a feed of 5 followed by [start].
        prefs.edit().putString("device_model", "S60").putInt("printLines", 5).putInt("printStypeOneIsFirst", 5).commit();
        SweepDescActivity activity = openLine();
        search(activity, "A001", "Manzana Golden 1kg");
        activity.findViewById(R.id.btn_print).performClick();
        assertTrue(printed().endsWith("8410001000011\n[feed 5]\n[start]\n"));

        // A fresh activity built with remin off and the old printer SDK selected ends the label
        // with [next mark] and [end]; the property is cleared in finally so it cannot reach later
        // tests.
        prefs.edit().putBoolean("remin", false).commit();
        System.setProperty("printer.sdk", "old");
        try {
            SweepDescActivity old = openLine();
            search(old, "A001", "Manzana Golden 1kg");
            old.findViewById(R.id.btn_print).performClick();
            assertTrue(printed().endsWith("8410001000011\n[next mark]\n[end]\n"));
        } finally {
            System.clearProperty("printer.sdk");
        }
    }

    @Test
    public void scannerBroadcastAndEnterKeyLookUp() throws Exception {
        SweepDescActivity activity = openLine();
        // The scanned data carries a trailing carriage return, and the lookup still finds A001.
        context.sendBroadcast(new Intent(Scanner.ACTION_SCAN_RESULT).putExtra(Scanner.EXTRA_SCAN_DATA, "A001\r"));
        StandIns.await(() -> "Manzana Golden 1kg".equals(text(activity, R.id.name_input)));

        ((EditText) activity.findViewById(R.id.search_product_code)).setText(" 8410001000028 ");
        // Releasing Enter in the search box starts a lookup; the padded code is trimmed both for
        // the lookup and in the field itself.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        StandIns.await(() -> "Naranja 2kg".equals(text(activity, R.id.name_input)));
        assertEquals("8410001000028", text(activity, R.id.search_product_code));
    }

    @Test
    public void formatsDifferenceArithmeticAndPriceDeviation() throws Exception {
        // formatCount drops a zero fraction, rounds 2.005 up to 2.01, and turns blank or
        // non-numeric text into 0 without failing.
        assertEquals("3", SweepDescActivity.formatCount("3.00"));
        assertEquals("2.01", SweepDescActivity.formatCount("2.005"));
        assertEquals("0", SweepDescActivity.formatCount(" "));
        assertEquals("0", SweepDescActivity.formatCount("x"));

        ShopStore.find(ShopStore.lines, "id", "9003").addProperty("entrada", "3.7");
        SweepDescActivity activity = openLine();
        // (int) 3.7 - (int) 5, then (int) (-2 + 2.5)
        search(activity, "A003", "Platano de Canarias");
        assertEquals("-2", text(activity, R.id.difference_text));
        click(activity, R.id.save_button, R.id.receive_input, "2.5");
        StandIns.await(() -> "0".equals(text(activity, R.id.difference_text)));
        // The stored count keeps the fraction, 3.7 + 2.5 = 6.2, while the shown difference is
        // truncated to an integer.
        assertEquals("6.2", ShopStore.find(ShopStore.lines, "id", "9003").get("entrada").getAsString());

        EditText billPrice = activity.findViewById(R.id.danjujinhuojia_tv);
        int red = activity.getResources().getColor(android.R.color.holo_red_light);
        // The bill price field turns red for (11, 10, 5) and for (1, 0, 5), where a zero second
        // value still returns normally, and black for (11, 10, 10).
        activity.comparePrices(new BigDecimal("11"), new BigDecimal("10"), new BigDecimal("5"));
        assertEquals(red, billPrice.getCurrentTextColor());
        activity.comparePrices(new BigDecimal("1"), new BigDecimal("0"), new BigDecimal("5"));
        assertEquals(red, billPrice.getCurrentTextColor());
        activity.comparePrices(new BigDecimal("11"), new BigDecimal("10"), new BigDecimal("10"));
        assertEquals(Color.BLACK, billPrice.getCurrentTextColor());
    }
}
